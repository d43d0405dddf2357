/*
 * Shows a paged, pull-to-refresh list of after-sales service requests loaded from the order API,
 * with each row built from the request's first after-sales item. initActivity sets up the row
 * adapter, item clicks, the refresh listeners and the empty/error tip layout, then loads page 1.
 * Every load goes through getData, whose callback updates the shared pageNum and switches the
 * TipLayout between its loading, empty, error and content states. pageNum moves to a new page
 * number only when that page returns rows, so pulling up past the last page keeps asking for the
 * same next page.
 */
package com.briroza.mall.feature.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.RefundItem;
import com.briroza.mall.bean.RefundListBean;
import com.briroza.mall.bean.order.OrderItem;
import com.briroza.mall.enums.RefundStatusEnum;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.BigDecimalUtil;
import com.obvira.util.GlideUtil;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;
import com.obvira.widget.refreshlayout.RefreshLayoutDirection;

import java.util.List;

/**
 * 售后申请
 *
 */
public class RefundListActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    private QuickAdapter<RefundItem> adapter;
    /**
     * Last page that returned rows. Pull-up asks for pageNum + 1, while pull-down, reload and a
     * successful cancel set it back to 1.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_list;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("售后申请");
        adapter = new QuickAdapter<RefundItem>(this, R.layout.item_refund) {
            @Override
            protected void convert(BaseAdapterHelper helper, RefundItem item) {
                // A request with no items, or whose first item has no order item, is skipped
                // without setting any of the row's views.
                if (item.aftersalesItems == null || item.aftersalesItems.isEmpty() || item.aftersalesItems.get(0).orderItem == null) {
                    return;
                }
                OrderItem orderItem = item.aftersalesItems.get(0).orderItem;
                ImageView imageView = helper.getView(R.id.iv_goods);
                GlideUtil.loadUndistorted(orderItem.thumbnail, imageView);

                // The specifications are joined with "、", so ["red", "XL"] becomes "red、XL". This
                // loop expects the list to be non-null.
                List<String> stringList = orderItem.specifications;
                StringBuilder sb_sku = new StringBuilder();
                for (String specification : stringList) {
                    if (sb_sku.length() > 0) {
                        sb_sku.append("、");
                    }
                    sb_sku.append(specification);
                }
                helper.setText(R.id.tv_order_no, String.format("服务单号:%1$s", item.id))
                        .setText(R.id.tv_name, orderItem.name)
                        .setText(R.id.tv_sku, String.format("规格:%1$s", sb_sku.toString()))
                        .setText(R.id.tv_pri, String.format("¥%1$s", BigDecimalUtil.format2digitDecimal(orderItem.price)))
                        .setText(R.id.tv_num, String.format("*%1$s", orderItem.quantity))
                        .setText(R.id.tv_order_status, RefundStatusEnum.getStrByCode(item.status))
                        .setText(R.id.tv_time, String.format("申请时间:%1$s", item.createdDate));
                // The divider is hidden on every row.
                helper.setVisible(R.id.view_divider, View.GONE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item's id, reason, image, status and date are passed on, so the
                // detail screen opens with values from this list.
                RefundItem refundItem = adapter.getItem(position);
                if (refundItem != null) {
                    RefundDetailActivity.open(activity, refundItem.id, refundItem.reason, refundItem.imageUrl, refundItem.status, refundItem.createdDate);
                }
            }
        });

        // BOTH turns on pull-down refresh and pull-up load-more, which are handled by the two
        // listener methods below.
        refreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageNum = 1;
                getData(pageNum);
            }

            @Override
            public void onPullUpToRefresh() {
                //上拉得到的数据应该添加到列表底部，默认数据没问题
                getData(pageNum + 1);
            }
        });

        tipLayout.addDiyEmptyLayout(R.layout.widget_default_empty_view);
        // setDiyLayoutEmptyText returns the view it changed, so it is cast here and its text
        // colour is set to grey (153, 153, 153).
        TextView tvEmpty = (TextView) tipLayout.setDiyLayoutEmptyText(R.id.tv_text, "暂无相关订单");
        tvEmpty.setTextColor(Color.rgb(153, 153, 153));
        // The secondary action text of the empty view is cleared and hidden, so only the message
        // and the image are shown.
        tipLayout.setDiyLayoutEmptyText(R.id.tv_do_text, "").setVisibility(View.GONE);
        tipLayout.setDiyLayoutImageResource(R.id.iv_logo, R.drawable.img_dd);
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                pageNum = 1;
                getData(pageNum);
            }
        });

        // First load, with pageNum still 1.
        getData(pageNum);
    }

    /**
     * 售后服务列表
     */
    private void getData(final int newPageNum) {
        // The loading state shows on every request, including pull-down and pull-up.
        tipLayout.showLoading();
        MyHttpClient.sClient
                .createApi(OrderApi.class)
                .orderAfterSalesList(newPageNum)
                .compose(this.<RefundListBean>applySchedulers())
                .subscribe(new RequestCallBack<RefundListBean>() {
                    @Override
                    public void success(RefundListBean response) {
                        //将页码设为最新页码
                        if (response.content != null && response.content.size() > 0) {
                            pageNum = newPageNum;
                        }

                        // Page 1 replaces the list and later pages append to it. A pull-down
                        // refresh therefore clears the old rows before adding the new ones, while
                        // loading page 3 adds its rows under pages 1 and 2.
                        if (newPageNum == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(response.content);

                        //设置空视图
                        if (adapter.getCount() == 0) {
                            tipLayout.showEmpty();
                        } else {
                            tipLayout.showContent();
                        }
                        // The refresh indicator is closed only after the empty or content state
                        // has been chosen.
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.closeRefreshLayout(refreshLayout);
                        // The error view shows only when there is nothing to display, so rows that
                        // are already loaded stay visible. pageNum is not changed, which means the
                        // next pull-up asks for the same page again.
                        if (adapter.getCount() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                    }
                });
    }

    /**
     * 取消申请
     */
    private void cancelAfterSales(String aftersalesId) {
        // After a successful cancel the list reloads from page 1, so the cancelled request shows
        // its new status. On failure the server message is shown and the loading overlay is
        // removed.
        tipLayout.showLoading();
        MyHttpClient.sClient
                .createApi(OrderApi.class)
                .cancelAfterSales(aftersalesId)
                .compose(this.<EmptyBean>applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        pageNum = 1;
                        getData(pageNum);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }
}
