/*
 * Shows a paged two-column grid of goods for one category, product tag or brand, with sort buttons
 * and a brand filter panel. Each static open method packs a Bundle, closes any running instance
 * and starts the screen. onGetBundle copies the extras into fields, and then initActivity wires
 * the views and asks for the first page. Sort clicks, filter confirmation and load-more all end in
 * two request methods, which build the same parameter map from the shared fields orderType,
 * categoryID, productTagId and brandId. The isHttpEnd flag is false while a goods request runs,
 * and the click handlers check it so they do not start a second one.
 */
package com.briroza.mall.feature.center;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.LayoutViewFactory;
import com.alibaba.android.vlayout.VirtualLayoutAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.AllBrandDto;
import com.briroza.mall.bean.CategoryGoodsListBean;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.SearchKeyActivity;
import com.briroza.mall.widget.HtmlTextView;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.constant.AppConst;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.CheckUtil;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.StringUtil;
import com.obvira.widget.DeleteTextView;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类说明：分类商品集合
 */
public class CategoryGoodsListActivity extends BaseActivity {

    private static final String SORT_BY_PRICE = "goods_store_price";
    private static final String SORT_BY_SALES = "salenum";
    private static final String SORT_BY_SYNTHESIZE = "";

    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_search_key)
    TextView tvSearchKey;
    @BindView(R.id.iv_dele)
    ImageView ivDelete;
    @BindView(R.id.rb_multiple)
    RadioButton rbMultiple;
    @BindView(R.id.rb_sale)
    RadioButton rbSale;
    @BindView(R.id.rb_pri)
    RadioButton rbPri;
    @BindView(R.id.cb_filter)
    CheckBox cbFilter;

    /**
     * Panel holding the brand list and the reset and confirm buttons; while it is visible, a price
     * click only changes orderType and fetches nothing.
     */
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_title_layout)
    LinearLayout llTitleLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_unfind_content)
    HtmlTextView tvUnfindContent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private boolean usePrePriType = true;
    /**
     * The normal icon means no price order, the high icon means PRICE_DESC and the low icon means
     * PRICE_ASC; the sort listeners swap them onto rbPri.
     */
    private Drawable priHightDrawable;
    private Drawable priLowDrawable;
    private Drawable priNomalDrawable;
    //listView
    private QuickAdapter<AllBrandDto> brandAdapter;
    private Drawable checkBrandDrawable;
    /**
     * Check icon of the "all brands" header row; the row listener shows it only when checkBrandPos
     * is empty.
     */
    private ImageView ivSelectAll;
    /**
     * Positions in brandAdapter's data of the selected brands, in the order they were tapped; the
     * confirm button turns them into brand ids.
     */
    private List<Integer> checkBrandPos = new ArrayList<>();
    //listView

    private Drawable checkFilterDrawable;
    private Drawable unCheckFilterDrawable;


    /**
     * The category id is sent as productCategoryId in every goods request and also selects the
     * brands offered in the filter panel.
     */
    public static void open(@NonNull BaseActivity activity, String categoryName, String categoryID) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasSearchBar", false);
        bundle.putBoolean("isBrandGoodsList", false);
        bundle.putString("categoryName", categoryName);
        bundle.putString("categoryID", categoryID);
        //只能打开一次
        AppManager.getInstance().finishActivity(CategoryGoodsListActivity.class);
        activity.startActivity(bundle, CategoryGoodsListActivity.class);
    }

    /**
     * Sends productTagId instead of a category; the category id then reads back as null, and
     * BuildRequestParams leaves it out because TextUtils.isEmpty treats null as empty.
     */
    public static void openHotRecommed(@NonNull BaseActivity activity, String categoryName, String productTagId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasSearchBar", false);
        bundle.putBoolean("isBrandGoodsList", false);
        bundle.putString("categoryName", categoryName);
        bundle.putString("productTagId", productTagId);
        //只能打开一次
        AppManager.getInstance().finishActivity(CategoryGoodsListActivity.class);
        activity.startActivity(bundle, CategoryGoodsListActivity.class);
    }

    /**
     * isBrandGoodsList true makes initActivity skip the brand fetch, and brandId is sent as
     * brandIds from the first request on.
     */
    public static void openBrandGoodsList(@NonNull BaseActivity activity, String categoryName, String brandId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasSearchBar", false);
        bundle.putBoolean("isBrandGoodsList", true);
        bundle.putString("categoryName", categoryName);
        bundle.putString("brandId", brandId);
        //只能打开一次
        AppManager.getInstance().finishActivity(CategoryGoodsListActivity.class);
        activity.startActivity(bundle, CategoryGoodsListActivity.class);
    }
    @Override
    public void onGetBundle(Bundle bundle) {
        // Keys missing from the bundle come back as null or false and replace the field defaults;
        // open, for example, leaves brandId, productTagId and searchKey null.
        hasSearchBar = bundle.getBoolean("hasSearchBar");
        isBrandGoodsList = bundle.getBoolean("isBrandGoodsList");
        categoryName = bundle.getString("categoryName");
        categoryID = bundle.getString("categoryID");
        searchKey = bundle.getString("searchKey");
        brandId = bundle.getString("brandId");
        productTagId = bundle.getString("productTagId");
        isCouponGoodsList = bundle.getBoolean("isCouponGoodsList", false);
        couponName = bundle.getString("couponName", "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_category_goodslist;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        // The separate title layout is hidden and setTitleBar shows the category name instead.
        llTitleLayout.setVisibility(View.GONE);
        setTitleBar(categoryName);
        tipLayout.showLoading();

        if (!isBrandGoodsList) {//品牌商品列表获取全部品牌没用
            getBrandsData(categoryID);
        }
        tvUnfindContent.setVisibility(View.GONE);


        clickMultipleSort();
        clickSalesSort();

        rbPri.setTag(false);
        rbPri.setOnClickListener(onPriClickListener);
        priNomalDrawable = getResources().getDrawable(R.drawable.icon_jg_a);
        priLowDrawable = getResources().getDrawable(R.drawable.icon_jg_c);
        priHightDrawable = getResources().getDrawable(R.drawable.icon_jg_b);
        priNomalDrawable.setBounds(0, 0, priNomalDrawable.getMinimumWidth(), priHightDrawable.getMinimumHeight());
        // setCompoundDrawables draws a drawable at the bounds it already has, so each price icon
        // gets a size here before a listener puts it on rbPri.
        priLowDrawable.setBounds(0, 0, priLowDrawable.getMinimumWidth(), priLowDrawable.getMinimumHeight());
        priHightDrawable.setBounds(0, 0, priHightDrawable.getMinimumWidth(), priHightDrawable.getMinimumHeight());

        initFilterDrawable();
        initBrandList();
        // This must run before any goods response is handled, because the callbacks use the
        // gridLayoutHelper, layoutManager and adapter it creates.
        initRecyclerView();
        setRefreshListener();
        // Retry after an error repeats the request for the current pageNum rather than starting
        // over at page 1.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                tipLayout.showLoading();
                getCategoryGoodsListFromNet(pageNum);
            }
        });
        tipLayout.showLoading();
        // isHttpEnd starts true, so the first page (pageNum 1) is requested here.
        if (isHttpEnd) getCategoryGoodsListFromNet(pageNum);
    }

    /**
     * A sales sort click while a request runs only unchecks the button. Otherwise it restores the
     * normal price icon, sets SALES_DESC and reloads from page 1.
     */
    private void clickSalesSort() {
        rbSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHttpEnd) {
                    showMessage("数据正在加载，请稍后重试");
                    rbSale.setChecked(false);
                } else {
                    usePrePriType = true;
                    rbPri.setCompoundDrawables(null, null, priNomalDrawable, null);
                    LogUtil.simpleLog("把价格设置为普通状态的图片");
                    orderType = ORDER_TYPE_PRICE_SALES_DESC;
                    pageNum = 1;
                    if (isHttpEnd) {
                        tipLayout.showLoading();
                        getCategoryGoodsListFromNet(pageNum);
                        // Resetting the flag makes the next price click start again with
                        // PRICE_ASC.
                        isFirstOnClickPri = true;
                    }
                }
            }
        });
    }

    /**
     * Clearing orderType makes BuildRequestParams omit it, so the server applies its own default
     * order.
     */
    private void clickMultipleSort() {
        rbMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHttpEnd) {
                    showMessage("数据正在加载，请稍后重试");
                    rbMultiple.setChecked(false);
                } else {
                    pageNum = 1;
                    //综合排序
                    orderType = "";
                    rbPri.setCompoundDrawables(null, null, priNomalDrawable, null);
                    LogUtil.simpleLog("把价格设置为普通状态的图片");
                    if (isHttpEnd) {
                        tipLayout.showLoading();
                        getCategoryGoodsListFromNet(pageNum);
                        isFirstOnClickPri = true;
                    }
                }
            }
        });
    }

    //=======================================================================================================
    //==========================listener
    //=======================================================================================================

    View.OnClickListener onPriClickListener = new View.OnClickListener() {
        // Each accepted click flips isFirstOnClickPri and picks the order from its old value.
        @Override
        public void onClick(View v) {
            LogUtil.e("SearchResultActivity", "onPriClickListener");
            if (!isHttpEnd) {
                showMessage("数据正在加载，请稍后重试");
                rbPri.setChecked(false);
            } else {
                // Trace: the flag starts true, so the first click goes to the else branch
                // (PRICE_ASC, flag becomes false); the second click gives PRICE_DESC and the flag
                // becomes true again.
                if (!isFirstOnClickPri) {
                    LogUtil.simpleLog("价格从高到低");
                    rbPri.setCompoundDrawables(null, null, priHightDrawable, null);
                    orderType = ORDER_TYPE_PRICE_DESC;
                    isFirstOnClickPri = !isFirstOnClickPri;
                } else {
                    LogUtil.simpleLog("价格从低到高");
                    rbPri.setCompoundDrawables(null, null, priLowDrawable, null);
                    orderType = ORDER_TYPE_PRICE_ASC;
                    isFirstOnClickPri = !isFirstOnClickPri;
                }
                pageNum = 1;
                // With the filter panel open the new orderType is only stored, and the request
                // made by the confirm button picks it up.
                if (llFilter.getVisibility() != View.VISIBLE) {
                    if (isHttpEnd) {
                        tipLayout.showLoading();
                        getCategoryGoodsListFromNet(pageNum);
                    }
                }
            }
        }
    };

    /**
     * Pull-to-refresh is off, so new pages come only from the load-more footer.
     */
    private void setRefreshListener() {

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (isHttpEnd) {
                    // pageNum is the last page that left data non-empty, so this asks for the page
                    // after it.
                    loadMore(pageNum + 1);
                }
            }
        });


    }
    //=======================================================================================================
    //==========================RecyclerView搜索结果
    //=======================================================================================================

    private VirtualLayoutAdapter adapter;
    /**
     * The only layout helper in helpers; its item count has to be set to data.size() after every
     * change, or the grid lays out a stale number of cells.
     */
    private GridLayoutHelper gridLayoutHelper;
    private RecyclerView.RecycledViewPool viewPool;

    private void initRecyclerView() {
//==========================布局Layout
        layoutManager = new VirtualLayoutManager(this);
        // vlayout asks this factory for the views it places behind a helper's area, such as the
        // grid background colour set below.
        layoutManager.setLayoutViewFactory(new LayoutViewFactory() {
            @Override
            public View generateLayoutView(@NonNull Context context) {
                return new ImageView(context);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(5, 40);
        // The adapter is built from layoutManager before the helpers are attached; it is handed to
        // the RecyclerView a few lines later.
        setSearchResultGoodsListAdapter();
        gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(10);
        gridLayoutHelper.setHGap(10);
        gridLayoutHelper.setPadding(0, 10, 0, 10);
        gridLayoutHelper.setBgColor(Color.parseColor("#F3f4f5"));
        // With auto-expand off, a last row holding a single item keeps the column width instead of
        // stretching across both columns.
        gridLayoutHelper.setAutoExpand(false);
        helpers.add(gridLayoutHelper);
        recyclerView.setAdapter(adapter);
        layoutManager.setLayoutHelpers(helpers);
    }

    /**
     * The grid is the only helper, so an adapter position is also an index into data.
     */
    private void setSearchResultGoodsListAdapter() {

        adapter = new VirtualLayoutAdapter(layoutManager) {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new GoodsHolder(LayoutInflater.from(activity).
                        inflate(R.layout.vlayout_milk_goods, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                GoodsHolder goodsHolder = (GoodsHolder) holder;
                // searchBean is final and captured by the click listener, so a cell opens the
                // goods item it was last bound to, even after the view is recycled.
                final CategoryGoodsListBean searchBean = data.get(position);
                GlideUtil.loadUndistorted(searchBean.thumbnail, goodsHolder.ivGoods);
                goodsHolder.tvGoodsName.setText(searchBean.name);
                // Both prices are shown as the server sends them, with a yuan sign in front.
                goodsHolder.tvNewPri.setText("¥" + searchBean.price);
                goodsHolder.tvOldPri.setText("¥" + searchBean.marketPrice);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoodsDetailActivity.openNormalDetail(activity, searchBean.id);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        };
    }


    /**
     * The constructor's ButterKnife.bind call fills the five view fields through the generated
     * binding class.
     */
    public static class GoodsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_goods)
        ImageView ivGoods;
        @BindView(R.id.tv_goods_name)
        TextView tvGoodsName;
        @BindView(R.id.tv_new_pri)
        TextView tvNewPri;
        @BindView(R.id.tv_old_pri)
        DeleteTextView tvOldPri;
        @BindView(R.id.ll_goods_layout)
        LinearLayout llGoodsLayout;

        GoodsHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    //=======================================================================================================
    //==========================listView
    //=======================================================================================================
    private void initBrandList() {
        // Check mark drawn next to each selected brand row.
        checkBrandDrawable = getResources().getDrawable(R.drawable.icon_pay_suc);
        checkBrandDrawable.setBounds(0, 0, checkBrandDrawable.getMinimumWidth(), checkBrandDrawable.getMinimumWidth());
        brandAdapter = new QuickAdapter<AllBrandDto>(this, R.layout.item_brand) {

            @Override
            protected void convert(final BaseAdapterHelper helper, AllBrandDto item) {
                // Brand rows hide the divider and the tv_brand view of the shared item_brand
                // layout.
                helper.setVisible(R.id.view_divider_left, View.INVISIBLE).setVisible(R.id.tv_brand, View.INVISIBLE);
                helper.setText(R.id.tv_brand_name, item.name);
                ImageView imageView = (ImageView) helper.getView(R.id.iv_check);
                // The icon is decided again on every bind because ListView recycles rows, and a
                // reused row may still show the previous row's check mark.
                if (checkBrandPos.contains(helper.getPosition())) {
                    imageView.setImageDrawable(checkBrandDrawable);
                } else {
                    imageView.setImageDrawable(null);
                }
                helper.setOnClickListener(R.id.ll_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e("SearchResultActivity", "helper.getPosition() = " + helper.getPosition());
                        if (checkBrandPos.contains(helper.getPosition())) {
                            // Integer.valueOf selects remove(Object), which removes the value;
                            // remove(int) would remove by index. With [5, 3] and position 3 this
                            // gives [5] instead of failing on index 3.
                            checkBrandPos.remove(Integer.valueOf(helper.getPosition()));
                        } else {
                            checkBrandPos.add(helper.getPosition());
                        }
                        if (checkBrandPos.size() > 0) {
                            ivSelectAll.setVisibility(View.INVISIBLE);
                        } else {
                            ivSelectAll.setVisibility(View.VISIBLE);
                        }
                        // Redraws every row so the check marks follow checkBrandPos.
                        brandAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // The header reuses the item_brand layout; its check view becomes ivSelectAll, and tapping
        // it clears the whole selection.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_brand, null);
        ivSelectAll = (ImageView) view.findViewById(R.id.iv_check);
        LinearLayout llCheck = (LinearLayout) view.findViewById(R.id.ll_check);
        llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSelectAll.setVisibility(View.VISIBLE);
                checkBrandPos.clear();
                brandAdapter.notifyDataSetChanged();
            }
        });
        // The header is added before setAdapter, the order older ListView versions require. Header
        // rows are not part of brandAdapter, so its positions still start at the first brand.
        listView.addHeaderView(view);
        listView.setAdapter(brandAdapter);
    }


    /**
     * The checkbox only opens the panel: each accepted click forces it checked, and only a confirm
     * with no brand selected unchecks it again.
     */
    private void initFilterDrawable() {
        checkFilterDrawable = getResources().getDrawable(R.drawable.icon_ss_pre);
        checkFilterDrawable.setBounds(0, 0, checkFilterDrawable.getMinimumWidth(), checkFilterDrawable.getMinimumWidth());
        unCheckFilterDrawable = getResources().getDrawable(R.drawable.icon_ss);
        unCheckFilterDrawable.setBounds(0, 0, unCheckFilterDrawable.getMinimumWidth(), unCheckFilterDrawable.getMinimumWidth());
        cbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasFilterDatas turns true only after a non-empty brand response, and brand goods
                // lists never fetch brands, so there the panel never opens.
                if (!hasFilterDatas) {
                    showMessage("没有可筛选的品牌");
                    cbFilter.setChecked(false);
                } else {
                    cbFilter.setChecked(true);
                    cbFilter.setCompoundDrawables(checkFilterDrawable, null, null, null);
                    llFilter.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    //=======================================================================================================
    //==========================未找到
    //=======================================================================================================
    private void unFindGoods(String searchKey) {
        if (CheckUtil.isNull(searchKey))
            searchKey = categoryName;
        if (tvUnfindContent.getVisibility() != View.VISIBLE) {
            tvUnfindContent.setVisibility(View.VISIBLE);
            // addPartText appends, so text is written only while the view is empty; a later call
            // never doubles the message.
            if (CheckUtil.isNull(tvUnfindContent.getText().toString())) {
                // All three open methods set hasSearchBar false, which gives the category wording;
                // the other branch puts the keyword in red between grey text.
                if (!hasSearchBar) {
                    tvUnfindContent.addPartText("#999999", "该分类下没有相关的商品，示例商城为你准备以下\n优品，快来看看TA们当中有没有亲喜欢的呢！”", tvUnfindContent.getTextSize(), true);
                } else {
                    tvUnfindContent.addPartText("#999999", "没找到", tvUnfindContent.getTextSize(), false);
                    tvUnfindContent.addPartText("#f23030", String.format("“%1$s”", searchKey), tvUnfindContent.getTextSize(), false);
                    tvUnfindContent.addPartText("#999999", "的搜索结果，示例商城为你准备以下\n商品，快来看看TA们当中有没有亲喜欢的呢！", tvUnfindContent.getTextSize(), true);
                }
            }
        }
    }

    //=======================================================================================================
    //==========================请求服务器
    //=======================================================================================================

    private static final String ORDER_TYPE_PRICE_ASC = "PRICE_ASC";
    private static final String ORDER_TYPE_PRICE_DESC = "PRICE_DESC";
    private static final String ORDER_TYPE_PRICE_SALES_DESC = "SALES_DESC";
    private String orderType = "";
    private String categoryID = "";
    private String productTagId = "";
    /**
     * Page of the last response that left data non-empty; load-more asks for pageNum + 1.
     */
    private int pageNum = 1;
    private int pageNumber = 1;
    private int pageSize = AppConst.PAGE_SIZE;

    private boolean hasSearchBar = false;
    private String categoryName = "";
    private String brandId = "";
    private String searchKey = "";

    private boolean hasSearch = true;
    private boolean hasFilterDatas = false;
    /**
     * Becomes true with the first non-empty response and stays true, so later empty pages no
     * longer bring back the not-found banner.
     */
    private boolean isSearchGoods = false;
    private boolean isCouponGoodsList;
    private String couponName;//优惠券名称


    private boolean isBrandGoodsList = false;//是不是品牌商品列表

    private boolean isFirstOnClickPri = true;
    private List<LayoutHelper> helpers = new LinkedList<>();
    /**
     * Shared backing list for the grid adapter: a page-1 request clears it, and load-more appends
     * to it.
     */
    private List<CategoryGoodsListBean> data = new ArrayList<>();
    /**
     * Appends the next page. An empty reply puts the footer into its no-more-data state, and it
     * stays there until a page-1 request resets it.
     */
    private void loadMore(final int newPageNum) {
        isHttpEnd = false;
        Map map = BuildRequestParams(newPageNum);

        MyHttpClient.sClient.createApi(GoodsApi.class).categoryGoodsList(map)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<CategoryGoodsListBean>>() {
                    @Override
                    public void success(List<CategoryGoodsListBean> response) {
                        isHttpEnd = true;
                        if (response.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            pageNum = 1;
                        } else {
                            // The footer is closed after a 1000 ms delay.
                            refreshLayout.finishLoadMore(1000);
                        }
                        setData2UpdateUI(response);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // finishLoadMore(false) ends the footer animation in its failed state, and
                        // the items already loaded stay in the list.
                        refreshLayout.finishLoadMore(false);
                        isHttpEnd = true;
                        if (data.size() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }

                        showMessage(errStr);
                    }

                    // Same update as in getCategoryGoodsListFromNet: append, switch the not-found
                    // banner, move pageNum, resize the grid and redraw.
                    private void setData2UpdateUI(List<CategoryGoodsListBean> response) {
                        if (isSearchGoods) {
                            data.addAll(response);

                        } else {
                            if (response.size() == 0) {
                                if (!isSearchGoods) {
                                    unFindGoods(searchKey);
                                }
                                data.addAll(response);

                            } else {
                                isSearchGoods = true;
                                tvUnfindContent.setVisibility(View.GONE);
                                data.addAll(response);
                            }
                        }

                        // If data already has items, this overrides the pageNum = 1 reset done for
                        // an empty reply: if 20 items are loaded and page 2 comes back empty,
                        // pageNum ends as 2.
                        if (data.size() > 0) {
                            pageNum = newPageNum;
                        }
                        // Re-applying the helper list makes vlayout pick up the new item count
                        // before the adapter is notified.
                        gridLayoutHelper.setItemCount(data.size());
                        layoutManager.setLayoutHelpers(helpers);
                        if (data.size() == 0) {
                            tipLayout.showEmpty();
                        } else {
                            tipLayout.showContent();
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Set false before each goods request and true in both callbacks; the click and load-more
     * handlers skip work while it is false.
     */
    boolean isHttpEnd = true;

    /**
     * Fills the brand filter list, replacing any earlier entries. A failure is only logged, so
     * hasFilterDatas stays false and the filter stays closed.
     */
    private void getBrandsData(String productCategoryId) {
        MyHttpClient.sClient.createApi(GoodsApi.class).brands(productCategoryId)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<AllBrandDto>>() {
                    @Override
                    public void success(List<AllBrandDto> response) {
                        if (response.size() > 0) {
                            hasFilterDatas = true;
                        }
                        brandAdapter.clear();
                        brandAdapter.addAll(response);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        LogUtil.e("CategoryGoodsListActivity", "getBrandsData fail: " + errStr);
                    }

                });
    }

    /**
     * ButterKnife routes clicks on these four views here.
     */
    @OnClick({R.id.iv_dele, R.id.tv_search_key, R.id.btn_reset, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dele:
                // Clearing the keyword starts no new request.
                tvSearchKey.setText("");
                searchKey = "";
                ivDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_search_key:
                // Any open search screen is closed first, so only one stays on the stack; it is
                // then opened with the current keyword.
                AppManager.getInstance().finishActivity(SearchKeyActivity.class);
                SearchKeyActivity.open(this, searchKey);
                break;
            // Reset clears the selection but keeps the panel open and starts no request.
            case R.id.btn_reset:
                ivSelectAll.setVisibility(View.VISIBLE);
                checkBrandPos.clear();
                brandAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_confirm:
                // Selected brand ids are joined with commas in tap order: positions [2, 0] with
                // ids "b2" and "b0" give "b2,b0". brandId is rebuilt from scratch, so no earlier
                // choice survives.
                List<AllBrandDto> brandsBeen = brandAdapter.getData();
                brandId = "";
                if (checkBrandPos.size() != 0) {
                    for (int brandIndex : checkBrandPos) {
                        if (StringUtil.isEmpty(brandId)) {
                            brandId = brandsBeen.get(brandIndex).id ;
                        } else {
                            brandId = brandId + "," + brandsBeen.get(brandIndex).id;
                        }
                    }
                } else {
                    brandId = "";
                    cbFilter.setChecked(false);
                    cbFilter.setCompoundDrawables(unCheckFilterDrawable, null, null, null);
                }
                llFilter.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                // Shows the transparent loading layer while the filtered list loads.
                tipLayout.showLoadingTransparent();
                getCategoryGoodsListFromNet(1);
                break;
            default:
                break;
        }
    }

    /**
     * Loads a page and, for page 1, replaces the list. Sort changes, filter confirmation, retry
     * and the first load all come through here.
     */
    private void getCategoryGoodsListFromNet(final int newPageNum) {
        isHttpEnd = false;
        Map map = BuildRequestParams(newPageNum);
        MyHttpClient.sClient.createApi(GoodsApi.class).categoryGoodsList(map)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<CategoryGoodsListBean>>() {
                    @Override
                    public void success(List<CategoryGoodsListBean> response) {
                        isHttpEnd = true;
                        if (newPageNum == 1) {//更新数据
                            data.clear();
                            // Page 1 starts a new list, so a no-more-data footer left from an
                            // earlier list is re-armed.
                            refreshLayout.setNoMoreData(false);
                        }
                        setData2UpdateUI(response);

                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // On failure data is kept, so the error page appears only when there is
                        // nothing to show.
                        isHttpEnd = true;
                        if (data.size() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }

                        showMessage(errStr);
                    }

                    private void setData2UpdateUI(List<CategoryGoodsListBean> response) {

                        if (isSearchGoods) {
                            data.addAll(response);
                        } else {
                            if (response.size() == 0) {
                                if (!isSearchGoods) {
                                    unFindGoods(searchKey);
                                }
                                data.addAll(response);
                            } else {
                                isSearchGoods = true;
                                tvUnfindContent.setVisibility(View.GONE);
                                data.addAll(response);
                            }
                        }

                        if (data.size() > 0) {
                            pageNum = newPageNum;
                        }

                        gridLayoutHelper.setItemCount(data.size());
                        layoutManager.setLayoutHelpers(helpers);
                        if (data.size() == 0) {
                            tipLayout.showEmpty();
                        } else {
                            tipLayout.showContent();
                        }

                        adapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * Null or empty filter fields are left out; pageSize and pageNumber are always sent. Example:
     * category "12", PRICE_ASC, no brand, page 1 gives productCategoryId=12, orderType=PRICE_ASC,
     * pageSize and pageNumber=1.
     */
    private Map BuildRequestParams(int newPageNum) {
        Map<String,String> params = new HashMap<>();

        if(!TextUtils.isEmpty(categoryID)){
            params.put("productCategoryId",categoryID);
        }
        if(!TextUtils.isEmpty(productTagId)){
            params.put("productTagId",productTagId);
        }
        if(!TextUtils.isEmpty(orderType)){
            params.put("orderType",orderType);
        }
        if (!TextUtils.isEmpty(brandId)){
            params.put("brandIds",brandId);
        }
        params.put("pageSize",String.valueOf(pageSize));
        params.put("pageNumber",String.valueOf(newPageNum));
        return params;
    }

}
