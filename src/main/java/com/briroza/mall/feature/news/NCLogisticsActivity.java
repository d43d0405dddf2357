/*
 * Shows the logistics messages of the message centre as a pull-to-refresh list and opens shipment
 * tracking for the order a message points to. initActivity sets up the adapter and the empty view,
 * then messageList fetches the list. Every successful fetch also sends readAllMessage for the
 * messageGroupId taken from the bundle, and its reply flags every listed item as read.
 * initListener sends reload and pull-down to messageList. An item click passes its bizId to
 * goLogisticsActivity, which loads the order detail and starts LogisticsActivity with the first
 * shipment.
 */
package com.briroza.mall.feature.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.MessageBean;
import com.briroza.mall.bean.order.Order;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.news.adpter.NCLogisticsAdapter;
import com.briroza.mall.feature.order.LogisticsActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 - 物流消息
 */
public class NCLogisticsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    /**
     * Group id sent by readAllMessage. It arrives through openActivity and onGetBundle under the
     * key "messageGroupId", so the two keys must stay identical; a bundle without that key leaves
     * it null.
     */
    private String messageGroupId;
    /**
     * Rows behind the list. messageList clears and refills it before notifying the adapter, and
     * item clicks read it by position, so it must stay in step with what the adapter shows.
     */
    private List<MessageBean> mData = new ArrayList<>();
    private NCLogisticsAdapter adapter;

    /**
     * Packs the group id into a Bundle, which onGetBundle reads back when this screen starts.
     */
    public static void openActivity(BaseActivity activity, String messageGroupId) {
        Bundle bundle = new Bundle();
        bundle.putString("messageGroupId", messageGroupId);
        activity.startActivity(bundle, NCLogisticsActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        messageGroupId = bundle.getString("messageGroupId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_notification;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("交易物流");
        adapter = new NCLogisticsAdapter(activity, mData);
        listview.setAdapter(adapter);
        // Custom empty view: its text, button and image are filled in below by view ids inside
        // that layout.
        tipLayout.addDiyEmptyLayout(R.layout.widget_default_empty_view);
        tipLayout.setDiyLayoutEmptyText(R.id.tv_text, "暂时没有相关消息");

        // The button raises MainActivity.IS_CHANGE_HOME and then finishes every activity except
        // MainActivity, which leaves MainActivity on top.
        tipLayout.setDiyLayoutEmptyText(R.id.tv_do_text, "先到处逛逛吧>").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.IS_CHANGE_HOME = true;
                AppManager.getInstance().finishAllActivityExceptClsActivity(MainActivity.class);
            }
        });
        tipLayout.setDiyLayoutImageResource(R.id.iv_logo, R.drawable.img_chat);
        // Only the first load shows the full-screen loading state; pull-down refreshes call
        // messageList without it.
        tipLayout.showLoading();
        messageList();
    }

    /**
     * Marks the whole group read on the server. On success it sets isRead on every item the
     * adapter holds and redraws; an empty list skips the redraw. A failure only shows the error,
     * so the local flags stay as they were.
     */
    private void readAllMessage() {
        MyHttpClient.sClient.createApi(UserApi.class)
                .readAllMessage(messageGroupId)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        List<MessageBean> data = adapter.getData();
                        if (data != null && data.size() > 0) {
                            for (MessageBean bean : data) {
                                bean.toUserMessageStatus.isRead = true;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                    }
                });
    }

    @Override
    public void initListener() {
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                // A reload from the error view goes back to the loading state before it fetches
                // again.
                tipLayout.showLoading();
                messageList();
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                messageList();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBean bean = mData.get(position);
                // bizId is used as the order number for goLogisticsActivity; a message without one
                // does nothing when clicked.
                if (!TextUtils.isEmpty(bean.bizId)) {
                    goLogisticsActivity(bean.bizId);
                }
            }
        });
    }

    /**
     * Fetches the order detail under the loading overlay and opens tracking from the first
     * shipment only. For example, an order with two shipments opens index 0. An order with no
     * shipments just returns to the content view and opens nothing.
     */
    private void goLogisticsActivity(String orderSn) {
        tipLayout.showLoading();
        MyHttpClient.sClient.createApi(OrderApi.class)
                .detail(orderSn)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<Order>() {
                    @Override
                    public void success(Order order) {
                        tipLayout.showContent();
                        if (order != null && order.orderShippings != null && order.orderShippings.size() > 0) {
                            String shippingSn = order.orderShippings.get(0).sn;
                            String expressCode = order.orderShippings.get(0).trackingNo;
                            String shippingCompany = order.orderShippings.get(0).shippingMethod;
                            // Falls back to an empty thumbnail when the first shipment has no
                            // items; otherwise it uses the first item's sku thumbnail.
                            String thumbnail = "";
                            if (order.orderShippings.get(0).orderShippingItems != null &&
                                    !order.orderShippings.get(0).orderShippingItems.isEmpty()) {
                                thumbnail = order.orderShippings.get(0).orderShippingItems.get(0).sku.thumbnail;
                            }
                            LogisticsActivity.open(NCLogisticsActivity.this, shippingSn, expressCode, shippingCompany, thumbnail);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        // After this error view the reload button runs messageList, so it reloads
                        // the message list instead of retrying this order.
                        tipLayout.showNetError();
                    }
                });
    }

    /**
     * Fetches the list with argument 3 (the sibling screens pass 1 and 2) and replaces mData with
     * the result.
     */
    private void messageList() {
        MyHttpClient.sClient.createApi(UserApi.class)
                .messageList(3)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<MessageBean>>() {
                    @Override
                    public void success(List<MessageBean> response) {
                        // Each successful load, including every pull-down and reload, also sends
                        // the read-all request for the group.
                        readAllMessage();

                        // A null response and an empty one both show the empty view. mData is
                        // still cleared below, so no old rows stay behind it.
                        if (response == null || response.size() == 0) {
                            tipLayout.showEmpty();
                        } else {
                            tipLayout.showContent();
                        }

                        // The refresh indicator is closed whichever state was shown; the failure
                        // path closes it as well.
                        tipLayout.closeRefreshLayout(refreshLayout);
                        mData.clear();
                        if (response != null) {
                            mData.addAll(response);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.showNetError();
                        tipLayout.closeRefreshLayout(refreshLayout);
                        showMessage(errStr);
                    }
                });
    }

}
