/*
 * Runs the account page: each time the fragment resumes it either resets the header and counters
 * to logged-out placeholders or fetches the personal-center data from UserApi and fills in the
 * name, avatar, coupon, balance and lucky-money figures and the per-order-status badges. Every
 * click handled here first checks the login state, sends logged-out users to LoginActivity, and
 * otherwise opens the matching screen. The unread-message dot is set from three places: the Hawk
 * flag read in initFragment, the fetch result, and NEW_MESSAGE / READ_NEW_MESSAGE events that
 * arrive through EventBus. The balance from the last successful fetch is kept in a field so the
 * wallet screen can be opened with it.
 */
package com.briroza.mall.feature.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.PersonalBean;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.home.InviteCommissionActivity;
import com.briroza.mall.feature.home.TipsActivity;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.briroza.mall.feature.news.NewsCentreActivity;
import com.briroza.mall.feature.order.MyOrderActivity;
import com.briroza.mall.widget.HeightScrollView;
import com.obvira.activity.BaseFragment;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.widget.MyCircleImageView;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseFragment {
    @BindView(R.id.fl_msg)
    FrameLayout flMsg;
    /**
     * Unread-message dot, toggled by initFragment, the logged-out branch of onResume and
     * onEventComing.
     */
    @BindView(R.id.view_red_circle)
    View viewRedCircle;
    @BindView(R.id.iv_head)
    MyCircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.ll_my_coupon)
    LinearLayout llMyCoupon;
    @BindView(R.id.tv_coupon_num)
    TextView tvCouponNum;
    @BindView(R.id.ll_balance)
    LinearLayout llBalance;
    @BindView(R.id.tv_balance_num)
    TextView tvBalanceNum;
    @BindView(R.id.ll_bag)
    LinearLayout llBag;
    @BindView(R.id.tv_bag_num)
    TextView tvBagNum;
    @BindView(R.id.rl_my_order)
    RelativeLayout rlMyOrder;
    @BindView(R.id.tv_wait_pay)
    TextView tvWaitPay;
    @BindView(R.id.tv_wait_send)
    TextView tvWaitSend;
    @BindView(R.id.tv_wait_received)
    TextView tvWaitReceived;
    @BindView(R.id.tv_wait_comment)
    TextView tvWaitComment;
    @BindView(R.id.tv_wait_refund)
    TextView tvWaitRefund;
    @BindView(R.id.tv_rec_des)
    TextView tvRecDes;
    @BindView(R.id.tv_collection_des)
    TextView tvCollectionDes;
    @BindView(R.id.tv_comment_des)
    TextView tvCommentDes;
    @BindView(R.id.tv_address_des)
    TextView tvAddressDes;
    @BindView(R.id.tv_say_des)
    TextView tvSayDes;
    @BindView(R.id.tv_contract_phone)
    TextView tvContractPhone;
    /**
     * The five red badges below each show an order count from the fetch, and are hidden when that
     * count is not positive.
     */
    @BindView(R.id.tv_red_tip_pending_shipment)
    TextView tvTipWaitShip;
    @BindView(R.id.tv_red_tip_wait_received)
    TextView tvTipWaitReceived;
    @BindView(R.id.tv_red_tip_wait_comment)
    TextView tvTipWaitComment;
    @BindView(R.id.tv_red_tip_wait_payment)
    TextView tvTipWaitPay;
    @BindView(R.id.tv_red_tip_wait_refund)
    TextView tvTipWaitRefund;
    /**
     * Its scroll position drives the title bar through onScrollChangedListener, which is attached
     * in initFragment.
     */
    @BindView(R.id.scrollView)
    HeightScrollView scrollView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_titlebar)
    RelativeLayout viewTitlebar;
    /**
     * Balance from the most recent successful fetch, passed to MyWalletActivity; it is 0.0 until a
     * fetch succeeds.
     */
    private double balance;

    // Shows the title bar once the content has scrolled past 30px
    private HeightScrollView.OnScrollChangedListener onScrollChangedListener = new HeightScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int scrollY) {
            // The comparison is strict: scrollY 30 keeps the transparent bar, and 31 shows the
            // title on white.
            if (scrollY > 30) {
                tvTitle.setVisibility(View.VISIBLE);
                viewTitlebar.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                tvTitle.setVisibility(View.GONE);
                viewTitlebar.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // The default of false covers the case where the key has never been stored; the fetch
        // writes true when the unread count is positive.
        boolean hasUnreadMsg = Hawk.get("has_unread_message", false);
        if (hasUnreadMsg) {
            viewRedCircle.setVisibility(View.VISIBLE);
        } else {
            viewRedCircle.setVisibility(View.GONE);
        }
        scrollView.setOnScrollChangedListener(onScrollChangedListener);
        // Read without a default, so an absent key gives null, which TextUtils.isEmpty treats as
        // empty and the layout's own text stays.
        String kefuHotline = Hawk.get("Customer_Service_Phone");
        if (!TextUtils.isEmpty(kefuHotline)) {
            tvContractPhone.setText(kefuHotline);
        }
    }

    @OnClick({R.id.fl_msg, R.id.iv_head, R.id.iv_setting, R.id.tv_name,
            R.id.tv_info, R.id.ll_my_coupon, R.id.ll_balance, R.id.ll_bag,
            R.id.rl_my_order, R.id.tv_wait_pay, R.id.tv_wait_send
            , R.id.tv_wait_received, R.id.tv_wait_comment
            , R.id.tv_wait_refund, R.id.ll_rec,
            R.id.ll_collection, R.id.ll_comment, R.id.ll_magener_addr,
            R.id.ll_say, R.id.ll_contract_mm})
    public void onClick(View v) {
        // This gate runs before the switch, so while logged out any listed view opens the login
        // screen sliding in from the bottom and nothing else.
        if (!MyApplication.isLogin()) {
            startActivityBottomToTop(null, LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.tv_name:
            case R.id.tv_info:
                if (MyApplication.isLogin()) {
                    startActivity(null, AccountInfoActivity.class);//个人资料
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.iv_setting:
                startActivity(null, SettingActivity.class);
                break;
            case R.id.ll_my_coupon:
                CouponListActivity.openActivity(activity, CouponListActivity.TYPE_MY_COUPON);//优惠券
                break;
            case R.id.ll_bag:
                TipsActivity.open(activity, "红包");
                break;
            case R.id.ll_balance:
                // The stored balance goes under "availableBalance"; tapping before any successful
                // fetch passes 0.0.
                Bundle data = new Bundle();
                data.putDouble("availableBalance", balance);
                startActivity(data, MyWalletActivity.class);//我的钱包
                break;
            case R.id.rl_my_order:
                if (MyApplication.isLogin()) {
                    // MyOrderActivity takes a tab index: 0 for all orders, then 1 to 4 for pending
                    // payment, shipment, receipt and review; refunds use the separate
                    // RefundListActivity.
                    MyOrderActivity.open(activity, 0);//我的订单
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.tv_wait_pay:
                if (MyApplication.isLogin()) {
                    MyOrderActivity.open(activity, 1);//待付款
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.tv_wait_send:
                if (MyApplication.isLogin()) {
                    MyOrderActivity.open(activity, 2);//待发货
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.tv_wait_received:
                if (MyApplication.isLogin()) {
                    MyOrderActivity.open(activity, 3);//待收货
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.tv_wait_comment:
                if (MyApplication.isLogin()) {
                    MyOrderActivity.open(activity, 4);//待评价
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.tv_wait_refund:
                if (MyApplication.isLogin()) {
                    startActivity(null, RefundListActivity.class);//待退款
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.ll_rec:
                // Built as a plain Intent rather than through the base-class helper, so no extras
                // are attached.
                startActivity(new Intent(activity, InviteCommissionActivity.class));
                break;
            case R.id.ll_collection:
                if (MyApplication.isLogin()) {
                    startActivity(null, MyCollectionActivity.class);//我的收藏
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.ll_comment:
                if (MyApplication.isLogin()) {
                    startActivity(null, MyCommentActivity.class);//我的评论
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.ll_magener_addr:
                if (MyApplication.isLogin()) {
                    startActivity(null, MyAddressActivity.class);//地址管理
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.ll_say:
                startActivity(null, FeedBackActivity.class);
                break;
            case R.id.ll_contract_mm:
                if (MyApplication.isLogin()) {
                    HXKFChatUtil.startSession(activity);
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.fl_msg:
                NewsCentreActivity.openActivity(activity);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so counts changed on other screens such as orders or
        // the wallet are re-fetched.
        if (MyApplication.isLogin()) {
            getPersonalCenterData();
        } else {
            // The logged-out branch makes no network call; it only resets the header text, the
            // avatar and the three counters, and hides the dot.
            GlideUtil.loadHead("", ivHead);
            tvName.setText("未登录");
            tvInfo.setText("立即登录");
            tvCouponNum.setText("0");
            tvBagNum.setText("0.00");
            tvBalanceNum.setText("0.00");
            viewRedCircle.setVisibility(View.GONE);
        }
    }

    //获取个人中心数据
    private void getPersonalCenterData() {
        // applySchedulers comes from the base class, and RequestCallBack routes the result to
        // success or fail below.
        MyHttpClient.sClient.createApi(UserApi.class)
                .personalCenter()
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<PersonalBean>() {

                    @Override
                    public void success(PersonalBean response) {
                        // With no userinfo the header and stored profile are left untouched, but
                        // the counters and badges below are still updated.
                        if (response.userinfo != null) {
                            PersonalBean.UserInfo user = response.userinfo;
                            tvName.setText(user.nickName);
                            tvInfo.setText("查看个人资料");
                            GlideUtil.loadHead(user.userImg, ivHead);
                            // Besides the keys written by saveUserInfo2Sp, the avatar and nickname
                            // are also stored under "user_avatar" and "user_name".
                            saveUserInfo2Sp(user);
                            HXKFChatUtil.login(user.userId, "123456");
                            Hawk.put("user_avatar", user.userImg);
                            Hawk.put("user_name", user.nickName);
                        }
                        tvCouponNum.setText(String.valueOf(response.coupon));
                        tvBalanceNum.setText(String.valueOf(response.balance));
                        // Kept for the ll_balance click, which passes it to the wallet screen.
                        balance = response.balance;
                        tvBagNum.setText(String.valueOf(response.luckyMoney));
                        // Each badge follows the same rule: a count of 3 shows the badge with "3",
                        // and 0 or a negative count hides it.
                        if (response.pendingPaymentOrderCount > 0) {
                            tvTipWaitPay.setVisibility(View.VISIBLE);
                            tvTipWaitPay.setText(String.valueOf(response.pendingPaymentOrderCount));
                        } else {
                            tvTipWaitPay.setVisibility(View.GONE);
                        }
                        if (response.pendingShipmentOrderCount > 0) {
                            tvTipWaitShip.setVisibility(View.VISIBLE);
                            tvTipWaitShip.setText(String.valueOf(response.pendingShipmentOrderCount));
                        } else {
                            tvTipWaitShip.setVisibility(View.GONE);
                        }
                        if (response.shippedOrderCount > 0) {
                            tvTipWaitReceived.setVisibility(View.VISIBLE);
                            tvTipWaitReceived.setText(String.valueOf(response.shippedOrderCount));
                        } else {
                            tvTipWaitReceived.setVisibility(View.GONE);
                        }
                        if (response.pendingReviewCount > 0) {
                            tvTipWaitComment.setVisibility(View.VISIBLE);
                            tvTipWaitComment.setText(String.valueOf(response.pendingReviewCount));
                        } else {
                            tvTipWaitComment.setVisibility(View.GONE);
                        }
                        if (response.pendingRefundsCount > 0) {
                            tvTipWaitRefund.setVisibility(View.VISIBLE);
                            tvTipWaitRefund.setText(String.valueOf(response.pendingRefundsCount));
                        } else {
                            tvTipWaitRefund.setVisibility(View.GONE);
                        }
                        // Only ever turns the flag on; posting NEW_MESSAGE also reaches this
                        // fragment's own onEventComing, which shows the dot, so a zero count
                        // leaves the dot and the flag as they were.
                        if (response.unreadMessageCount > 0) {
                            Hawk.put("has_unread_message", true);
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.NEW_MESSAGE));
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // On failure only the server's message is shown, and all views keep what
                        // they displayed before.
                        showMessage(errStr);
                    }
                });
    }

    /**
     * Each value is written only when it is non-empty, so a blank server field does not overwrite
     * the stored one; userId is written only together with a non-empty userName.
     */
    private void saveUserInfo2Sp(PersonalBean.UserInfo userInfo) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.userName)) {
                Hawk.put("phone", userInfo.userName);
                Hawk.put("userId", userInfo.userId);
            }
            if (!TextUtils.isEmpty(userInfo.userImg)) {
                Hawk.put("userImg", userInfo.userImg);
            }
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                Hawk.put("nickName", userInfo.nickName);
            }
            if (!TextUtils.isEmpty(userInfo.gender)) {
                Hawk.put("gender", userInfo.gender);
            }
        }
    }

    /**
     * Returning true makes the base class register this fragment with EventBus so that
     * onEventComing is called.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Event codes other than the two below are passed to super and otherwise ignored.
        switch (eventCenter.getEventCode()) {
            case EventBusConst.READ_NEW_MESSAGE:
                viewRedCircle.setVisibility(View.GONE);
                break;
            case EventBusConst.NEW_MESSAGE:
                viewRedCircle.setVisibility(View.VISIBLE);
                break;
        }
    }
}
