/*
 * Shows a two-column grid of goods that match a search keyword, with sort buttons (default, sales,
 * price) and a brand filter panel. initActivity wires the widgets and requests the brands and the
 * first goods page. getSearchResult loads a page after the first load, a reload, a sort change or
 * a filter confirm, and loadMore appends the next page when the list reaches its bottom. Both
 * calls set and clear the shared isHttpEnd flag, which the sort buttons and load-more check before
 * starting a request. Both also fill the one data list that the grid adapter reads. Brand picks
 * are kept as row positions in checkBrandPos and become a comma-joined brandId only on confirm.
 */
package com.briroza.mall.feature.home;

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
import com.briroza.mall.bean.Brand;
import com.briroza.mall.bean.SearchResultBean;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.widget.HtmlTextView;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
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
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends BaseActivity {
    @BindView(R.id.ll_title_layout)
    LinearLayout llTitleLayout;
    @BindView(R.id.tv_search_key)
    TextView tvSearchKey;
    @BindView(R.id.iv_dele)
    ImageView ivDelete;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.rb_multiple)
    RadioButton rbMultiple;
    @BindView(R.id.rb_sale)
    RadioButton rbSale;
    @BindView(R.id.rb_pri)
    RadioButton rbPri;
    @BindView(R.id.cb_filter)
    CheckBox cbFilter;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private VirtualLayoutAdapter adapter;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Row positions of ticked brands, as reported by the row helper. On confirm each one indexes
     * brandAdapter's data.
     */
    private List<Integer> checkBrandPos = new ArrayList<>();
    /**
     * Passed as the size argument of the brand request.
     */
    private static final int BRAND_SEARCH_SIZE = 40;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    /**
     * Set once the brand request returns at least one brand. Until then the filter checkbox
     * refuses to open the panel.
     */
    private boolean hasFilterDatas = false;
    /**
     * True means the next price tap sorts ascending and false means descending. The default and
     * sales buttons set it back to true.
     */
    private boolean isFirstOnClickPri = true;
    @BindView(R.id.tv_unfind_content)
    HtmlTextView tvUnfindContent;
    private int pageNumber = 1;
    /**
     * Items per page, sent with every goods request.
     */
    private int pageSize = 10;
    private String categoryName = "";
    private String categoryID = "";
    private String searchKey = "";
    private boolean isBrandGoodsList = false;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Sort sent with each goods request. It starts null, the default button sets it to an empty
     * string, and the sales and price buttons set one of the constants below.
     */
    private String orderType;
    private final String ORDER_TYPE_PRICE_ASC = "PRICE_ASC"; //升序
    private final String ORDER_TYPE_PRICE_DESC = "PRICE_DESC"; //降序
    private final String ORDER_TYPE_PRICE_SALES_DESC = "SALES_DESC"; //销量降序
    /**
     * Last page requested that left the list non-empty. loadMore asks for pageNum + 1 and resets
     * it to 1 when a page comes back empty.
     */
    private int pageNum = 1;
    private VirtualLayoutManager layoutManager;
    private GridLayoutHelper gridLayoutHelper;
    private RecyclerView.RecycledViewPool viewPool;
    /**
     * Comma-joined ids of the confirmed brands, or empty for no brand filter. Sent with each goods
     * request.
     */
    private String brandId = "";
    /**
     * Turns true after the first non-empty goods response and is never set back. Until then an
     * empty response shows the not-found note.
     */
    private boolean isSearchGoods;
    /**
     * Holds only the grid helper and is handed to the layout manager after each response.
     */
    private List<LayoutHelper> helpers = new LinkedList<LayoutHelper>();
    /**
     * Goods shown in the grid, filled by both request callbacks and read by the adapter by
     * position.
     */
    private List<SearchResultBean> data = new ArrayList<>();
    private Drawable checkBrandDrawable;
    private Drawable priNomalDrawable;
    private Drawable priLowDrawable;
    private Drawable priHightDrawable;
    private Drawable checkFilterDrawable;
    private Drawable unCheckFilterDrawable;
    /**
     * Tick of the all-brands header row. It is visible exactly when no brand is ticked.
     */
    private ImageView ivSelectAll;
    private QuickAdapter<Brand> brandAdapter;

    /**
     * Closes any running result page first, then opens a new one that carries the keyword.
     */
    public static void openHasSearchBar(@NonNull BaseActivity activity, String searchKey) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasSearchBar", true);
        bundle.putString("searchKey", searchKey);
        AppManager.getInstance().finishActivity(SearchResultActivity.class);
        activity.startActivity(bundle, SearchResultActivity.class);
    }

    /**
     * Keys absent from the bundle yield null or false and replace the field defaults.
     */
    @Override
    public void onGetBundle(Bundle bundle) {
        isBrandGoodsList = bundle.getBoolean("isBrandGoodsList");
        categoryName = bundle.getString("categoryName");
        categoryID = bundle.getString("categoryID");
        searchKey = bundle.getString("searchKey");
        brandId = bundle.getString("brandId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    /**
     * Steps run in this order: brand request, sort listeners, price icons, filter icons, brand
     * list, grid, paging. The grid setup must come before any goods request, because the goods
     * callbacks use gridLayoutHelper, layoutManager and adapter.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        llTitleLayout.setVisibility(View.VISIBLE);
        // The label shows the keyword the page was opened with.
        tvSearchKey.setText(searchKey);
        setTitleBar("牛奶");
        tipLayout.showLoading();
        getBrandsByKeyword();
        tvUnfindContent.setVisibility(View.GONE);
        clickMultipleSort();
        clickSalesSort();
        rbPri.setTag(false);
        rbPri.setOnClickListener(onPriClickListener);
        // The three price icons are neutral, ascending and descending. setCompoundDrawables draws
        // a drawable only within its set bounds, so each one gets bounds from its minimum size.
        priNomalDrawable = getResources().getDrawable(R.drawable.icon_jg_a);
        priLowDrawable = getResources().getDrawable(R.drawable.icon_jg_c);
        priHightDrawable = getResources().getDrawable(R.drawable.icon_jg_b);
        priNomalDrawable.setBounds(0, 0, priNomalDrawable.getMinimumWidth(), priHightDrawable.getMinimumHeight());
        priLowDrawable.setBounds(0, 0, priLowDrawable.getMinimumWidth(), priLowDrawable.getMinimumHeight());
        priHightDrawable.setBounds(0, 0, priHightDrawable.getMinimumWidth(), priHightDrawable.getMinimumHeight());
        initFilterDrawable();
        initBrandList();
        initRecyclerView();
        setRefreshListener();
        // Retries with the current pageNum, which is still 1 if no response with data has arrived.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                tipLayout.showLoading();
                getSearchResult(pageNum);
            }
        });
        tipLayout.showLoading();
        // isHttpEnd starts true, so page 1 is requested at once here.
        if (isHttpEnd) {
            getSearchResult(pageNum);
        }
    }

    /**
     * A tap while a request is running is rejected and the button is unchecked. Otherwise the sort
     * becomes sales descending, the price icon returns to neutral, and page 1 is fetched.
     * isFirstOnClickPri is reset so the next price tap sorts ascending.
     */
    private void clickSalesSort() {
        rbSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHttpEnd) {
                    showMessage("数据正在加载，请稍后重试");
                    rbSale.setChecked(false);
                    return;
                }
                rbPri.setCompoundDrawables(null, null, priNomalDrawable, null);
                LogUtil.simpleLog("把价格设置为普通状态的图片");
                orderType = ORDER_TYPE_PRICE_SALES_DESC;
                pageNum = 1;
                if (isHttpEnd) {
                    tipLayout.showLoading();
                    getSearchResult(pageNum);
                    isFirstOnClickPri = true;
                }
            }
        });
    }

    /**
     * Works like the sales button but sends an empty order type for the server's default order.
     */
    private void clickMultipleSort() {
        rbMultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHttpEnd) {
                    showMessage("数据正在加载，请稍后重试");
                    rbMultiple.setChecked(false);
                    return;
                }
                pageNum = 1;
                rbPri.setCompoundDrawables(null, null, priNomalDrawable, null);
                LogUtil.simpleLog("把价格设置为普通状态的图片");
                orderType = "";
                if (isHttpEnd) {
                    tipLayout.showLoading();
                    getSearchResult(pageNum);
                    isFirstOnClickPri = true;
                }
            }
        });
    }

    private void setRefreshListener() {
        // Pull-down refresh is off, so paging happens only through load-more at the bottom, even
        // when the list does not fill the screen.
        refreshLayout.setEnableRefresh(false); //是否启用下拉刷新功能
        refreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (isHttpEnd) {
                    loadMore(pageNum + 1);
                }
            }
        });
    }

    /**
     * False while a goods request is outstanding. It is set false when a request starts and true
     * in both callbacks. The brand request does not touch it.
     */
    boolean isHttpEnd = true;

    /**
     * Fetches page newPageNum with the current keyword, sort and brand filter. Unlike
     * getSearchResult it also closes the load-more footer.
     */
    private void loadMore(final int newPageNum) {
        isHttpEnd = false;
        MyHttpClient.sClient.createApi(GoodsApi.class)
                .getSearchResult(searchKey, newPageNum, pageSize, orderType, brandId)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<SearchResultBean>>() {
                    @Override
                    public void success(List<SearchResultBean> response) {
                        isHttpEnd = true;
                        // The load-more listener always passes pageNum + 1, which is at least 2,
                        // so this branch does not clear the list on that path.
                        if (newPageNum == 1) {
                            data.clear();
                        }

                        setData2UpdateUI(response);
                        // Example: with pageSize 10, pages 2 and 3 each append 10 goods. An empty
                        // page 4 ends loading and sets pageNum to 1. Load-more then stays off
                        // until getSearchResult loads page 1 and clears the no-more-data state.
                        if (response.size() == 0) {

                            refreshLayout.finishLoadMoreWithNoMoreData();
                            pageNum = 1;
                        } else {
                            // A non-empty page closes the footer after a 1000 ms delay.
                            refreshLayout.finishLoadMore(1000);
                        }

                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        isHttpEnd = true;
                        if (data.size() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                        showMessage(errStr);
                        refreshLayout.finishLoadMore(false);
                    }

                    // Before the first non-empty response, an empty one shows the not-found note.
                    // The first non-empty one hides the note and sets isSearchGoods for good. In
                    // every branch the response is appended.
                    private void setData2UpdateUI(final List<SearchResultBean> response) {
                        if (isSearchGoods) {
                            data.addAll(response);
                        } else {
                            if (response.size() == 0) {
                                if (!isSearchGoods) {
                                    unFindGoods();
                                }
                                data.addAll(response);
                            } else {
                                isSearchGoods = true;
                                tvUnfindContent.setVisibility(View.GONE);
                                data.addAll(response);
                            }
                        }

                        // pageNum follows the requested page only while the list holds something,
                        // so an empty first result keeps it at 1.
                        if (data.size() > 0) {
                            pageNum = newPageNum;
                        }
                        // The grid helper's item count decides how many positions it lays out, so
                        // it is updated and the helpers are set again before the adapter is
                        // notified.
                        gridLayoutHelper.setItemCount(data.size());
                        layoutManager.setLayoutHelpers(helpers);
                        // Example: if page 1 returns no goods, data stays empty and showEmpty
                        // runs. If it returns 3 goods, showContent runs.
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
     * Builds the layout manager, a shared view pool and one two-column grid helper, then attaches
     * the adapter. The adapter is built after layoutManager because VirtualLayoutAdapter takes the
     * manager in its constructor.
     */
    private void initRecyclerView() {
        //创建VirtualLayoutManager对象
        layoutManager = new VirtualLayoutManager(this);
        layoutManager.setLayoutViewFactory(new LayoutViewFactory() {
            @Override
            public View generateLayoutView(@NonNull Context context) {
                return new ImageView(context);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        //设置回收复用池大小，（如果一屏内相同类型的 View 个数比较多，需要设置一个合适的大小，防止来回滚动时重新创建 View）。
        viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 40 spare views of view type 5 for reuse.
        viewPool.setMaxRecycledViews(5, 40);

        setSearchResultGoodsListAdapter();
    /*
      设置带有背景色的GridLayoutHelper：2列。
     */
        gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(10);
        gridLayoutHelper.setHGap(10);
        gridLayoutHelper.setPadding(0, 10, 0, 10);
        gridLayoutHelper.setBgColor(Color.parseColor("#F3f4f5"));
        // With auto-expand off, a last row with a single goods item keeps its half width instead
        // of stretching across.
        gridLayoutHelper.setAutoExpand(false);
        helpers.add(gridLayoutHelper);
        recyclerView.setAdapter(adapter);
        layoutManager.setLayoutHelpers(helpers);
    }

    /**
     * 牛奶列表适配器
     */
    private void setSearchResultGoodsListAdapter() {
        // Every position uses the same goods item layout. Positions index data directly because
        // the one grid helper covers every item from 0.
        adapter = new VirtualLayoutAdapter(layoutManager) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new GoodsHolder(
                        LayoutInflater.from(activity).inflate(R.layout.vlayout_milk_goods, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                GoodsHolder goodsHolder = (GoodsHolder) holder;
                // Each bind replaces the row's click listener, so a reused holder opens the goods
                // it currently shows.
                final SearchResultBean searchBean = data.get(position);
                GlideUtil.loadUndistorted(searchBean.thumbnail, goodsHolder.ivGoods);
                goodsHolder.tvGoodsName.setText(searchBean.name);
                // Prices are shown as the yuan sign followed by the raw field value, with no
                // formatting.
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
     * Builds the brand filter list as an all-brands header above one row per brand. Tapping a
     * brand row toggles its position in checkBrandPos. Tapping the header clears every tick.
     */
    private void initBrandList() {
        checkBrandDrawable = getResources().getDrawable(R.drawable.icon_pay_suc);
        // The height bound reuses the minimum width, so the tick is drawn square.
        checkBrandDrawable.setBounds(0, 0, checkBrandDrawable.getMinimumWidth(), checkBrandDrawable.getMinimumWidth());
        brandAdapter = new QuickAdapter<Brand>(this, R.layout.item_brand) {
            @Override
            protected void convert(final BaseAdapterHelper helper, Brand item) {
                // Brand rows hide these two parts of the shared item layout. The header row is
                // inflated from the same layout and keeps them.
                helper.setVisible(R.id.view_divider_left, View.INVISIBLE)
                        .setVisible(R.id.tv_brand, View.INVISIBLE);
                helper.setText(R.id.tv_brand_name, item.name);
                ImageView imageView = (ImageView) helper.getView(R.id.iv_check);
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
                            // The cast makes remove drop the value rather than the element at that
                            // index. Example: with [3, 0], unticking row 0 leaves [3], whereas
                            // remove(0) would leave [0].
                            checkBrandPos.remove((Integer) helper.getPosition());
                        } else {
                            checkBrandPos.add(helper.getPosition());
                        }
                        // The header tick shows only while no brand is ticked.
                        if (checkBrandPos.size() > 0) {
                            ivSelectAll.setVisibility(View.INVISIBLE);
                        } else {
                            ivSelectAll.setVisibility(View.VISIBLE);
                        }
                        // A full refresh redraws every row's tick from checkBrandPos.
                        brandAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // Inflated with no parent, so no layout params from the list are applied at inflate time.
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
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(view);
        listView.setAdapter(brandAdapter);
    }

    /**
     * Prepares the ticked and unticked filter icons, with square bounds from the minimum width,
     * and sets the checkbox handler. With no brands loaded, the tap is undone and a message is
     * shown. Otherwise the box stays checked, takes the ticked icon and opens the brand panel. The
     * unticked icon returns only when confirm runs with nothing ticked.
     */
    private void initFilterDrawable() {
        checkFilterDrawable = getResources().getDrawable(R.drawable.icon_ss_pre);
        checkFilterDrawable.setBounds(0, 0, checkFilterDrawable.getMinimumWidth(),
                checkFilterDrawable.getMinimumWidth());
        unCheckFilterDrawable = getResources().getDrawable(R.drawable.icon_ss);
        unCheckFilterDrawable.setBounds(0, 0, unCheckFilterDrawable.getMinimumWidth(),
                unCheckFilterDrawable.getMinimumWidth());
        cbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasFilterDatas) {
                    showMessage("没有可筛选的品牌");
                    cbFilter.setChecked(false);
                    return;
                }
                cbFilter.setChecked(true);
                cbFilter.setCompoundDrawables(checkFilterDrawable, null, null, null);
                llFilter.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 没有找到相关的商品标签
     */
    private void unFindGoods() {
        // The note is shown once. Its text is added only while the view is empty, so repeated
        // empty responses do not add it twice.
        if (tvUnfindContent.getVisibility() != View.VISIBLE) {
            tvUnfindContent.setVisibility(View.VISIBLE);
            if (CheckUtil.isNull(tvUnfindContent.getText().toString())) {
                tvUnfindContent.addPartText("#999999", "该分类下没有相关的商品，示例商城为你准备以下\n优品，快来看看TA们当中有没有亲喜欢的呢！”", tvUnfindContent.getTextSize(), true);
            }
        }
    }

    /**
     * Handles clicks on the keyword label, the delete icon, and the reset and confirm buttons of
     * the brand panel.
     */
    @OnClick({R.id.tv_search_key, R.id.btn_reset, R.id.btn_confirm, R.id.iv_dele})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dele:
                // Clearing the keyword affects only later requests. The current grid is not
                // reloaded.
                tvSearchKey.setText("");
                searchKey = "";
                ivDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_search_key:
                // Closes any open keyword page so the reopened one starts from the current keyword.
                AppManager.getInstance().finishActivity(SearchKeyActivity.class);
                SearchKeyActivity.open(this, searchKey);
                break;
            case R.id.btn_reset:
                // Reset only clears the ticks in the panel. brandId keeps its last confirmed value
                // until confirm runs.
                ivSelectAll.setVisibility(View.VISIBLE);
                checkBrandPos.clear();
                brandAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_confirm:
                List<Brand> brandsBeen = brandAdapter.getData();
                // brandId is cleared first so an earlier selection does not carry over.
                brandId = "";
                if (checkBrandPos.size() == 0) {
                    brandId = "";
                    cbFilter.setChecked(false);
                    cbFilter.setCompoundDrawables(unCheckFilterDrawable, null, null, null);
                } else {
                    // Ids are joined in the order the brands were ticked. Example: ticking rows 2
                    // and then 0 gives the id of brand 2, a comma, then the id of brand 0.
                    for (int i : checkBrandPos) {
                        if (StringUtil.isEmpty(brandId)) {
                            brandId = brandsBeen.get(i).id;
                        } else {
                            brandId = brandId + "," + brandsBeen.get(i).id;
                        }
                    }
                }
                llFilter.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                // The transparent loading view keeps the grid visible while page 1 with the new
                // filter loads.
                tipLayout.showLoadingTransparent();
                getSearchResult(1);
                break;
        }
    }

    /**
     * 获取搜索的品牌集合
     */
    private void getBrandsByKeyword() {
        // Loads brands for the keyword into the filter list, replacing earlier ones.
        // hasFilterDatas is only ever set to true here, never back to false.
        MyHttpClient.sClient.createApi(GoodsApi.class)
                .brandsKey(searchKey, BRAND_SEARCH_SIZE)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<Brand>>() {
                    @Override
                    public void success(List<Brand> response) {
                        if (response.size() > 0) {
                            hasFilterDatas = true;
                        }
                        brandAdapter.clear();
                        brandAdapter.addAll(response);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                    }
                });
    }

    /**
     * Alternates the price sort. The first tap after start, or after the default or sales button,
     * sorts ascending, and the next tap sorts descending. Example: taps give ASC, DESC, ASC, and a
     * sales tap in between makes the next price tap ASC again.
     */
    private View.OnClickListener onPriClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtil.e("SearchResultActivity", "onPriClickListener");
            if (!isHttpEnd) {
                showMessage("数据正在加载，请稍后重试");
                rbPri.setChecked(false);
                return;
            }
            if (!isFirstOnClickPri) {
                LogUtil.simpleLog("价格从高到低");
                rbPri.setCompoundDrawables(null, null, priHightDrawable, null);
                orderType = ORDER_TYPE_PRICE_DESC;
                // The conditional flips the flag, the same as negating it.
                isFirstOnClickPri = !isFirstOnClickPri ? true : false;
            } else {
                LogUtil.simpleLog("价格从低到高");
                rbPri.setCompoundDrawables(null, null, priLowDrawable, null);
                orderType = ORDER_TYPE_PRICE_ASC;
                isFirstOnClickPri = !isFirstOnClickPri ? true : false;
            }
            pageNum = 1;
            // While the brand panel is open the new order is only stored. Confirm sends it with
            // page 1.
            if (llFilter.getVisibility() != View.VISIBLE && isHttpEnd) {
                tipLayout.showLoading();
                getSearchResult(1);
            }
        }
    };

    /**
     * Loads page newPageNum, clearing the list first when it is 1. Unlike loadMore it never closes
     * the load-more footer and never resets pageNum on an empty page.
     */
    private void getSearchResult(final int newPageNum) {
        isHttpEnd = false;
        MyHttpClient.sClient.createApi(GoodsApi.class)
                .getSearchResult(searchKey, newPageNum, pageSize, orderType, brandId)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<SearchResultBean>>() {
                    @Override
                    public void success(List<SearchResultBean> response) {
                        isHttpEnd = true;
                        if (newPageNum == 1) {
                            data.clear();
                            // A new first page can load more again.
                            refreshLayout.setNoMoreData(false);
                        }
                        setData2UpdateUI(response);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // Same error display as loadMore, without touching the footer.
                        isHttpEnd = true;
                        if (data.size() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                        showMessage(errStr);
                    }

                    // Merges the response the same way as the loadMore version: empty results
                    // before any goods show the not-found note, and the grid count and view state
                    // follow data.
                    private void setData2UpdateUI(final List<SearchResultBean> response) {
                        if (isSearchGoods) {
                            data.addAll(response);
                        } else {
                            if (response.size() == 0) {
                                if (!isSearchGoods) {
                                    unFindGoods();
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
     * Holds one goods cell. ButterKnife.bind fills the five annotated fields through
     * SearchResultActivity$GoodsHolder_ViewBinding, which assigns them directly, so they cannot be
     * private.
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
}
