/*
 * Builds the shop home screen: a collapsing header with banner, icon grid and ad images, above a
 * tab strip whose pages are child fragments. initFragment installs the scroll listener and
 * adapters, then getHeaderDataFromServer loads the header data. On success it fills each header
 * area and only then requests the navigation list, whose success builds the tab titles and pages
 * through initTabLayout. The isRequest flag is set when the header request starts and is cleared
 * when either request fails or the navigation request succeeds, so overlapping loads are not
 * started. Tab taps, page swipes and the tag list share checkTagPosition, and EventBus events
 * toggle the unread-message dot.
 */
package com.briroza.mall.feature.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orhanobut.hawk.Hawk;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.IndexApi;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.Navigation;
import com.briroza.mall.bean.RecBigBean;
import com.briroza.mall.feature.auth.RegisterActivity;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.adapter.RecommendAdapter;
import com.briroza.mall.feature.home.adapter.ScrollAbleViewPagerAdapter;
import com.briroza.mall.feature.news.NewsCentreActivity;
import com.briroza.mall.widget.scrolllayout.ScrollableLayout;
import com.obvira.activity.BaseFragment;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.widget.SliderLayout;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.scrollableLayout)
    ScrollableLayout mScrollLayout;
    @BindView(R.id.rl_search_bar)
    RelativeLayout rl_searchBar;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.view_red_circle)//消息未读红点
            View viewRedCircle;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.fl_msg)
    FrameLayout flMsg;
    @BindView(R.id.iv_service)
    ImageView ivService;//顶部客服图标
    @BindView(R.id.iv_top_adv)
    ImageView ivTopAdv;
    @BindView(R.id.iv_center_left)
    ImageView ivCenterLeft;
    @BindView(R.id.iv_center_right)
    ImageView ivCenterRight;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;//首页精选
    @BindView(R.id.ll_headView)
    LinearLayout ll_headview;
    @BindView(R.id.home_top_banner)
    SliderLayout layoutTopBanner;//顶部Banner广告
    @BindView(R.id.view_line)
    View view_line;
    @BindView(R.id.ll_title_search)//搜索布局
            LinearLayout ll_title_search;

    RecommendAdapter<RecBigBean.SpecialImgs> specialAdapter;
    boolean isNomal = true;
    private String[] titles;
    private ScrollAbleViewPagerAdapter adapter;
    private List<ScrollAbleFragment> fragmentList = new ArrayList<>();
    /**
     * Index of the selected tab. The tag adapter's convert reads it to color the selected item,
     * and initTabLayout reads it to pick the starting page and scroll container. It starts at 0,
     * the locally added recommend tab.
     */
    private int checkTagPosition = 0;
    private QuickAdapter<Navigation> tagAdapter;
    /**
     * True from the start of the header request until the navigation request succeeds or either
     * request fails; getHeaderDataFromServer ignores calls while it is set.
     */
    private boolean isRequest;
    /**
     * Banner image paths from the latest header response, kept so onStart can hand them back to
     * the banner. When the response had no banners, it holds the single placeholder "error".
     */
    private List<Object> imgUrls;
    /**
     * Header height in pixels, measured once after the first layout. It is the scroll distance
     * over which the search bar fades from transparent to opaque white.
     */
    private int headHeight;

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            changeTabStatus(position);
        }

        @Override
        public void onTabReselect(int position) {
        }
    };


    /**
     * Redraws the whole tag list so that convert recolors both the old and the new selection.
     */
    private void changeTabStatus(int position) {
        checkTagPosition = position;
        tagAdapter.notifyDataSetChanged();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        initListeners();
        // Five icons per row in the header grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        specialAdapter = new RecommendAdapter<>(activity, RecommendAdapter.SPECIAL);
        recyclerView.setAdapter(specialAdapter);
        getHeaderDataFromServer();

        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                getHeaderDataFromServer();
            }
        });

        // Position 0 is the recommend entry added in getNavigationFromNet, and the remaining
        // positions follow the navigation response. The item whose position equals
        // checkTagPosition uses the main text color; all others are gray.
        tagAdapter = new QuickAdapter<Navigation>(activity, R.layout.item_tag) {
            @Override
            protected void convert(BaseAdapterHelper helper, Navigation item) {
                helper.setText(R.id.tv_name, item.name);
                if (checkTagPosition == helper.getPosition()) {
                    helper.setTextColorRes(R.id.tv_name, R.color.text_color_main);
                } else {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#666666"));
                }
            }
        };
        // The unread dot starts from the persisted flag; it is false if never stored. The
        // READ_NEW_MESSAGE and NEW_MESSAGE events change it later.
        if (Hawk.get("has_unread_message", false)) {
            viewRedCircle.setVisibility(View.VISIBLE);
        } else {
            viewRedCircle.setVisibility(View.GONE);
        }
    }

    /**
     * On success the header is filled and the navigation request is chained. isRequest stays true
     * until that second request ends, so reload taps made in the meantime do nothing.
     */
    private void getHeaderDataFromServer() {
        if (!isRequest) {
            isRequest = true;
            tipLayout.showLoading();
            MyHttpClient.sClient.createApi(IndexApi.class).getRecMostData()
                    .compose(applySchedulers())
                    .subscribe(new RequestCallBack<RecBigBean>() {
                        @Override
                        public void success(final RecBigBean response) {
                            tipLayout.showContent();
                            // Empties the icon grid before refilling it, so a reload does not
                            // append duplicates.
                            clearData();
                            setData4Banner(response);//顶部广告
                            //顶部客服
                            if (response.explainTag != null && !response.explainTag.isEmpty()) {
                                GlideUtil.loadUndistorted(response.explainTag.get(0).path, ivService);
                            }
                            //顶部广告
                            if (response.dynamicAd != null && !response.dynamicAd.isEmpty()) {
                                GlideUtil.loadUndistorted(response.dynamicAd.get(0).path, ivTopAdv);
                            }

                            setData4Special(response);//精选

                            setData4MiddleAd(response);//设置中间左右广告

                            setData4GangTao(response);

                            // Tabs are requested only after the header succeeds, so a header
                            // failure never reaches this point.
                            getNavigationFromNet();
                        }

                        private void setData4Special(RecBigBean response) {
                            if (response != null && response.icon != null && !response.icon.isEmpty()) {
                                specialAdapter.addAll(response.icon);
                                specialAdapter.notifyDataSetChanged();
                            }
                        }

                        private void clearData() {
                            specialAdapter.clear();
                        }

                        @Override
                        public void fail(int errCode, String errStr) {
                            // Clearing the flag lets the error view's reload start the chain
                            // again.
                            isRequest = false;
                            tipLayout.showNetError();
                            LogUtil.e("HomeFragment", "获取首页头部数据fail:" + errStr);
                        }
                    });
        }
    }

    /**
     * The first middle ad fills the left image, which opens a web page with that ad's title and
     * URL. The second fills the right image, whose tap opens registration when no user is logged
     * in. Entries beyond the second are ignored. A missing or empty list leaves both images and
     * their listeners untouched.
     */
    private void setData4MiddleAd(RecBigBean response) {
        if (response.middleAd == null || response.middleAd.isEmpty()) {
            return;
        }
        if (response.middleAd.size() > 0) {
            final AdsPicture adsPicture = response.middleAd.get(0);
            GlideUtil.loadUndistorted(adsPicture.path, ivCenterLeft);
            ivCenterLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpWebViewActivity.open(activity, adsPicture.title, adsPicture.url, true);
                }
            });
        }
        if (response.middleAd.size() > 1) {
            final AdsPicture ads = response.middleAd.get(1);
            GlideUtil.loadUndistorted(ads.path, ivCenterRight);
            ivCenterRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyApplication.isLogin()) {//未登录
                        startActivity(null, RegisterActivity.class);
                    }
                }
            });
        }
    }

    /**
     * Reads only the first bottom icon. Its URL and name are stored in Hawk under the two keys for
     * other screens to read; an empty value keeps whatever was stored before.
     */
    private void setData4GangTao(RecBigBean response) {
        if (response != null && response.bottomIcon != null && !response.bottomIcon.isEmpty()) {
            RecBigBean.SpecialImgs gt = response.bottomIcon.get(0);
            if (!TextUtils.isEmpty(gt.url)) {
                Hawk.put("gt_active_page", gt.url);
            }
            if (!TextUtils.isEmpty(gt.name)) {
                Hawk.put("center_fragment_title", gt.name);
            }
            // UP_DATA_CENTER_ICON carries the same item to other EventBus subscribers.
            EventBus.getDefault().post(new EventCenter<>(EventBusConst.UP_DATA_CENTER_ICON, gt));
        }
    }

    /**
     * 首页顶部轮播图
     */
    private void setData4Banner(final RecBigBean response) {
        // Shows the banner and resets it to the first picture before the list is replaced.
        layoutTopBanner.setVisibility(View.VISIBLE);
        layoutTopBanner.setPictureIndex(0);
        imgUrls = new ArrayList<>();
        if (response != null && response.banner != null && !response.banner.isEmpty()) {
            for (AdsPicture ad : response.banner) {
                imgUrls.add(ad.path);
            }
            layoutTopBanner.setList(imgUrls);
            // The click position indexes response.banner directly, so image order must match the
            // order in which the paths were collected above.
            layoutTopBanner.setListener(new SliderLayout.IOnClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AdsPicture adsPicture = response.banner.get(position);
                    // A URL that starts with the goods-detail prefix opens the native goods
                    // screen, with everything after the prefix used as the goods id. For example,
                    // the prefix followed by "123" gives id "123". Every other URL opens in the
                    // web view.
                    if (adsPicture.url.startsWith("https://web.shop.example/#/goods/detail/?goodsid=")) {
                        String goodsId = adsPicture.url.substring("https://web.shop.example/#/goods/detail/?goodsid=".length(), adsPicture.url.length());
                        GoodsDetailActivity.openNormalDetail(activity, goodsId);
                    } else {
                        JumpWebViewActivity.open(activity, adsPicture.title, adsPicture.url, true);
                    }
                }
            });
        } else {
            // With no banners, only the placeholder is shown and no new click listener is set.
            imgUrls.add("error");
            layoutTopBanner.setList(imgUrls);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Hands the saved list back to the banner when the screen becomes visible again. Before
        // the first successful load imgUrls is null, so this step is skipped.
        if (layoutTopBanner != null && imgUrls != null && !imgUrls.isEmpty()) {
            layoutTopBanner.setList(imgUrls);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (layoutTopBanner != null) {
            // Stops banner auto-play while the screen is not visible; the null check covers a view
            // that is not bound.
            layoutTopBanner.stopAutoPlay();
        }
    }

    /**
     * Rebuilds the page list from titles: index 0 is a RecommendFragment, and each later index i
     * is a MilkFragment for the URL of tag i. This relies on titles and tagAdapter having the same
     * order, which getNavigationFromNet guarantees.
     */
    private void initTabLayout() {

        // The adapter is created once and reused on every reload.
        if (adapter == null) {
            adapter = new ScrollAbleViewPagerAdapter(getChildFragmentManager());
        }
        fragmentList.clear();
        for (int i = 0; i < titles.length; i++) {
            boolean defaultCheck = i == 0 ? true : false;
            if (defaultCheck) {
                fragmentList.add(RecommendFragment.getInstance());
            } else {
                fragmentList.add(MilkFragment.getInstance(tagAdapter.getItem(i).url));
            }
        }
        adapter.setData(fragmentList);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // Tells the scroll layout which page's content scrolls together with the header.
        // checkTagPosition must be a valid index into fragmentList.
        mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(checkTagPosition));

        tabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(checkTagPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabStatus(position);
                mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setOnTabSelectListener(tabSelectListener);
    }

    @OnClick({R.id.iv_scan, R.id.fl_msg, R.id.ll_title_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_msg:
                NewsCentreActivity.openActivity(activity);
                break;
            case R.id.iv_scan://扫一扫
                TipsActivity.open(getActivity(), "扫一扫");
                break;
            case R.id.ll_title_search://搜索框
                startActivity(null, SearchKeyActivity.class);
                break;
        }
    }

    /**
     * On success the recommend entry is prepended to both tagAdapter and titles. For example,
     * three navigation items give a titles array of length 4, with recommend at 0 and item i at
     * i+1, matching adapter positions.
     */
    private void getNavigationFromNet() {
        MyHttpClient.sClient.createApi(IndexApi.class).homeTopNavigation().compose(applySchedulers())
                .subscribe(new RequestCallBack<List<Navigation>>() {
                    @Override
                    public void success(List<Navigation> response) {
                        isRequest = false;
                        // Cleared first so that a reload does not stack a second recommend entry
                        // and repeated tags.
                        tagAdapter.clear();
                        Navigation recBean = new Navigation();
                        recBean.name = getString(R.string.home_recommend);
                        tagAdapter.add(recBean);
                        tagAdapter.addAll(response);
                        titles = new String[response.size() + 1];
                        titles[0] = getString(R.string.home_recommend);
                        for (int i = 0; i < response.size(); i++) {
                            titles[i + 1] = response.get(i).name;
                        }
                        initTabLayout();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        isRequest = false;
                        // Without tabs the error view's reload asks for the header and tabs again.
                        tipLayout.showNetError();
                        LogUtil.e("HomeFragment", "getNavigationFromNet:" + errStr);
                    }
                });


    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only the message read and new-message events change the view; all other codes are
        // ignored after the base class handles them.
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

    /**
     * Waits for the header's first layout so its height is known. The listener then removes itself
     * so the measurement runs only once, and installs the scroll handler that tints the search
     * bar.
     */
    private void initListeners() {
        ViewTreeObserver vto = ll_headview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_headview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headHeight = ll_headview.getHeight();
                mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
                    @Override
                    public void onScroll(int currentY, int maxY) {
                        // At the top the bar is transparent, with white icons, a white search box
                        // and no divider.
                        if (currentY <= 0) {//初始状态
                            rl_searchBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            ivScan.setImageResource(R.drawable.icon_scan_white);
                            ivMsg.setImageResource(R.drawable.icon_msg_white);
                            view_line.setVisibility(View.GONE);
                            ll_title_search.setBackgroundResource(R.drawable.shape_search_edittext_white);
                        } else if (currentY > 0 && currentY <= headHeight) {//滑动中
                            // For example, headHeight 400 and currentY 100 give scale 0.25 and
                            // alpha 63 (63.75 truncated). Icons stay as they were in this band.
                            // With headHeight 0 this branch never matches, so no division by zero
                            // occurs.
                            float scale = (float) currentY / headHeight;
                            float alpha = (255 * scale);
                            rl_searchBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        } else {//滑过头部
                            rl_searchBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            ivScan.setImageResource(R.drawable.icon_nav_scan);
                            ivMsg.setImageResource(R.drawable.icon_nav_notice);
                            view_line.setVisibility(View.VISIBLE);
                            ll_title_search.setBackgroundResource(R.drawable.shape_search_edittext_black);
                        }
                    }
                });
            }
        });

    }

}
