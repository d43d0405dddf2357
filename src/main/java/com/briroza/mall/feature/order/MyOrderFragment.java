/*
 * Shows one order-status list of the order screen, loaded page by page from OrderApi with
 * pull-down refresh and pull-up paging, and a two-column grid of recommended goods when the list
 * comes back empty. Views are set up only on first visibility: onFistVisible builds the order
 * adapter over the shared data list and the grid adapter over bottomData, then starts the first
 * load through updateApi. updateApi replaces data with page 1 and picks between the order list and
 * the recommendations; loadMore appends the next page; guessYouLike fills the grid. EventBus codes
 * from the tab screen or from an order change reset pageNum and call updateApi again.
 */
package com.briroza.mall.feature.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.briroza.mall.R;
import com.briroza.mall.api.IndexApi;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.RecGoodsBean;
import com.briroza.mall.bean.order.OrderBean;
import com.briroza.mall.bean.order.OrderListBean;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.GlideUtil;
import com.obvira.widget.DeleteTextView;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;
import com.obvira.widget.refreshlayout.RefreshLayoutDirection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseOrderFragment {

    /**
     * The status string each instance sends to getOrderList, one per tab; MyOrderActivity builds
     * one fragment for each.
     */
    public static final String TYPE_ALL = "";
    public static final String TYPE_WAIT_PAY = "PENDING_PAYMENT";
    public static final String TYPE_WAIT_SEND = "PENDING_SHIPMENT";
    public static final String TYPE_WAIT_RECEIVED = "PENDING_RECEIVED";
    public static final String TYPE_WAIT_COMMENT = "PENDING_REVIEWED";

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderType {
    }

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.view_rec)
    View viewRec;
    /**
     * Null until onFistVisible runs, which is why the load callbacks and the event handler check
     * it before notifying.
     */
    private MyOrderAdapter adapter;
    private GridLayoutHelper gridLayoutHelper;
    private VirtualLayoutManager layoutManager;
    private VirtualLayoutAdapter recAdapter;

    /**
     * Status filter for every request, replaced by the "type" argument in onGetBundle.
     */
    private String type = TYPE_ALL;
    private List<LayoutHelper> helpers = new ArrayList<>();
    /**
     * Shared with MyOrderAdapter: the list is changed in place and the adapter notified, and the
     * click listeners index it by group position to find the order's sn.
     */
    private List<OrderBean> data = new ArrayList<OrderBean>();
    /**
     * Recommended goods, read by position in the grid adapter; its size becomes the grid item
     * count.
     */
    private List<RecGoodsBean> bottomData = new ArrayList<>();

    /**
     * Last page loaded with items; updateApi resets it to 1 and loadMore advances it only when a
     * page brings orders.
     */
    private int pageNum = 1;//页码

    /**
     * The status goes into the fragment arguments, which the framework keeps when the fragment is
     * re-created; onGetBundle reads it back under the same "type" key.
     */
    public static MyOrderFragment getInstance(@OrderType String type) {
        MyOrderFragment myOrderFragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        myOrderFragment.setArguments(bundle);
        return myOrderFragment;
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        type = bundle.getString("type");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_order;
    }

    /**
     * 当用户可见时，再初始化控件的数据等操作；
     */
    @Override
    public void onFistVisible() {
        super.onFistVisible();
        refreshLayout.setOnRefreshListener(refreshListener);
        // The full loading view stays up until the first updateApi reply calls showContent or
        // showNetError.
        tipLayout.showLoading();

        // The adapter gets the same data list that the load methods fill, so those methods only
        // need notifyDataSetChanged.
        adapter = new MyOrderAdapter(activity, data, expandableListView);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(childClickListener);
        expandableListView.setOnGroupClickListener(groupClickListener);
        adapter.setCallBack(this);
        adapter.notifyDataSetChanged();

        //     GridView
        layoutManager = new VirtualLayoutManager(activity);
        recAdapter = new VirtualLayoutAdapter(layoutManager) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RECHolder(LayoutInflater.from(activity).inflate(R.layout.vlayout_milk_goods, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                RECHolder recHolder = (RECHolder) holder;
                final RecGoodsBean item = bottomData.get(position);

                GlideUtil.loadUndistorted(item.thumbnail, recHolder.ivGoods);
                recHolder.tvGoodsName.setText(item.name);

                // Both prices get a ¥ prefix; marketPrice goes through String.valueOf, so it
                // prints in its Java string form.
                recHolder.tvNewPri.setText(String.format("¥%1$s", item.price));
                recHolder.tvOldPri.setText(String.format("¥%1$s", String.valueOf(item.marketPrice)));

                // Two columns share the screen width minus one gap: with screenWidth 1080 and the
                // gap of 10, each image is (1080 - 10) / 2 = 535 square, and the item layout takes
                // the same width.
                int imageWidth = (screenWidth - GOODS_DIVIDER_WIDTH_HEIGHT) / 2;
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                recHolder.ivGoods.setLayoutParams(imageParams);

                recHolder.llGoodsLayout.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                // item is final, so the listener opens the detail of the goods bound to this cell
                // at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailActivity.openNormalDetail(activity, item.id);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The count comes from the first layout helper, the grid added below, not from
                // bottomData directly; guessYouLike keeps the two equal.
                return helpers.get(0).getItemCount();
            }
        };
        recyclerView.setAdapter(recAdapter);
        // Two columns with the same gap across and down, the gap the image width calculation above
        // subtracts.
        gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setBgColor(Color.parseColor("#f1f2f4"));
        gridLayoutHelper.setHGap(GOODS_DIVIDER_WIDTH_HEIGHT);
        gridLayoutHelper.setVGap(GOODS_DIVIDER_WIDTH_HEIGHT);
        gridLayoutHelper.setAutoExpand(false);
        helpers.add(gridLayoutHelper);

        recyclerView.setLayoutManager(layoutManager);
        // The helpers list must hold the grid before the layout manager lays out, since
        // getItemCount reads index 0.
        layoutManager.setLayoutHelpers(helpers);

        // Reload from the error view takes the same path as the first load.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                updateApi();
            }
        });

        // Called last, once the adapter, the listeners and the grid exist for the reply to use.
        updateApi();
    }

    /**
     * 回到首页按钮的点击监听；
     */
    @OnClick(R.id.button)
    public void onClick() {

        //回到MainActivity
        MainActivity.IS_CHANGE_HOME = true;
        // The flag is set before the other activities close, so it is already true when
        // MainActivity is back in front.
        AppManager.getInstance().finishAllActivityExceptClsActivity(MainActivity.class);

    }

    /**
     * 刷新订单列表；
     */
    private void updateApi() {
        // The transparent loading view is shown only when neither tipLayout nor refreshLayout
        // reports refreshing, so a pull-down refresh keeps just its own indicator.
        if (!tipLayout.isRefreshing() && !refreshLayout.isRefreshing())
            tipLayout.showLoadingTransparent();
        // Always asks for page 1; paging past it is loadMore's job.
        MyHttpClient.sClient.createApi(OrderApi.class).getOrderList(type, 1)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<OrderListBean>() {
                    @Override
                    public void success(OrderListBean response) {
                        // A successful reply replaces the list and restarts paging, so the next
                        // pull-up asks for page 2.
                        pageNum = 1;
                        data.clear();
                        //后台获取订单关键数据是否为空的逻辑
                        if (response.content!=null){
                            data.addAll(response.content);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // A missing or empty page shows the recommendation area, loads it, and
                        // allows only pull-down, since there is nothing to page; a non-empty page
                        // hides the area and enables pull-up paging.
                        if (response.content == null || response.content.size() == 0) {
                            guessYouLike();
                            viewRec.setVisibility(View.VISIBLE);
                            refreshLayout.setDirection(RefreshLayoutDirection.TOP);
                        } else {
                            viewRec.setVisibility(View.GONE);
                            refreshLayout.setDirection(RefreshLayoutDirection.BOTH);
                        }
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // With nothing on screen the error view offers reload; with orders already
                        // shown they stay and only the message appears.
                        if (data.size() == 0) {
                            tipLayout.showNetError();
                        } else {
                            showMessage(errStr);
                            tipLayout.showContent();
                            tipLayout.closeRefreshLayout(refreshLayout);
                        }
                    }
                });
    }

    /**
     * 猜你喜欢；
     */
    private void guessYouLike() {
        // Asks for page 1 with 10 items and is called only when the order list came back empty;
        // bottomData is replaced, not appended.
        MyHttpClient.sClient.createApi(IndexApi.class).GoodProductRecommend(1, 10)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<RecGoodsBean>>() {
                    @Override
                    public void success(List<RecGoodsBean> response) {
                        bottomData.clear();
                        bottomData.addAll(response);
                        // Item count and helpers are set again so the layout manager lays out the
                        // new count. On failure the grid keeps its previous items. The grid is
                        // built on first visibility, which loads it again.
                        if (gridLayoutHelper != null) {
                            gridLayoutHelper.setItemCount(bottomData.size());
                            layoutManager.setLayoutHelpers(helpers);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {

                    }
                });
    }

    /**
     * loadmore；
     */
    private void loadMore(final int newPageNum) {
        // newPageNum is stored only on a success with items: from pageNum 2 a pull-up requests
        // page 3, and if page 3 is empty pageNum stays 2, so the next pull-up asks for page 3
        // again.
        MyHttpClient.sClient.createApi(OrderApi.class).getOrderList(type, newPageNum)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<OrderListBean>() {
                    @Override
                    public void success(OrderListBean response) {
                        if (response.content != null && response.content.size() != 0) {
                            data.addAll(response.content);
                            pageNum = newPageNum;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // Errors never clear the list; the shown orders stay and the pull
                        // indicator is closed.
                        showMessage(errStr);
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }
                });
    }

    /**
     * 实现下拉刷新和上拉刷新的监听器回调；
     */
    private RefreshLayout.OnRefreshListener refreshListener = new RefreshLayout.OnRefreshListener() {
        @Override
        public void onPullDownToRefresh() {
            updateApi();
        }

        @Override
        public void onPullUpToRefresh() {
            // Pull-up is possible only after updateApi has set the direction to BOTH for a
            // non-empty first page.
            loadMore(pageNum + 1);
        }
    };


    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Both listeners open the detail of the group's order; which child row was tapped does
            // not change the order.
            OrderDetailActivity.open(activity, data.get(groupPosition).sn);
            return false;
        }
    };

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            OrderDetailActivity.open(activity, data.get(groupPosition).sn);
            // Returning true marks the click handled, so the group does not expand or collapse on
            // tap.
            return true;
        }
    };

    /**
     * View holder for one recommended goods cell; ButterKnife.bind fills its fields through
     * MyOrderFragment$RECHolder_ViewBinding.
     */
    class RECHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_goods)
        ImageView ivGoods;
        @BindView(R.id.ll_goods_layout)
        LinearLayout llGoodsLayout;
        @BindView(R.id.tv_old_pri)
        DeleteTextView tvOldPri;
        @BindView(R.id.tv_new_pri)
        TextView tvNewPri;
        @BindView(R.id.tv_goods_name)
        TextView tvGoodsName;

        RECHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Gap between grid cells, both across and down; the cell width calculation subtracts it once.
     */
    private static final int GOODS_DIVIDER_WIDTH_HEIGHT = 10;

    @Override
    protected boolean isBindEventBusHere() {
        // Registers this fragment with EventBus so onEventComing receives the page-selection codes
        // and ORDER_UPDATE.
        return true;
    }

    //跟着type的值不同而刷新数据；为各个type设置事件码
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // Every fragment of the tab screen is registered, so each one sees every code posted.
        super.onEventComing(eventCenter);

        // ORDER_UPDATE reloads every order list whatever its type, with the full loading view.
        // OrderDetailActivity closes on the same code.
        if (eventCenter.getEventCode() == EventBusConst.ORDER_UPDATE){
            data.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            tipLayout.showLoading();
            pageNum = 1;
            updateApi();
        }

        // Each tab code reloads only the fragment whose type equals that tab's status, and the
        // others ignore it. The list is cleared first so the old orders do not stay visible under
        // the transparent loading view.
        switch (eventCenter.getEventCode()) {
            case EventBusConst.TYPE_ALL:
                if (TYPE_ALL.equals(type)) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    tipLayout.showLoadingTransparent();
                    pageNum = 1;
                    updateApi();
                }
                break;
            case EventBusConst.TYPE_WAIT_PAY:
                if (TYPE_WAIT_PAY.equals(type)) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    tipLayout.showLoadingTransparent();
                    pageNum = 1;
                    updateApi();
                }
                break;
            case EventBusConst.TYPE_WAIT_SEND:
                if (TYPE_WAIT_SEND.equals(type)) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    tipLayout.showLoadingTransparent();
                    pageNum = 1;
                    updateApi();
                }
                break;
            case EventBusConst.TYPE_WAIT_RECEIVED:
                if (TYPE_WAIT_RECEIVED.equals(type)) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    tipLayout.showLoadingTransparent();
                    pageNum = 1;
                    updateApi();
                }
                break;
            case EventBusConst.TYPE_WAIT_COMMENT:
                if (TYPE_WAIT_COMMENT.equals(type)) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    tipLayout.showLoadingTransparent();
                    pageNum = 1;
                    updateApi();
                }
                break;
        }
    }
}
