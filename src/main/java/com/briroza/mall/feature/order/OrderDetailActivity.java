/*
 * Shows the details of one order, identified by its sn, by hosting an OrderDetailFragment in the
 * R.id.fragment container. open puts the sn in a bundle, onGetBundle stores it and initActivity
 * passes it to the fragment, so the fragment gets the sn only if onGetBundle has run first. The
 * right title text opens a chat session, and the screen closes itself when ORDER_UPDATE arrives.
 */
package com.briroza.mall.feature.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;

/*
订单详情界面；通过EventBus收到事件码4时进行finish操作
 */
public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Order number from the "orderSn" extra, null if the extra is missing; handed unchanged to
     * OrderDetailFragment.
     */
    private String orderSn;

    /**
     * 启动订单详情界面；
     *
     * @param activity 这个是需要跳转activity
     * @param orderSn  订单编号
     */
    public static void open(@NonNull BaseActivity activity, String orderSn) {
        Bundle bundle = new Bundle();
        bundle.putString("orderSn", orderSn);
        activity.startActivity(bundle, OrderDetailActivity.class);
    }

    //获取bundle
    @Override
    public void onGetBundle(Bundle bundle) {
        orderSn = bundle.getString("orderSn");
    }

    //这个方法是复写父类的方法，返回这个activity的布局id
    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    //简单的初始化操作
    @Override
    public void initActivity(Bundle savedInstanceState) {

        //设置标题栏
        setTitleBar("订单详情");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment receives the sn through its factory at creation and does not read it from
        // this activity later.
        fragmentTransaction.add(R.id.fragment, OrderDetailFragment.getInstance(orderSn));
        fragmentTransaction.commit();
    }

    @OnClick(R.id.tv_right)
    public void onClick() {
        // The chat opens from this activity's context; no order data is passed to it.
        HXKFChatUtil.startSession(activity);
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Registration is what lets onEventComing receive ORDER_UPDATE.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // ORDER_UPDATE also makes each MyOrderFragment reload, so the order lists are fresh once
        // this screen closes.
        if(eventCenter.getEventCode() == EventBusConst.ORDER_UPDATE){
            this.finish();
        }
    }
}
