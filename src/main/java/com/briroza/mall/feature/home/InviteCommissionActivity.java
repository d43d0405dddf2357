/*
 * Shows the invite-friends commission screen. Setup builds a vertical list and the share dialog,
 * then starts two independent loads. One load zips the member's record report with their
 * commission balance, so all four summary views are filled from one callback. The other load
 * replaces the adapter's rows with the commission list. Taps open the rules page or the exchange
 * details, or show the share dialog; users who are not logged in are sent to login instead.
 */
package com.briroza.mall.feature.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.tauth.Tencent;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.IndexApi;
import com.briroza.mall.bean.Member;
import com.briroza.mall.bean.memberCommissionReport;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.home.adapter.CommissionListAdapter;
import com.briroza.mall.feature.share.InviteShareDialog;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.AppConst;
import com.obvira.http.Combiner2;
import com.obvira.http.Combiner2CallBack;
import com.obvira.http.JsonResult;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.LogUtil;
import com.obvira.util.NumberUtil;

import java.util.List;

import rx.Observable;
import rx.functions.Func2;

/**
 * 邀请好友赚钱
 */

public class InviteCommissionActivity extends BaseActivity {

    @BindView(R.id.list_commission_list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_record_rank)
    TextView tvRecordRank;
    @BindView(R.id.tv_invite_total)
    TextView tvInviteTotal;
    @BindView(R.id.tv_frozen_commission)
    TextView tvFrozenCommission;
    @BindView(R.id.tv_commission)
    TextView tvCommission;
    /**
     * Created once in initActivity; every successful getCommissionList call replaces its whole
     * contents.
     */
    private CommissionListAdapter adapter;
    /**
     * Built by initShareDialog during setup; onClick still checks it for null before showing it.
     */
    private InviteShareDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_commission;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("邀请好友 即赚佣金");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);//设置线性布局管理器
        recyclerView.setNestedScrollingEnabled(false);
        // With no item animator and a fixed size, clearing and refilling the adapter swaps the
        // rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        adapter = new CommissionListAdapter(activity);
        recyclerView.setAdapter(adapter);

        // The share dialog exists before either request is sent; the two loads run independently
        // and may finish in either order.
        initListener();
        initShareDialog();
        getMyRecordRank();
        getCommissionList();
    }

    private void getMyRecordRank() {
        Observable observable = myRecordRankObservable();
        if (observable != null) {
            // Subscribing is what starts both requests. The report and the member arrive
            // separately and are null-checked on their own, so a missing payload leaves only its
            // own two views unchanged.
            observable.subscribe(new Combiner2CallBack<memberCommissionReport, Member>() {
                @Override
                public void success(memberCommissionReport report, Member member) {
                    if (report != null) {
                        // The report's regisgerTotal fills the invite total, and its orders field
                        // fills the rank view.
                        tvInviteTotal.setText(String.valueOf(report.regisgerTotal));
                        tvRecordRank.setText(String.valueOf(report.orders));
                    }
                    if (member != null) {
                        // Both the frozen and the available commission are BigDecimal amounts
                        // turned into display text by NumberUtil.
                        tvFrozenCommission.setText(NumberUtil.formatBigDecimal2String(member.frozenCommission));
                        tvCommission.setText(NumberUtil.formatBigDecimal2String(member.commission));
                    }
                }

                @Override
                public void fail(int errCode, String errStr) {
                    // A failure is only logged, so the summary views keep whatever text the layout
                    // gave them.
                    LogUtil.e("getMyRecordRank", "errCode=" + errCode + ",errStr=" + errStr);
                }
            });
        }
    }

    /**
     * Both API observables are created here, but nothing is sent until getMyRecordRank subscribes.
     * zip emits only after each source has emitted, and an error from either source ends the
     * combined stream.
     */
    private Observable myRecordRankObservable() {
        Observable<JsonResult<memberCommissionReport>> reportObservable = MyHttpClient.sClient.createApi(IndexApi.class)
                .myRecord();
        Observable<JsonResult<Member>> memberObservable = MyHttpClient.sClient.createApi(IndexApi.class)
                .availableCommissions();
        Observable<Combiner2<memberCommissionReport, Member>> combined = Observable.zip(reportObservable, memberObservable, new Func2<JsonResult<memberCommissionReport>, JsonResult<Member>, Combiner2<memberCommissionReport, Member>>() {
            @Override
            public Combiner2<memberCommissionReport, Member> call(JsonResult<memberCommissionReport> reportResult, JsonResult<Member> memberResult) {
                // Both JsonResult wrappers are passed in as they are; Combiner2CallBack hands
                // their payloads to success.
                return new Combiner2(reportResult, memberResult);
            }
        });
        // The base activity's schedulers are applied after zip, so they cover the combined pair
        // rather than each request separately.
        return combined.compose(this.applySchedulers());
    }

    private void initShareDialog() {
        // The link is read once while the dialog is built, and every share target sends that same
        // link.
        final String shareUrl = AppConst.shareUrl();
        shareDialog = new InviteShareDialog(activity) {
            @Override
            public void sinaOnClick() {
                shareDialog.shareSina("送你一份来自香港的进口豪礼",
                        shareUrl,
                        "示例商城168元大礼包，进口好货独享新人价");

            }

            @Override
            public void weChatOnClick() {
                shareDialog.shareWeChat("送你一份来自香港的进口豪礼",
                        shareUrl,
                        "示例商城168元大礼包，进口好货独享新人价",
                        "");
            }

            @Override
            public void friendsOnClick() {
                shareDialog.shareWeChatMoment("送你一份来自香港的进口豪礼",
                        shareUrl,
                        "示例商城168元大礼包，进口好货独享新人价",
                        "");
            }

            @Override
            public void qqOnClick() {
                // Only the QQ target needs a Tencent instance, and a new one is created with this
                // context on every tap.
                shareDialog.shareQQ("送你一份来自香港的进口豪礼",
                        shareUrl,
                        "示例商城168元大礼包，进口好货独享新人价",
                        Tencent.createInstance("YOUR_QQ_APP_ID", getContext()));
            }
        };
    }

    /**
     * One handler serves three views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.iv_right, R.id.btn_view_details, R.id.btn_invite_friends})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                // 邀请好友活动规则
                H5DataActivity.open(this, "活动规则", AppConst.ARTICLE_RECOMMENDED_REBATE_ACTIVITY_RULES);
                break;
            case R.id.btn_view_details:
                // 兑换明细
                startActivity(null, CommissionLogActivity.class);
                break;
            case R.id.btn_invite_friends:
                // 立即邀请
                if (MyApplication.isLogin()) {
                    if (shareDialog != null) {
                        shareDialog.show();
                    }
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
        }
    }

    private void getCommissionList() {
        MyHttpClient.sClient.createApi(IndexApi.class).commissionList()
                .compose(applySchedulers()).subscribe(new RequestCallBack<List<memberCommissionReport>>() {

            @Override
            public void success(List<memberCommissionReport> response) {
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates.
                adapter.clear();
                adapter.addAll(response);
            }

            @Override
            public void fail(int errCode, String errStr) {
                // On failure the rows already shown are kept.
                LogUtil.e("getCommissionList", "errStr:" + errStr);
            }
        });
    }
}
