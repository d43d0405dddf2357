/*
 * Shows a paged product feed for one navigation url on a VirtualLayout RecyclerView that stacks up
 * to five MilkAdapter sections: banner, categories, a hot-sale title, a center ad image, and
 * goods. The first request clears every section and refills it from page 1. Each load-more request
 * appends the next page of goods. fillData rebuilds the section list after each response and skips
 * empty sections. When the server sends no banners, categories or goods, blank placeholder items
 * are inserted so that those sections still render.
 */
package com.briroza.mall.feature.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.briroza.mall.R;
import com.briroza.mall.api.IndexApi;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.CategoryBean;
import com.briroza.mall.bean.CategoryGoodsListBean;
import com.briroza.mall.bean.MilkBigBean;
import com.briroza.mall.feature.home.adapter.MilkAdapter;
import com.obvira.constant.AppConst;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.LogUtil;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MilkFragment extends ScrollAbleFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The layout manager and delegate adapter are created in initFragment. fillData replaces the
     * delegate's sub-adapter list from the adapters field each time it runs.
     */
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    private List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    private MilkAdapter<AdsPicture> bannerAdapter;
    private MilkAdapter<CategoryBean> categoryAdapter;
    private MilkAdapter<String> hotSaleProAdapter;
    private MilkAdapter<AdsPicture> hotImageAdapter;
    private MilkAdapter<CategoryGoodsListBean> goodsAdapter;
    /**
     * Last goods page that has been loaded. Load-more requests pageNum + 1, and the page advances
     * only when that page returns items.
     */
    private int pageNum = 1;
    private String url;

    /**
     * Creates the fragment with the feed url stored in its arguments under "url"; onGetBundle
     * reads it back.
     */
    public static MilkFragment getInstance(@NonNull String url) {
        MilkFragment fragment = new MilkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        url = bundle.getString("url");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_milk;
    }

    @Override
    public void initFragment(Bundle state) {
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The shared pool keeps up to 40 recycled views of view type 5.
        viewPool.setMaxRecycledViews(5, 40);

        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);

        initAdapter();
        // The reload button in the error view repeats the full first-page request.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                getBanner_SubCategory_GoodsList();
            }
        });
        tipLayout.showLoading();
        getBanner_SubCategory_GoodsList();

        initRefresh();
    }

    private void initRefresh() {
        // Pull-to-refresh is off, so the first page loads only at start or on reload. Load-more
        // fires automatically near the end, even when the content is shorter than the screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore(pageNum + 1);
            }
        });
    }

    private void initAdapter() {
        // view types: 0 banner, 1 category, 2 hot-sale title, 3 center image, 4 goods
        bannerAdapter = new MilkAdapter<AdsPicture>(activity, MilkAdapter.BANNER);
        categoryAdapter = new MilkAdapter<CategoryBean>(activity, MilkAdapter.CATEGORY);
        hotSaleProAdapter = new MilkAdapter<String>(activity, MilkAdapter.TITLE);
        hotImageAdapter = new MilkAdapter<AdsPicture>(activity, MilkAdapter.IMAGE);
        goodsAdapter = new MilkAdapter<CategoryGoodsListBean>(activity, MilkAdapter.GOODS);
    }

    /**
     * Builds the section order: banner, category, then (only when goods exist) title, optional
     * center image, and goods. The title gets its single text item only the first time it is
     * empty, so repeated calls do not duplicate it. With no goods, the title and center image are
     * left out even if the image has data.
     */
    private void fillData() {
        adapters.clear();
        if (bannerAdapter.getItemCount() != 0) adapters.add(bannerAdapter);
        if (categoryAdapter.getItemCount() != 0) adapters.add(categoryAdapter);
        if (goodsAdapter.getItemCount() != 0) {
            if (hotSaleProAdapter.getItemCount() == 0) hotSaleProAdapter.add("热卖产品");
            adapters.add(hotSaleProAdapter);
            if (hotImageAdapter.getItemCount() != 0) adapters.add(hotImageAdapter);
            adapters.add(goodsAdapter);
        }
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Requests page 1 of the url's feed. On success it clears all sections, resets pageNum to 1,
     * refills them, and shows the content.
     */
    private void getBanner_SubCategory_GoodsList() {
        MyHttpClient.sClient.createApi(IndexApi.class)
                .navigation_category(url, 1, AppConst.PAGE_SIZE)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<MilkBigBean>() {
                    @Override
                    public void success(MilkBigBean response) {
                        // A null product list is treated as empty, which leads updateGoodsList to
                        // insert placeholders.
                        List<CategoryGoodsListBean> goodsBeanList = response.products != null ? response.products : new ArrayList<CategoryGoodsListBean>();

                        clearOldData();

                        pageNum = 1;
                        updateBanner(response.banner);
                        updateCategory(response.recCategory);
                        updateGoodsList(goodsBeanList);
                        if (response.centerAd != null && response.centerAd.size() > 0)
                            hotImageAdapter.addAll(response.centerAd);

                        fillData();
                        tipLayout.showContent();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // A successful load always leaves at least one banner item, even a
                        // placeholder. An empty banner section therefore means no success yet, so
                        // the error view is shown; otherwise the old content stays.
                        if (bannerAdapter.getItemCount() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                    }

                    private void clearOldData() {
                        bannerAdapter.clear();
                        categoryAdapter.clear();
                        hotImageAdapter.clear();
                        hotSaleProAdapter.clear();
                        goodsAdapter.clear();
                    }

                    // With no products, four blank CategoryGoodsListBean items are added so that
                    // the goods section still renders.
                    private void updateGoodsList(List<CategoryGoodsListBean> goodsBeanList) {
                        LogUtil.e("MilKFragment", "goodsBeanList.size() = " + goodsBeanList.size());
                        if (goodsBeanList.size() != 0) goodsAdapter.addAll(goodsBeanList);
                        else {
                            List<CategoryGoodsListBean> milkGoodsList = new ArrayList<CategoryGoodsListBean>();
                            for (int i = 0; i < 4; i++) {
                                milkGoodsList.add(new CategoryGoodsListBean());
                            }
                            goodsAdapter.addAll(milkGoodsList);
                        }
                    }

                    // Shows at most 8 categories. For example, 11 returned yields the first 8, and
                    // 3 yields all 3. A null or empty list yields 8 blank placeholders.
                    private void updateCategory(List<CategoryBean> categories) {
                        if (categories != null && categories.size() > 8) {
                            categoryAdapter.addAll(categories.subList(0, 8));
                        } else if (categories != null && categories.size() > 0) {
                            categoryAdapter.addAll(categories);
                        } else {
                            List<CategoryBean> commendCateInfoBeen = new ArrayList<CategoryBean>();
                            for (int i = 0; i < 8; i++) {
                                commendCateInfoBeen.add(new CategoryBean());
                            }
                            categoryAdapter.addAll(commendCateInfoBeen);
                        }
                    }

                    // hasBanner is reset before refilling. subList(0, size) covers the whole list,
                    // so both branches add every banner. With no banners, one placeholder with an
                    // empty path is added.
                    private void updateBanner(List<AdsPicture> banners) {
                        bannerAdapter.hasBanner = false;

                        int bannerAdvSize = banners != null ? banners.size() : 0;
                        if (bannerAdvSize > 0) {
                            if (bannerAdvSize > 1) {
                                bannerAdapter.addAll(banners.subList(0, bannerAdvSize));
                            } else bannerAdapter.addAll(banners);
                        } else {
                            List<AdsPicture> bannerAdvBeen = new ArrayList<AdsPicture>();
                            AdsPicture bannerAdvBean = new AdsPicture();
                            bannerAdvBean.path = "";
                            bannerAdvBeen.add(bannerAdvBean);
                            bannerAdapter.addAll(bannerAdvBeen);
                        }
                    }
                });
    }


    /**
     * On a non-empty page, appends the goods and advances pageNum. For example, with pageNum 2,
     * page 3 with items sets pageNum to 3. An empty or null page ends load-more with the
     * no-more-data state and resets pageNum to 1. A failure marks the load as failed and keeps
     * pageNum, so the next attempt asks for the same page.
     */
    private void loadMore(final int newPageNum) {
        MyHttpClient.sClient.createApi(IndexApi.class)
                .navigation_category(url, newPageNum, AppConst.PAGE_SIZE)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<MilkBigBean>() {
                    @Override
                    public void success(MilkBigBean response) {
                        List<CategoryGoodsListBean> products = response.products;
                        if (products != null && products.size() > 0) {
                            goodsAdapter.addAll(products);
                            pageNum = newPageNum;
                        }
                        fillData();
                        tipLayout.showContent();

                        if (products == null || products.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            pageNum = 1;
                        }
                        else refreshLayout.finishLoadMore(1000);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        refreshLayout.finishLoadMore(false);
                        tipLayout.showContent();
                    }
                });
    }


    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
