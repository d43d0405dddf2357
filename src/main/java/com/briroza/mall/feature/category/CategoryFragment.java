/*
 * Shows a two-pane category screen: a left list of top-level navigation entries and three
 * right-hand lists, of which the click handler shows one at a time. On start it fills the left
 * list from the server, placing the response between a synthetic hot-recommend entry at the front
 * and a synthetic hot-brand entry at the end, then loads the hot-recommend content. Tapping a left
 * entry stores its position in checkPosition, which drives both the highlight and the choice of
 * right pane: the first entry shows recommendations, the last shows hot brands, and any other
 * fetches that category's subcategories with an ad tag derived from its name. Each right-side row
 * hosts a grid with its own child adapter, and ad banners sit in list headers whose click opens a
 * goods detail page or a web view. An unread-message dot follows a stored flag at start and
 * event-bus messages afterwards.
 */
package com.briroza.mall.feature.category;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.Brand;
import com.briroza.mall.bean.CategoryBean;
import com.briroza.mall.bean.CategoryNavigation;
import com.briroza.mall.bean.CategoryRecommend;
import com.briroza.mall.bean.HotBrandDto;
import com.briroza.mall.bean.OtherCategoriesBean;
import com.briroza.mall.feature.center.CategoryGoodsListActivity;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.briroza.mall.feature.home.SearchKeyActivity;
import com.briroza.mall.feature.news.NewsCentreActivity;
import com.obvira.activity.BaseFragment;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.StringUtil;
import com.obvira.widget.NGridView;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类界面
 */
public class CategoryFragment extends BaseFragment {

    //左侧的listView
    private QuickAdapter<CategoryNavigation> leftNavigationAdapter;

    //右侧热门推荐的listView
    private QuickAdapter<CategoryRecommend> rightRecommendAdapter;
    //右侧其他推荐的listView
    private QuickAdapter<CategoryBean> rightAdapter;

    //列表中要绑定的数据
    private List<CategoryNavigation> leftDatas = new ArrayList<>();
    /**
     * Holds the single recommendation response wrapped as a one-element list, so the recommend
     * adapter renders exactly one group row.
     */
    private List<CategoryRecommend> rightHotRecommendDatas = new ArrayList<>();
    /**
     * Subcategory groups of the currently selected middle navigation entry; replaced as a whole on
     * every successful fetch.
     */
    private List<CategoryBean> rightDatas = new ArrayList<>();

    /**
     * Cache of hot-brand groups; once it holds any entries, later taps on the last navigation
     * entry rebind from it instead of requesting again.
     */
    private List<HotBrandDto> rightHotBrandDatas = new ArrayList<>();

    /**
     * Image view inside the header of the hot-recommend list; captured in initFragment and filled
     * when recommendations arrive.
     */
    private ImageView rightRecAdsPictures;// 热门推荐的广告条
    /**
     * Image view inside the header of the subcategory list; its visibility and click target are
     * reset on each subcategory fetch.
     */
    private ImageView rightOtherAdsPictures;// 其他推荐的广告条

    @BindView(R.id.leftListView)
    ListView leftListView;
    @BindView(R.id.rightListView)
    ListView rightListView;
    /**
     * Covers the main area and switches between loading, content and network error; its reload
     * action is wired in initListener.
     */
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    /**
     * Separate status layout used only by the hot-brand request, so its loading state covers just
     * the brand area.
     */
    @BindView(R.id.tipLayout_right)
    TipLayout tipLayoutRight;
    @BindView(R.id.view_red_circle)
    View viewRedCircle;

    /**
     * Position of the selected left entry; starts at 0, so the synthetic hot-recommend entry is
     * highlighted before any tap. Written by the left click handler and read by every left row
     * render.
     */
    private int checkPosition;
    @BindView(R.id.rightListView_hot_recommend)
    ListView rightListViewHotRecommend;
    @BindView(R.id.rightListView_hot_brand)
    ListView rightListViewHotBrand;

    //右侧热门品牌的listView
    private QuickAdapter<HotBrandDto> rightBrandAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_category;
    }


    /**
     * Adapters are created first because the list views are bound to them below, and the network
     * load starts last, once every list has an adapter to receive data.
     */
    @Override
    public void initFragment(Bundle savedInstanceState) {
        // 小红点
        if (Hawk.get("has_unread_message", false)) {
            // The initial dot state comes from the stored unread flag, defaulting to hidden when
            // the key is absent; onEventComing keeps it in step afterwards.
            viewRedCircle.setVisibility(View.VISIBLE);
        } else {
            viewRedCircle.setVisibility(View.GONE);
        }
        //初始化适配器
        initNavigationAdapter();

        initRecommendAdapter();
        initOtherCategoriesAdapter();

        initRightHotBrandAdapter();

        leftListView.setAdapter(leftNavigationAdapter);

        // header
        View headView_other = LayoutInflater.from(activity).inflate(R.layout.item_headerview_category_ads, null);
        rightOtherAdsPictures = (ImageView) headView_other.findViewById(R.id.iv_banner);
        // The header is added before setAdapter, which ListView required on older platform
        // versions; the banner image view was kept above so responses can fill it later.
        rightListView.addHeaderView(headView_other);
        rightListView.setAdapter(rightAdapter);

        // 热门推荐列表
        View headView_rec = LayoutInflater.from(activity).inflate(R.layout.item_headerview_category_ads, null);
        rightRecAdsPictures = (ImageView) headView_rec.findViewById(R.id.iv_banner);
        // Same header layout as the subcategory list, inflated separately so each list owns its
        // own banner view.
        rightListViewHotRecommend.addHeaderView(headView_rec);
        rightListViewHotRecommend.setAdapter(rightRecommendAdapter);

        // The hot-brand list gets no header banner.
        rightListViewHotBrand.setAdapter(rightBrandAdapter);

        // A successful navigation load also triggers the hot-recommend request, so both panes fill
        // from this one call.
        getNavigationFromNet();
        personCenter();
    }

    private void initRecommendAdapter() {
        // Adapter for the hot-recommend list; each CategoryRecommend becomes a group row with a
        // fixed title and a grid of recommended categories.
        rightRecommendAdapter = new QuickAdapter<CategoryRecommend>(activity, R.layout.item_category_group) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CategoryRecommend item) {
                // name
                helper.setText(R.id.tv_name, "热门推荐");
                NGridView gridView = helper.getView(R.id.gridView);
                helper.setOnClickListener(R.id.tv_more, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more link ignores the row's item and always opens the hot-recommend
                        // goods list with fixed arguments.
                        CategoryGoodsListActivity.openHotRecommed(activity, "热门推荐", "2");
                    }
                });
                setChildCategoriesAdapter(item, gridView);
            }

            // Reuses the grid's existing adapter when the row view already has one, clearing and
            // refilling it; otherwise it creates an adapter, fills it and attaches it. Unlike the
            // other grids, recommended categories are not capped at nine cells.
            private void setChildCategoriesAdapter(CategoryRecommend item, NGridView gridView) {
                QuickAdapter<CategoryBean> childAdapter = (QuickAdapter<CategoryBean>) gridView.getAdapter();
                if (childAdapter == null) {
                    childAdapter = new QuickAdapter<CategoryBean>(activity, R.layout.item_category_goods) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, final CategoryBean item) {
                            // name
                            helper.setText(R.id.tv_name, item.name);
                            // setPicture
                            GlideUtil.loadUndistorted(item.categoryImage, (ImageView) helper.getView(R.id.iv_picture));
                            // onclick
                            helper.setOnClickListener(R.id.ll_category_child, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each cell opens the goods list for that category by name and
                                    // id.
                                    CategoryGoodsListActivity.open(activity, item.name, item.id);
                                }
                            });
                        }
                    };
                    // A null or empty recCategory leaves the new grid with no cells.
                    if ((item.recCategory != null) && !item.recCategory.isEmpty()) {
                        List<CategoryBean> categoriesTreeBeen = item.recCategory;
                        childAdapter.addAll(categoriesTreeBeen);
                    }
                    gridView.setAdapter(childAdapter);
                } else {
                    childAdapter.clear();
                    if ((item.recCategory != null) && !item.recCategory.isEmpty()) {
                        List<CategoryBean> categoriesTreeBeen = item.recCategory;
                        childAdapter.addAll(categoriesTreeBeen);
                    }
                }
            }
        };
    }

    private void initNavigationAdapter() {
        // Adapter for the left navigation list; rendering depends on checkPosition and the click
        // handler decides which right pane is shown.
        leftNavigationAdapter = new QuickAdapter<CategoryNavigation>(activity, R.layout.item_category_left) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CategoryNavigation item) {
                // name
                helper.setText(R.id.tv_name, item.name);
                TextView textView = helper.getView(R.id.tv_name);
                // Exactly one row, the one at checkPosition, gets the main text color and larger
                // size; all others get the grey color and smaller size. Rows are redrawn through
                // notifyDataSetChanged after a tap, so the highlight moves.
                if (helper.getPosition() == checkPosition) {
                    helper.setTextColorRes(R.id.tv_name, R.color.text_color_main);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px30dp));
                } else {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#4d4d4d"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px26dp));
                }
                // onclick
                helper.setOnClickListener(R.id.rl_name, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 请求数据
                        checkPosition = helper.getPosition();
                        leftNavigationAdapter.notifyDataSetChanged();
                        // Picks the pane by position: 0 is the synthetic hot-recommend entry and
                        // size minus one the synthetic hot-brand entry. With 3 server entries,
                        // leftDatas has 5 items, so position 4 shows brands, 0 shows
                        // recommendations, and 1 to 3 fetch subcategories. With none, size is 2
                        // and positions 0 and 1 map to recommend and brand.
                        if (checkPosition != leftDatas.size() - 1) {
                            if (checkPosition == 0) {
                                // Returning to position 0 only toggles visibility and makes no
                                // request, so the recommendation loaded with the navigation stays
                                // on screen.
                                rightRecAdsPictures.setVisibility(View.VISIBLE);
                                rightListViewHotRecommend.setVisibility(View.VISIBLE);
                                rightListViewHotBrand.setVisibility(View.GONE);
                                rightListView.setVisibility(View.GONE);
                                rightOtherAdsPictures.setVisibility(View.GONE);
                            } else {
                                rightOtherAdsPictures.setVisibility(View.VISIBLE);// 设为显示
                                rightListView.setVisibility(View.VISIBLE);
                                rightRecAdsPictures.setVisibility(View.GONE);
                                rightListViewHotRecommend.setVisibility(View.GONE);
                                rightListViewHotBrand.setVisibility(View.GONE);
                                // 传递 category id 请求二级分类数据
                                int adTag = getCategoryAdTag(item);
                                getCategoryOtherFromServer(item.id, adTag);
                            }
                        } else { // 点击的是最后一个
                            // The two category lists are hidden and the brand list shown; its data
                            // comes from the cache when filled, else from the network.
                            rightListView.setVisibility(View.GONE);
                            rightListViewHotRecommend.setVisibility(View.GONE);
                            rightListViewHotBrand.setVisibility(View.VISIBLE);
                            getHotBrandData();
                        }
                    }
                });
            }
        };
    }

    /**
     * 排除中间的“热门推荐”和“热门品牌”这两个特殊项，剩下的项都是有广告条的
     *
     * @return int
     */
    private int getCategoryAdTag(CategoryNavigation item) {
        // Maps six known category names to fixed ad position tags, 29 through 34; a null item, an
        // empty name or any other name yields 0. Matching is by exact string, so a category whose
        // name differs in any character gets 0.
        int adTag = 0;
        if ((item != null) && !TextUtils.isEmpty(item.name)) {
            switch (item.name) {
                case "美容彩妆":
                    adTag = 29;
                    break;
                case "母婴专区":
                    adTag = 30;
                    break;
                case "营养保健":
                    adTag = 31;
                    break;
                case "家居个护":
                    adTag = 32;
                    break;
                case "进口美食":
                    adTag = 33;
                    break;
                case "奶粉纸尿裤":
                    adTag = 34;
                    break;
                default:
                    break;
            }
        }
        return adTag;
    }

    /**
     * 通过分类请求二级分类数据
     *
     * @param productCategoryId 分类Id
     * @param adPositionTag     广告位标识
     */
    private void getCategoryOtherFromServer(String productCategoryId, int adPositionTag) {
        // Shows loading on the main tip layout, then requests subcategories for the given id and
        // tag through compose(applySchedulers()) and the RequestCallBack below.
        tipLayout.showLoading();
        MyHttpClient.sClient.createApi(GoodsApi.class).categoryOther(productCategoryId, adPositionTag).compose(applySchedulers())
                .subscribe(new RequestCallBack<OtherCategoriesBean>() {
                    @Override
                    public void success(OtherCategoriesBean response) {
                        tipLayout.showContent();
                        // Both the field list and the adapter are cleared before adding, so each
                        // response replaces the previous category's groups instead of appending.
                        rightDatas.clear();
                        rightAdapter.clear();
                        rightDatas.addAll(response.categorys);
                        rightAdapter.addAll(rightDatas);
                        // 设置广告图片
                        try {
                            // Only the first banner entry is used; an entry with an empty path
                            // hides the banner, otherwise the image is loaded and the click target
                            // set from that entry.
                            if ((response.banner != null) && !response.banner.isEmpty()) {
                                final AdsPicture adsPicture = response.banner.get(0);
                                if (StringUtil.isEmpty(adsPicture.path)) {
                                    rightOtherAdsPictures.setVisibility(View.GONE);
                                } else {
                                    rightOtherAdsPictures.setVisibility(View.VISIBLE);// 设为显示
                                    // 广告条要显示的逻辑
                                    GlideUtil.loadUndistorted(adsPicture.path, rightOtherAdsPictures);
                                    rightOtherAdsPictures.setOnClickListener(new OnClickListener() {@Override
                                    public void onClick(View v) {
                                        // A URL starting with the fixed goods-detail prefix is
                                        // treated as a goods link: everything after the prefix
                                        // becomes the goods id, so the prefix followed by 123
                                        // opens goods 123 in the app. Any other URL opens in the
                                        // in-app web view with the banner title.
                                        if (adsPicture.url.startsWith("https://web.shop.example/#/goods/detail/?goodsid=")) {
                                            // 商品
                                            String goodsId = adsPicture.url.substring("https://web.shop.example/#/goods/detail/?goodsid=".length(), adsPicture.url.length());
                                            GoodsDetailActivity.openNormalDetail(activity, goodsId);
                                        } else {
                                            // 其他链接
                                            JumpWebViewActivity.open(activity, adsPicture.title, adsPicture.url, true);
                                        }
                                    }
                                    });
                                }
                            } else {
                                // With no banner entries, an empty path is passed to the image
                                // loader and the visibility set by the click handler stays as it
                                // was.
                                GlideUtil.loadUndistorted("", rightOtherAdsPictures);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // Failure switches the main area to the network-error state, whose reload
                        // action reloads the navigation rather than repeating this request.
                        tipLayout.showNetError();
                    }
                });
    }

    private void initRightHotBrandAdapter() {
        // Adapter for the hot-brand list; each HotBrandDto becomes a titled group whose grid shows
        // its brands.
        rightBrandAdapter = new QuickAdapter<HotBrandDto>(activity, R.layout.item_category_group) {
            @Override
            protected void convert(BaseAdapterHelper helper, final HotBrandDto item) {
                // name
                helper.setText(R.id.tv_name, item.name);

                NGridView gridView = helper.getView(R.id.gridView);
                // An id of "-1" marks the group that leads to the full brand list: its more link
                // gets a different label and opens the brand screen without a type, while other
                // groups open it filtered by their own name.
                if ("-1".equals(item.id)) {
                    helper.setText(R.id.tv_more, "查看全部品牌");
                } else {
                    helper.setText(R.id.tv_more, "查看更多");
                }

                helper.setOnClickListener(R.id.tv_more, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("-1".equals(item.id)) {
                            AllBrandActivity.openActivity(activity);
                        } else {
                            AllBrandActivity.openActivityType(activity, item.name);
                        }
                    }
                });

                setChildCategoriesAdapter4HotBrand(item, gridView);
            }

            private void setChildCategoriesAdapter4HotBrand(HotBrandDto item, NGridView gridView) {
                // Same reuse pattern as the category grids, except the adapter is set on the grid
                // again on the reuse path too. Brands are capped at nine cells: a group with 12
                // brands shows subList(0, 9), its first nine.
                QuickAdapter<Brand> childAdapter = (QuickAdapter<Brand>) gridView.getAdapter();
                if (childAdapter == null) {
                    childAdapter = new QuickAdapter<Brand>(activity, R.layout.item_category_goods) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, final Brand item) {
                            // name
                            helper.setText(R.id.tv_name, item.name);
                            // setPicture
                            GlideUtil.loadUndistorted(item.logo, (ImageView) helper.getView(R.id.iv_picture));

                            helper.setOnClickListener(R.id.ll_category_child, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each brand cell opens a goods list for that brand by name
                                    // and id.
                                    CategoryGoodsListActivity.openBrandGoodsList(activity, item.name, item.id);
                                }
                            });
                        }
                    };
                    if (item.brands != null) {
                        List<Brand> brandChildren = item.brands;
                        if (brandChildren.size() > 9) {
                            childAdapter.addAll(brandChildren.subList(0, 9));
                        } else {
                            childAdapter.addAll(brandChildren);
                        }
                    }
                    gridView.setAdapter(childAdapter);
                } else {
                    childAdapter.clear();
                    if (item.brands != null) {
                        List<Brand> brandChildren = item.brands;
                        if (brandChildren.size() > 9) {
                            childAdapter.addAll(brandChildren.subList(0, 9));
                        } else {
                            childAdapter.addAll(brandChildren);
                        }
                    }
                    gridView.setAdapter(childAdapter);
                }
            }
        };
    }

    private void initOtherCategoriesAdapter() {
        // Adapter for the subcategory list; each CategoryBean is a group row whose grid shows its
        // children.
        rightAdapter = new QuickAdapter<CategoryBean>(activity, R.layout.item_category_group) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CategoryBean item) {
                // name
                helper.setText(R.id.tv_name, item.name);
                NGridView gridView = helper.getView(R.id.gridView);
                helper.setOnClickListener(R.id.tv_more, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group's more link opens the goods list for the group category
                        // itself, while grid cells open their own child categories.
                        CategoryGoodsListActivity.open(activity, item.name, item.id);
                    }
                });
                setChildCategoriesAdapter(item, gridView);
            }

            private void setChildCategoriesAdapter(CategoryBean item, NGridView gridView) {
                // Reuses or creates the grid adapter as in the other group adapters; children
                // beyond the ninth are left out of the grid.
                QuickAdapter<CategoryBean> childAdapter = (QuickAdapter<CategoryBean>) gridView.getAdapter();
                if (childAdapter == null) {
                    childAdapter = new QuickAdapter<CategoryBean>(activity, R.layout.item_category_goods) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, final CategoryBean item) {
                            // name
                            helper.setText(R.id.tv_name, item.name);
                            // setPicture
                            GlideUtil.loadUndistorted(item.categoryImage, (ImageView) helper.getView(R.id.iv_picture));

                            helper.setOnClickListener(R.id.ll_category_child, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CategoryGoodsListActivity.open(activity, item.name, item.id);
                                }
                            });
                        }
                    };
                    if (item.children != null) {
                        // A null children list leaves the grid empty; subList is a view over the
                        // response list rather than a copy.
                        List<CategoryBean> categoriesTreeBeen = item.children;
                        if (categoriesTreeBeen.size() > 9) {
                            childAdapter.addAll(categoriesTreeBeen.subList(0, 9));
                        } else {
                            childAdapter.addAll(categoriesTreeBeen);
                        }
                    }
                    gridView.setAdapter(childAdapter);
                } else {
                    childAdapter.clear();
                    if (item.children != null) {
                        List<CategoryBean> categoriesTreeBeen = item.children;
                        if (categoriesTreeBeen.size() > 9) {
                            childAdapter.addAll(categoriesTreeBeen.subList(0, 9));
                        } else {
                            childAdapter.addAll(categoriesTreeBeen);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void initListener() {
        // Reload starts again from the navigation request, which on success also reloads the
        // hot-recommend pane.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                getNavigationFromNet();
            }
        });
    }

    @OnClick({R.id.fl_msg, R.id.iv_scanning, R.id.ll_title_search})
    public void onClick(View view) {
        // Opens the message centre for the message icon and the search screen for the search bar;
        // any other bound view falls to default and does nothing.
        switch (view.getId()) {
            case R.id.fl_msg:
                NewsCentreActivity.openActivity(activity);
                break;
            case R.id.ll_title_search:// 搜索
                this.startActivity(null, SearchKeyActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器下载数据
     * 一级类目
     */
    private void getNavigationFromNet() {
        // Loads the top-level navigation into the left list, then chains the hot-recommend
        // request.
        tipLayout.showLoading();
        MyHttpClient.sClient.createApi(GoodsApi.class).getNavigation().compose(applySchedulers())
                .subscribe(new RequestCallBack<List<CategoryNavigation>>() {
                    @Override
                    public void success(List<CategoryNavigation> response) {
                        tipLayout.showContent();
                        // The two synthetic entries have only a name set; the click handler
                        // recognises them by position, not by any field.
                        CategoryNavigation categoryRec = new CategoryNavigation();
                        categoryRec.name = "热门推荐";
                        CategoryNavigation categoryBrand = new CategoryNavigation();
                        categoryBrand.name = "热门品牌";
                        leftDatas.clear();
                        // Order matters: recommend first, server entries in between, brand last,
                        // because the click handler treats index 0 and the last index as these
                        // entries.
                        leftDatas.add(categoryRec);
                        leftDatas.addAll(response);
                        leftDatas.add(categoryBrand);
                        // The adapter is rebuilt from leftDatas on every success, so a reload does
                        // not duplicate entries; checkPosition is not reset here, so the highlight
                        // keeps its previous index.
                        leftNavigationAdapter.clear();
                        leftNavigationAdapter.addAll(leftDatas);

                        // 默认显示热门推荐列表
                        getCategoryRecommendFromServer();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // Failure shows the network error with the reload action, leaving the left
                        // list as it was.
                        tipLayout.showNetError();
                    }
                });
    }

    /**
     * 请求热门推荐的数据
     */
    private void getCategoryRecommendFromServer() {
        // Called only from the navigation success callback, so the recommend pane is filled once
        // per navigation load.
        tipLayout.showLoading();
        MyHttpClient.sClient.createApi(GoodsApi.class).categoryRecommend().compose(applySchedulers())
                .subscribe(new RequestCallBack<CategoryRecommend>() {
                    @Override
                    public void success(CategoryRecommend response) {
                        tipLayout.showContent();
                        rightHotRecommendDatas.clear();
                        // The response is a single object, wrapped into a one-element list so the
                        // list adapter shows one group row.
                        rightHotRecommendDatas.add(response);
                        rightRecommendAdapter.clear();
                        rightRecommendAdapter.addAll(rightHotRecommendDatas);

                        // 设置广告图片
                        try {
                            // Banner handling matches the subcategory request, except that with no
                            // banner entries the banner view is left untouched.
                            if ((response.banner != null) && !response.banner.isEmpty()) {
                                final AdsPicture adsPicture = response.banner.get(0);
                                if (StringUtil.isEmpty(adsPicture.path)) {
                                    rightRecAdsPictures.setVisibility(View.GONE);
                                } else {
                                    rightRecAdsPictures.setVisibility(View.VISIBLE);// 设为显示
                                    // 广告条要显示的逻辑
                                    GlideUtil.loadUndistorted(adsPicture.path, rightRecAdsPictures);
                                    rightRecAdsPictures.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (adsPicture.url.startsWith("https://web.shop.example/#/goods/detail/?goodsid=")) {
                                                // 商品
                                                String goodsId = adsPicture.url.substring("https://web.shop.example/#/goods/detail/?goodsid=".length(), adsPicture.url.length());
                                                GoodsDetailActivity.openNormalDetail(activity, goodsId);
                                            } else {
                                                // 其他链接
                                                JumpWebViewActivity.open(activity, adsPicture.title, adsPicture.url, true);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.showNetError();
                    }
                });
    }

    /**
     * 请求热门品牌的数据
     */
    private void getHotBrandData() {
        // Serves from the cache when it holds any entries; an empty server response leaves the
        // cache empty, so the next tap requests again.
        if ((rightHotBrandDatas != null) && (rightHotBrandDatas.size() > 0)) {
            rightBrandAdapter.clear();
            rightBrandAdapter.addAll(rightHotBrandDatas);
        } else {
            getHotBrandFromNet();
        }
    }

    private void getHotBrandFromNet() {
        // Uses the right-side tip layout, so the loading state covers only the brand area and the
        // left list stays usable.
        tipLayoutRight.showLoading();
        MyHttpClient.sClient.createApi(GoodsApi.class).hotBrand().compose(applySchedulers())
                .subscribe(new RequestCallBack<List<HotBrandDto>>() {

                    @Override
                    public void success(List<HotBrandDto> response) {
                        tipLayoutRight.showContent();
                        rightHotBrandDatas.clear();
                        // Cache and adapter are both replaced, and the cache is what later taps
                        // rebind from.
                        rightHotBrandDatas.addAll(response);
                        rightBrandAdapter.clear();
                        rightBrandAdapter.addAll(rightHotBrandDatas);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // On failure the area returns to content without touching the cache; since
                        // the cache is still empty, the next tap on the last entry requests again.
                        tipLayoutRight.showContent();
                    }
                });
    }

    private void personCenter() {
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only the two message events change the dot, after the base handling runs: reading a
        // message hides it and a new message shows it; other codes are ignored here.
        switch (eventCenter.getEventCode()) {
            case EventBusConst.READ_NEW_MESSAGE:
                viewRedCircle.setVisibility(View.GONE);
                break;
            case EventBusConst.NEW_MESSAGE:
                viewRedCircle.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


}
