/*
 * Shows the user's commission records in a pull-to-refresh list that pages through the
 * commissionLog endpoint. initActivity sets up the refresh layout and the row adapter, then
 * requests page 1. Pulling down reloads page 1, and pulling up asks for the page after pageNum.
 * getLog is the single request path: it replaces the rows for page 1, appends rows for any other
 * page, and moves pageNum forward only when a page comes back with rows.
 */
package com.briroza.mall.feature.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.IndexApi;
import com.briroza.mall.bean.CommissionLogBean;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.NumberUtil;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;
import com.obvira.widget.refreshlayout.RefreshLayoutDirection;

import java.util.List;

public class CommissionLogActivity extends BaseActivity {

    private static final String REGISTER_COMMISSION = "注册返佣";
    private static final String ORDER_COMMISSION = "交易返佣";
    private static final String DISTRIBUTION_CASH = "分销返佣";
    private static final String ORDER_REVIEW = "评价返佣";

    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.list_my_commission_water)
    ListView listView;


    private QuickAdapter<CommissionLogBean> adapter;
    /**
     * The last page number that was requested or returned rows; it starts at 1 because
     * initActivity loads page 1 first.
     */
    private int pageNum = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_commission_log;
    }

    private RefreshLayout.OnRefreshListener refreshListener = new RefreshLayout.OnRefreshListener() {
        @Override
        public void onPullDownToRefresh() {
            pageNum = 1;
            getLog(pageNum);
        }

        @Override
        public void onPullUpToRefresh() {
            // Requests the next page without changing pageNum, since getLog advances it only on a
            // non-empty reply. For example, with pageNum at 2, an empty page 3 leaves it at 2, so
            // the next pull-up asks for page 3 again.
            loadMore(pageNum + 1);

        }
    };

    private void loadMore(final int pageNums) {
        getLog(pageNums);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // BOTH enables pulling down and pulling up, which the listener maps to a reload and to the
        // next page.
        refreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter = new QuickAdapter<CommissionLogBean>(activity, R.layout.item_commission_log) {
            @Override
            protected void convert(BaseAdapterHelper helper, CommissionLogBean item) {
                ImageView ivHead = helper.getView(R.id.iv_head);
                TextView tvMobile = helper.getView(R.id.tv_mobile);
                TextView tvDate = helper.getView(R.id.tv_date);
                TextView tvMoney = helper.getView(R.id.tv_commission_money);
                TextView tvType = helper.getView(R.id.tv_type);
                // Every row shows the same avatar, read from the Hawk key userImg, with an empty
                // string as the default when nothing is stored.
                GlideUtil.loadCirclePictrue(Hawk.<String>get("userImg", ""), ivHead);

                // When memo is null or empty, tvMobile is cleared, so a reused row shows no earlier memo.
                if (item.memo!=null&&!TextUtils.isEmpty(item.memo)){
                    tvMobile.setText(item.memo);
                } else {
                    tvMobile.setText("");
                }
                tvDate.setText(item.createdDate);
                tvMoney.setText("¥ " + NumberUtil.formatBigDecimal2String(item.credit));
                tvType.setText(getTypeName(item.type));
            }
        };

        listView.setAdapter(adapter);
        getLog(1);
    }

    /**
     * Maps the server's type code to a display label; any code not listed falls to the generic
     * label in default.
     */
    private String getTypeName(String type) {
        String typeName;
        switch (type) {
            case "REGISTER_COMMISSION":
                typeName = "注册返佣";
                break;
            case "ORDER_COMMISSION":
                typeName = "交易返佣";
                break;
            case "DISTRIBUTION_CASH":
                typeName = "分销返佣";
                break;
            case "ORDER_REVIEW":
                typeName = "评价返佣";
                break;
            default:
                typeName = "返佣";
                break;

        }
        return typeName;
    }

    private void getLog(final int newPageNum) {
        // The loading state is shown for every request, including pull-to-refresh ones, and both
        // callbacks switch back to the content view.
        tipLayout.showLoading();
        MyHttpClient.sClient.createApi(IndexApi.class).commissionLog(newPageNum)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<CommissionLogBean>>() {
                    @Override
                    public void success(List<CommissionLogBean> response) {
                        // Page 1 replaces the list, so a pull-down does not duplicate rows that
                        // are already shown.
                        if (newPageNum == 1) {
                            adapter.clear();
                        }

                        adapter.addAll(response);

                        // An empty page leaves pageNum as it was, so paging stays on the last page
                        // that had data.
                        if (response.size() != 0) {
                            pageNum = newPageNum;
                        }
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // On failure the rows already shown stay and pageNum is unchanged; the
                        // refresh layout is closed here as in success, so a failed pull also ends.
                        showMessage(errStr);
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }
                });
    }

    /**
     * Bound to btn_back through the binding class; this finishes the activity.
     */
    @OnClick({R.id.btn_back})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            finish();
        }
    }
}
