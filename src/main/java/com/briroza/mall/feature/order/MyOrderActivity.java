/*
 * Shows the user's orders as five swipeable tabs, each a MyOrderFragment filtered by one order
 * status, with the tab titles in the same order as the fragments. The opener passes the starting
 * tab index through a bundle, onGetBundle stores it, and initTabLayout selects that page once the
 * pager and the tab strip are linked. Each time a page is selected, an EventBus code for that
 * tab's status is posted so the matching fragment reloads its list.
 */
package com.briroza.mall.feature.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.briroza.mall.R;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.ViewPagerAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ViewPagerAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价"};
    /**
     * Index of the tab to select on open, read from the "position" extra; Bundle.getInt gives 0,
     * the first tab, when the key is absent.
     */
    private int position;

    /**
     * 启动我的订单界面；
     *
     * @param activity 这个是需要跳转activity
     * @param position 初始选中的标签页
     */
    public static void open(@NonNull BaseActivity activity, int position) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onGetBundle.
        bundle.putInt("position", position);
        activity.startActivity(bundle, MyOrderActivity.class);
    }

    //获取bundle
    @Override
    public void onGetBundle(Bundle bundle) {
        position = bundle.getInt("position");
    }

    //这个方法是复写父类的方法，返回这个activity的布局id
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    //简单的初始化操作
    @Override
    public void initActivity(Bundle savedInstanceState) {

        //设置标题栏
        setTitleBar("我的订单");
        initTabLayout();

    }

    private void initTabLayout() {
        fragmentList.add(MyOrderFragment.getInstance(MyOrderFragment.TYPE_ALL));
        fragmentList.add(MyOrderFragment.getInstance(MyOrderFragment.TYPE_WAIT_PAY));
        fragmentList.add(MyOrderFragment.getInstance(MyOrderFragment.TYPE_WAIT_SEND));
        fragmentList.add(MyOrderFragment.getInstance(MyOrderFragment.TYPE_WAIT_RECEIVED));
        fragmentList.add(MyOrderFragment.getInstance(MyOrderFragment.TYPE_WAIT_COMMENT));
        // fragmentList, titles and the switch in onPageSelected share one order: index 2, for
        // example, is the waiting-to-ship fragment, its title and its event code.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // The pager gets its adapter before it is handed to the tab strip, and the page is chosen
        // only after both are linked, so the strip and the pager show the same tab.
        tabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(position);
        tabLayout.setCurrentTab(position);
    }

    //简单的初始化监听器等操作
    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //通知对应类型的订单列表刷新
                switch (position) {
                    // Each page index posts the code of its own status; every MyOrderFragment
                    // receives it and only the one whose type matches clears and reloads, so
                    // swiping to a tab refreshes that tab. An index outside 0 to 4 posts nothing.
                    case 0:
                        EventBus.getDefault().post(new EventCenter(EventBusConst.TYPE_ALL));
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventCenter(EventBusConst.TYPE_WAIT_PAY));
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventCenter(EventBusConst.TYPE_WAIT_SEND));
                        break;
                    case 3:
                        EventBus.getDefault().post(new EventCenter(EventBusConst.TYPE_WAIT_RECEIVED));
                        break;
                    case 4:
                        EventBus.getDefault().post(new EventCenter(EventBusConst.TYPE_WAIT_COMMENT));
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }
}
