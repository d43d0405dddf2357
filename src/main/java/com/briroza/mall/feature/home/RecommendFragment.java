/*
 * Builds the home recommend tab as one vertical list made of several sections, each a
 * RecommendAdapter with a fixed view type, placed inside a vlayout DelegateAdapter. On start it
 * shows a loading tip and sends two independent requests: one for the banner, hot-activity and
 * promotion sections, and one for page 1 of recommended goods. Each success refills its adapters
 * and calls fillData, which rebuilds the ordered section list from whichever adapters hold items.
 * Later goods pages come through the refresh layout's load-more callback and are tracked by
 * pageNum. A scroll listener adds up the vertical offset in totalDy to show or hide the
 * back-to-top button.
 */
package com.briroza.mall.feature.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.IndexApi;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.HotActivityBean;
import com.briroza.mall.bean.RecBigBean;
import com.briroza.mall.bean.RecGoodsBean;
import com.briroza.mall.feature.home.adapter.RecommendAdapter;
import com.obvira.constant.AppConst;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.LogUtil;
import com.obvira.widget.TipLayout;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 推荐
 */
public class RecommendFragment extends ScrollAbleFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.iv_to_top)
    ImageView ivToTop;

    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    /**
     * 顶部广告区域
     */
    private RecommendAdapter<AdsPicture> recAdAdapter;
    /**
     * 专题图片
     */
    private RecommendAdapter<RecBigBean.SpecialImgs> specialAdapter;
    /**
     * 查看更多品类
     */
    private RecommendAdapter<String> moreGroupTagAdapter;

    /**
     * 热门活动标题
     */
    private RecommendAdapter<String> titleAdapter;
    /**
     * 热门活动-第一栏
     */
    private RecommendAdapter<HotActivityBean> hotActivityTopAdapter;
    /**
     * 热门活动-第二栏
     */
    private RecommendAdapter<HotActivityBean> hotActivityBottomAdapter;
    /**
     * 标签-图片-活动商品
     */
    private RecommendAdapter<RecBigBean.Promotion> tagImageGoodsAdapter;
    /**
     * 商品标题
     */
    private RecommendAdapter<String> goodsTopAdapter;
    /**
     * 商品
     */
    private RecommendAdapter<RecGoodsBean> goodsAdapter;

    /**
     * Running sum of every dy the scroll listener reports, so it is how far the list sits below
     * its top in pixels; it starts at 0 because the list starts at the top.
     */
    private int totalDy = 0;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Takes no arguments, so the fragment needs nothing from a bundle.
     */
    public static RecommendFragment getInstance() {
        return new RecommendFragment();
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void initFragment(Bundle state) {
        // The layout manager must exist before the DelegateAdapter, which is built around it and
        // lays out its sub-adapters through it.
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The pool belongs to this list alone and keeps up to 40 recycled views of the TITLE view
        // type.
        viewPool.setMaxRecycledViews(RecommendAdapter.TITLE, 40);
        recyclerView.addOnScrollListener(scrollListener);
        // This is the only adapter the RecyclerView sees; it forwards to the sub-adapters that
        // fillData hands it later, so the list stays empty until then.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);

        // Creates the section adapters before any request starts, because both request callbacks
        // and fillData write into them.
        initAllAdapter();
        // Retrying from the error state repeats the whole first load, including both requests.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                getRecMostDataFromServer();
            }
        });
        getRecMostDataFromServer();
        initRefresh();

    }

    private void initRefresh() {
        // Pull-to-refresh is off, so only the bottom load-more gesture is wired here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        // Load-more can fire even when the first page is too short to fill the screen, so a short
        // page can still lead to the next one.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the page after the last one that returned items; pageNum itself only
                // moves inside loadMore's success.
                loadMore(pageNum + 1);
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example with screenWidth 1080: scrolls of 600 and 500 make totalDy 1100, which shows
            // the button; scrolling back 200 drops it to 900 and hides it again.
            totalDy += dy;
            // The threshold is one screen width of vertical travel, compared in pixels with the
            // inherited screenWidth.
            if (totalDy >= screenWidth) {
                ivToTop.setVisibility(View.VISIBLE);
            } else {
                ivToTop.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Each section adapter gets one fixed RecommendAdapter view type when it is built; the same
     * instances are reused for every later load, and only their contents change.
     */
    private void initAllAdapter() {
        recAdAdapter = new RecommendAdapter<>(activity, RecommendAdapter.IMAGE);
        specialAdapter = new RecommendAdapter<>(activity, RecommendAdapter.SPECIAL);
        moreGroupTagAdapter = new RecommendAdapter<>(activity, RecommendAdapter.TAG_MORE);
        titleAdapter = new RecommendAdapter<>(activity, RecommendAdapter.TITLE);
        hotActivityTopAdapter = new RecommendAdapter<>(activity, RecommendAdapter.PUSH_SALE_TOP);
        hotActivityBottomAdapter = new RecommendAdapter<>(activity, RecommendAdapter.PUSH_SALE_BOTTOM);
        tagImageGoodsAdapter = new RecommendAdapter<>(activity, RecommendAdapter.TAG_IMAGE_GOODS);
        goodsTopAdapter = new RecommendAdapter<>(activity, RecommendAdapter.TAG);
        goodsAdapter = new RecommendAdapter<>(activity, RecommendAdapter.GOODS);

    }

    /**
     * Ordered section list handed to the DelegateAdapter; its order is the top-to-bottom order on
     * screen, and fillData rebuilds it from scratch each time.
     */
    private List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
    /**
     * Last goods page that returned items; the first request loads page 1, so load-more asks for
     * pageNum + 1.
     */
    private int pageNum = 1;

    /**
     * Either request can call this any number of times: it clears the list and adds sections back,
     * so a section appears only while it holds items, except for the special and title sections.
     */
    private void fillData() {
        LogUtil.simpleLog("显示首页数据");
        adapters.clear();
        // The banner is left out while empty, for example when only the goods request has answered
        // so far; after the main request succeeds it always holds at least one entry.
        if (recAdAdapter.getItemCount() > 0) adapters.add(recAdAdapter);
        // The special-topic section is added even when empty; an empty adapter adds no rows.
        adapters.add(specialAdapter);
        // The fixed heading is added once and kept across reloads, because clearData does not
        // touch titleAdapter.
        if (titleAdapter.getItemCount() == 0) {
            titleAdapter.add("★示例商城-热门活动★");
        }
        adapters.add(titleAdapter);
        if (hotActivityTopAdapter.getItemCount() > 0) adapters.add(hotActivityTopAdapter);
        if (hotActivityBottomAdapter.getItemCount() > 0) adapters.add(hotActivityBottomAdapter);
        if (tagImageGoodsAdapter.getItemCount() > 0) adapters.add(tagImageGoodsAdapter);
        // The goods header is cleared and refilled each time so it holds exactly one entry, and it
        // appears only together with at least one goods item.
        if (goodsAdapter.getItemCount() > 0) {
            goodsTopAdapter.clear();
            goodsTopAdapter.add("好物推荐");
            adapters.add(goodsTopAdapter);
            adapters.add(goodsAdapter);
        }
        // setAdapters takes the new section order, and notifyDataSetChanged then redraws the whole
        // list.
        delegateAdapter.setAdapters(adapters);
        delegateAdapter.notifyDataSetChanged();
    }


    @OnClick({R.id.iv_to_top
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_to_top:
                // Scrolling back calls onScrolled with negative dy, which lowers totalDy, so the
                // button hides again once the offset is under one screen width.
                recyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void initListener() {
        // Only the special-topic section has a callback, and its goToHkO2O action just shows a
        // short toast.
        specialAdapter.setCallBack(new RecommendAdapter.CallBack() {
            @Override
            public void goToHkO2O() {
                Toast.makeText(MyApplication.getInstance(), "开发中，敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 推荐模块数据
     */
    private void getRecMostDataFromServer() {
        // The loading tip covers the content until the main request answers; the goods request
        // never changes the tip state.
        tipLayout.showLoading();
        MyHttpClient.sClient.createApi(IndexApi.class).getRecMostData()
                .compose(this.<RecBigBean>applySchedulers())
                .subscribe(new RequestCallBack<RecBigBean>() {
                    @Override
                    public void success(RecBigBean response) {
                        // Old data is cleared only on success, so a failed reload keeps the
                        // previous sections on screen.
                        clearData();
                        // Only the first central ad is used; if there is none, a placeholder with
                        // an empty path is added so the banner section still has one entry.
                        if (response.centralAd != null && !response.centralAd.isEmpty()) {
                            recAdAdapter.add(response.centralAd.get(0));
                        } else {
                            AdsPicture bannerAdvBean = new AdsPicture();
                            bannerAdvBean.path = "";
                            recAdAdapter.add(bannerAdvBean);
                        }
                        // The top row ends with exactly 2 entries and the bottom row with 3 or
                        // none; the two helpers below show how.
                        setData4HotActivityTop(response);
                        setData4HotActivityBottom(response);
                        // Promotions are added as they arrive; an empty list leaves this section
                        // out of fillData.
                        tagImageGoodsAdapter.addAll(response.promotion);

                        fillData();
                        tipLayout.showContent();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // recAdAdapter is empty only if no main load has ever succeeded, since
                        // every success adds at least one banner entry; in that case the error
                        // view with reload appears, otherwise the old content stays.
                        if (recAdAdapter.getItemCount() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                    }

                    // Always gives exactly two entries: the first two categories, or all of them
                    // padded with "暂无数据" placeholders that have empty ids. For example, 1 category
                    // gives that category plus one placeholder, and 0 gives two placeholders.
                    private void setData4HotActivityTop(RecBigBean response) {
                        int commendCateInfoSize;
                        if (response.recCategory.size() > 2) {
                            hotActivityTopAdapter.addAll(response.recCategory.subList(0, 2));
                        } else {
                            hotActivityTopAdapter.addAll(response.recCategory);
                            commendCateInfoSize = response.recCategory.size();
                            for (int i = commendCateInfoSize; i < 2; i++) {
                                HotActivityBean commendCateInfoBean = new HotActivityBean();
                                commendCateInfoBean.name = "暂无数据";
                                commendCateInfoBean.id = "";
                                hotActivityTopAdapter.add(commendCateInfoBean);
                            }
                        }
                    }

                    // Uses the categories at indices 2 to 4 as three entries. With 5 or more it
                    // takes indices 2, 3 and 4; with 3 or 4 it pads the rest with placeholders up
                    // to three, so 3 categories give one real entry and two placeholders; with 2
                    // or fewer it adds nothing, so fillData leaves the bottom row out.
                    private void setData4HotActivityBottom(RecBigBean response) {
                        int commendCateInfoSize;
                        if (response.recCategory.size() >= 5) {
                            hotActivityBottomAdapter.addAll(response.recCategory.subList(2, 5));
                        } else {
                            commendCateInfoSize = response.recCategory.size();
                            if (commendCateInfoSize > 2) {
                                hotActivityBottomAdapter.addAll(response.recCategory.subList(2, commendCateInfoSize));
                                for (int i = commendCateInfoSize; i < 5; i++) {
                                    HotActivityBean commendCateInfoBean = new HotActivityBean();
                                    commendCateInfoBean.name = "暂无数据";
                                    commendCateInfoBean.id = "";
                                    hotActivityBottomAdapter.add(commendCateInfoBean);
                                }
                            }
                        }
                    }

                    // titleAdapter, goodsTopAdapter and goodsAdapter are not cleared here; the
                    // goods list belongs to the separate goods request.
                    private void clearData() {
                        recAdAdapter.clear();
                        hotActivityTopAdapter.clear();
                        hotActivityBottomAdapter.clear();
                        tagImageGoodsAdapter.clear();
                        specialAdapter.clear();
                    }
                });
        //好物推荐
        MyHttpClient.sClient.createApi(IndexApi.class)
                .GoodProductRecommend(1, AppConst.PAGE_SIZE)
                .compose(this.<List<RecGoodsBean>>applySchedulers())
                .subscribe(new RequestCallBack<List<RecGoodsBean>>() {

                    @Override
                    public void success(List<RecGoodsBean> response) {
                        // Page 1 replaces the list rather than appending to it, and fillData shows
                        // it whichever of the two requests answers first.
                        goodsAdapter.clear();
                        goodsAdapter.addAll(response);
                        fillData();
                    }

                    // A failed first goods page leaves the goods section as it was and shows no
                    // tip or error.
                    @Override
                    public void fail(int errCode, String errStr) {

                    }
                });

    }


    /**
     * 加载更多商品推荐
     */
    private void loadMore(final int newPageNum) {
        // Fetches goods page newPageNum with the shared page size and appends it below the goods
        // already shown.
        MyHttpClient.sClient.createApi(IndexApi.class)
                .GoodProductRecommend(newPageNum, AppConst.PAGE_SIZE)
                .compose(this.<List<RecGoodsBean>>applySchedulers())
                .subscribe(new RequestCallBack<List<RecGoodsBean>>() {

                    @Override
                    public void success(List<RecGoodsBean> response) {
                        goodsAdapter.addAll(response);
                        // pageNum moves forward only for a non-empty page. For example, with
                        // pageNum 3, loadMore(4) returning items sets pageNum to 4.
                        if (response.size() != 0) {
                            pageNum = newPageNum;
                        }
                        fillData();
                        tipLayout.showContent();
                        // An empty page puts the footer into its no-more-data state and resets
                        // pageNum to 1.
                        if (response.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            pageNum = 1;
                        } else
                            refreshLayout.finishLoadMore(1000);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // Ends the load-more as failed; pageNum does not change, so the next
                        // load-more asks for the same page again.
                        refreshLayout.finishLoadMore(false);
                        LogUtil.e("RecommendFragment", "GoodProductRecommend:" + errCode + errStr);
                        tipLayout.showContent();

                    }
                });
    }

    @Override
    public View getScrollableView() {
        // Hands the RecyclerView over as this tab's scrolling view, as the ScrollableContainer
        // contract requires.
        return recyclerView;
    }


}
