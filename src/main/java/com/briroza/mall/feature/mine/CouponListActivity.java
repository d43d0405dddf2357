/*
 * Shows one of two coupon lists, chosen by the "type" extra: the user's own coupons or the coupons
 * open for claiming. openActivity packs the mode into the Intent, and onGetBundle reads it into
 * type and sets the title and right-hand text. initActivity then builds the row adapter and starts
 * the first load. From then on, type steers every branch: which request loads or reloads the list,
 * what a row's button does, and where the title-bar text leads. Both load paths share pageNum, the
 * adapter and the TipLayout states, and a successful claim reloads the claimable list through
 * coupon.
 */
package com.briroza.mall.feature.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.CouponListBean;
import com.briroza.mall.feature.home.MainActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.activity.WebViewActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;

import java.util.List;

public class CouponListActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_get_coupon)
    TextView tvGetCoupon;
    @BindView(R.id.tv_default_coupon_list_text)
    TextView tvDefaultCouponListText;
    /**
     * Page of the last load that took effect; pull-down refresh and reload pass it again, and the
     * COUPON_UPDATE event resets it to 1.
     */
    private int pageNum = 1;
    private int type;//页面分为优惠券列表页面，和个人优惠券列表页面
    /**
     * Values for the type extra; every branch treats any value other than TYPE_MY_COUPON as the
     * claimable list.
     */
    public static final int TYPE_MY_COUPON = 1;
    public static final int TYPE_COUPON_LIST = 2;
    /**
     * Rows of the current list; both load paths and the event handler clear and refill it, and its
     * count decides between the empty view, the content and the error view.
     */
    private QuickAdapter<CouponListBean> adapter;

    /**
     * The "type" key written here must match the key onGetBundle reads.
     */
    public static void openActivity(Context context, int type) {
        Intent intent = new Intent(context, CouponListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        // A missing extra reads as 0, which falls into the else branch and so opens the claimable
        // list.
        type = bundle.getInt("type");
        if (type == TYPE_MY_COUPON) {
            tvRight.setText("使用说明");
            setTitleBar("我的优惠券");
        } else {
            tvRight.setText("我的优惠券");
            setTitleBar("优惠券领取专区");
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Binds one CouponListBean to an item_coupon row; when the coupon is null nothing is set,
        // so a recycled row keeps its previous content.
        adapter = new QuickAdapter<CouponListBean>(this, R.layout.item_coupon) {
            @Override
            protected void convert(BaseAdapterHelper helper, CouponListBean dto) {
                if (dto.coupon != null) {
                    helper.setText(R.id.tv_pri, dto.coupon.quotaName);
                    helper.setText(R.id.tv_title, dto.coupon.name);
                    helper.setText(R.id.tv_des, dto.coupon.introduction);

                    // A blank type name falls back to a generic-coupon label inside the same
                    // brackets.
                    if (!TextUtils.isEmpty(dto.coupon.typeName)) {
                        helper.setText(R.id.tv_name, "【" + dto.coupon.typeName + "】");
                    } else {
                        helper.setText(R.id.tv_name, "【通用券】");
                    }
                    // In my-coupon mode the row button becomes a use-now button with another
                    // background; the claimable mode keeps the layout's own text and background.
                    if (type == TYPE_MY_COUPON) {
                        helper.setText(R.id.tv_get_coupon, "马上使用");
                        helper.setBackgroundRes(R.id.rl_bg, R.drawable.bg_cheng);
                    }

                    // The listener is set on every bind so a reused row gets a fresh one. The claim
                    // area claims the row's coupon.
                    helper.setOnClickListener(R.id.tv_get_coupon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Own coupons are already claimed, so the click only shows a toast; in
                            // the claimable list it sends the claim request for this row's coupon
                            // id.
                            if (type == TYPE_MY_COUPON) {
                                showMessage("小主人，已经领取成功，可以去使用～");
                            } else {
                                getCoupon(dto.coupon.id);
                            }

                        }
                    });
                    // Builds the validity line from whichever dates are present. Both dates give
                    // "begin至 end", only a begin date gives "begin起", and only an end date gives
                    // "至 end". With neither, the text is cleared so a recycled row shows no stale
                    // dates.
                    if (!TextUtils.isEmpty(dto.coupon.beginDate) && !TextUtils.isEmpty(dto.coupon.endDate)) {
                        helper.setText(R.id.tv_time, dto.coupon.beginDate + "至 " + dto.coupon.endDate);
                    } else if (!TextUtils.isEmpty(dto.coupon.beginDate) && TextUtils.isEmpty(dto.coupon.endDate)) {
                        helper.setText(R.id.tv_time, dto.coupon.beginDate + "起 ");
                    } else if (TextUtils.isEmpty(dto.coupon.beginDate) && !TextUtils.isEmpty(dto.coupon.endDate)) {
                        helper.setText(R.id.tv_time, "至 " + dto.coupon.endDate);
                    } else {
                        helper.setText(R.id.tv_time, "");
                    }
                }

            }
        };
        listView.setAdapter(adapter);
        // The loading state stays until a load's success or fail callback replaces it with the
        // content or the error view.
        tipLayout.showLoading();
        if (type == TYPE_MY_COUPON) {
            getCouponList(pageNum);
        } else {
            coupon(pageNum);
        }
    }

    @Override
    public void initListener() {
        // Pull-down repeats the current mode's request with the stored pageNum; pull-up does
        // nothing.
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                if (type == TYPE_MY_COUPON) {
                    getCouponList(pageNum);
                } else {
                    coupon(pageNum);
                }
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
        // The error view's reload button shows loading again and repeats the same mode-specific
        // request.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                tipLayout.showLoading();
                if (type == TYPE_MY_COUPON) {
                    getCouponList(pageNum);
                } else {
                    coupon(pageNum);
                }
            }
        });
    }

    /**
     * One handler serves both the right title-bar text and the bottom tv_get_coupon view.
     */
    @OnClick({R.id.tv_right, R.id.tv_get_coupon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                if (type == TYPE_MY_COUPON) {
                    // Opens the usage notes in a web view, using the URL stored in Hawk under
                    // url_coupon, or a fixed default when nothing is stored.
                    WebViewActivity.open(this, "优惠券使用说明", Hawk.get("url_coupon", "www.baidu.com"));
                } else {
                    // The AppManager call runs before openActivity, so it acts on the activities
                    // that exist before the my-coupon list starts.
                    AppManager.getInstance().finishAllActivityExceptClsActivity(MainActivity.class);
                    openActivity(activity, CouponListActivity.TYPE_MY_COUPON);
                }
                break;
            case R.id.tv_get_coupon:
                // Opens a new claimable-list screen on top of this one.
                openActivity(activity, CouponListActivity.TYPE_COUPON_LIST);
                break;
        }
    }


    /**
     * 获取优惠券列表
     */
    private void getCouponList(final int newPageNum) {
        // The request takes no page argument; newPageNum only decides whether the list is cleared
        // first and what pageNum becomes.
        MyHttpClient.sClient.createApi(UserApi.class)
                .getCouponList()
                .compose(this.<List<CouponListBean>>applySchedulers())
                .subscribe(new RequestCallBack<List<CouponListBean>>() {
                    @Override
                    public void success(List<CouponListBean> response) {
                        // pageNum moves to newPageNum only when the response has items, so an
                        // empty response leaves it unchanged.
                        if (response.size() > 0) {
                            pageNum = newPageNum;
                        }
                        // Page 1 replaces the rows; any other page appends to them.
                        if (newPageNum == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(response);

                        if (adapter.getCount() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                        } else {
                            llNoData.setVisibility(View.GONE);
                        }

                        // With no coupons the bottom entry is hidden, and outside my-coupon mode
                        // the empty text says there are no claimable coupons.
                        if (adapter.getCount() == 0) {
                            tvGetCoupon.setVisibility(View.GONE);
                            if (type != TYPE_MY_COUPON) {
                                tvDefaultCouponListText.setText("暂无可领取优惠券");
                            }
                        }

                        // Every success ends in the content state with the refresh indicator
                        // closed.
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.closeRefreshLayout(refreshLayout);
                        showMessage(errStr);
                        // A failure keeps rows already shown and falls back to the error view only
                        // when the list is empty.
                        if (adapter.getCount() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                    }
                });
    }

    /**
     * 领取优惠券列表
     */
    private void coupon(final int newpageNum) {
        // Loads the claimable coupons for newpageNum and, on success, replaces the whole list
        // whatever the page.
        MyHttpClient.sClient.createApi(UserApi.class)
                .getClaimableCouponList(newpageNum)
                .compose(this.<List<CouponListBean>>applySchedulers())
                .subscribe(new RequestCallBack<List<CouponListBean>>() {
                    @Override
                    public void success(List<CouponListBean> response) {
                        pageNum = newpageNum;
                        adapter.clear();
                        adapter.addAll(response);
                        llNoData.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        if (adapter.getCount() == 0) {
                            tvDefaultCouponListText.setText("暂无可领取优惠券");
                        }
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.closeRefreshLayout(refreshLayout);
                        showMessage(errStr);
                        // Unlike getCouponList, any failure here switches to the error view, even
                        // while rows remain in the adapter.
                        tipLayout.showNetError();
                    }
                });
    }

    /**
     * 领取优惠券
     */
    private void getCoupon(String id) {
        // Claims one coupon by id. On success the claimable list reloads with the stored pageNum
        // so its rows reflect the claim; on failure only the server message is shown.
        MyHttpClient.sClient.createApi(UserApi.class)
                .receiveCoupon(id)
                .compose(this.<CouponListBean>applySchedulers())
                .subscribe(new RequestCallBack<CouponListBean>() {
                    @Override
                    public void success(CouponListBean response) {
                        showMessage("领取成功");
                        coupon(pageNum);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                    }
                });
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true subscribes this screen to the event bus, so onEventComing receives
        // COUPON_UPDATE.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // COUPON_UPDATE empties the list and reloads page 1 through getCouponList, whatever the
        // screen mode.
        if (eventCenter.getEventCode() == EventBusConst.COUPON_UPDATE) {
            // Clearing the backing list and notifying removes the old rows at once, before the
            // reload's result arrives.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            tipLayout.showLoading();
            pageNum = 1;
            getCouponList(pageNum);
        }
    }
}
