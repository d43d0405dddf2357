/*
 * Shows the wallet balance passed in through the bundle and two tabbed lists (收入 and 支出) whose
 * data comes from two parallel balanceDetail requests. Each success stores its response by type
 * and bumps requestsCount, and only when the count reaches 2 are both fragments built and the
 * adapter attached. Until then tipLayout shows loading; any failure switches it to the
 * network-error view, whose reload resets the counter and repeats both requests. The tab layout
 * and the ViewPager are kept in step by two listeners, one for each direction.
 */
package com.briroza.mall.feature.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.BalanceDetailDto;
import com.briroza.mall.bean.TabBean;
import com.obvira.activity.BaseActivity;
import com.obvira.activity.WebViewActivity;
import com.obvira.adapter.ViewPagerAdapter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    CommonTabLayout tabLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    private ViewPagerAdapter adapter;

    private List<Fragment> fragmentList = new ArrayList<>();
    @BindView(R.id.tv_right)
    TextView tvRight;

    private int checkTagPosition = 0;

    /**
     * Tab order is fixed here, and the fragments are added in the same order (income first,
     * expenditure second) so tab index and page index match.
     */
    private List<String> titles = Arrays.asList("收入", "支出");

    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();

    /**
     * Counts the balanceDetail successes in the current load round; 2 means both lists have
     * arrived.
     */
    private int requestsCount = 0;

    private BalanceDetailDto expenditureDto = new BalanceDetailDto();
    private BalanceDetailDto incomeDto = new BalanceDetailDto();

    public MyWalletActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("我的钱包");
        tvRight.setText("使用说明");
        initTabLayout();
    }

    @OnClick(R.id.tv_right)
    public void onClick() {
        // Hawk returns the second argument when nothing is stored under url_wallet.
        WebViewActivity.open(this, "使用说明", Hawk.get("url_wallet", "www.baidu.com"));
    }

    private void initTabLayout() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        for (int i = 0; i < titles.size(); i++) {
            tabs.add(new TabBean(titles.get(i)));
        }
        tipLayout.showLoading();
        // Both calls request page 1; type 3 fills incomeDto and type 2 fills expenditureDto, and
        // they may complete in either order.
        getBalanceData(1, 3);
        getBalanceData(1, 2);
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                // Must be reset before re-requesting, otherwise successes from the failed round
                // would count toward the new one and the pages could be built before both
                // responses arrive.
                requestsCount = 0;
                tipLayout.showLoading();
                getBalanceData(1, 3);
                getBalanceData(1, 2);
            }
        });
    }

    private void getBalanceData(int page, final int type) {
        MyHttpClient.sClient.createApi(UserApi.class).balanceDetail(page, type).compose(this.<BalanceDetailDto>applySchedulers()).subscribe(new RequestCallBack<BalanceDetailDto>() {
            @Override
            public void success(BalanceDetailDto response) {
                // Responses can arrive in either order: if type 2 lands first, the count is 1 and
                // nothing is shown; the type 3 response then makes it 2 and triggers the build.
                requestsCount++;
                if (type == 3) {
                    incomeDto = response;
                } else if (type == 2) {
                    expenditureDto = response;
                }
                if (requestsCount == 2) {
                    tipLayout.showContent();
                    // The fragments are added by fixed slot rather than by arrival order, so index
                    // 0 is always income and index 1 expenditure, matching the titles.
                    fragmentList.add(IncomeOutDetailFragment.getInstance(incomeDto));
                    fragmentList.add(IncomeOutDetailFragment.getInstance(expenditureDto));
                    viewPager.setCurrentItem(0);
                    viewPager.setAdapter(adapter);
                    // With two fragments the limit is 2, so both pages stay alive instead of being
                    // recreated when swiping.
                    viewPager.setOffscreenPageLimit(fragmentList.size());
                }

            }

            @Override
            public void fail(int errCode, String errStr) {
                tipLayout.showNetError();
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            checkTagPosition = position;
            // Mirrors swipes onto the tabs; onTabSelect below does the reverse for tab taps.
            tabLayout.setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onTabReselect(int position) {

        }
    };

    @Override
    public void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // If availableBalance is missing the default 0.00 is used; the text comes from string
        // concatenation, so 12.5 shows as "12.5" and 0 as "0.0".
        double availableBalance = bundle.getDouble("availableBalance", 0.00);
        tvBalance.setText(availableBalance + "");
    }

}
