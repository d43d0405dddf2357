/*
 * Brand browsing screen that first loads the hot brand categories, then the full brand list, and
 * only then builds the pager. Page 0 holds every brand in AllBrandFragment; each later page i is a
 * TypeBrandFragment for category i's id. The sliding tab strip and a grid of the same titles,
 * opened with the arrow, both select pages through changeTabStatus. checkTagPosition decides which
 * grid tag is highlighted. An optional typeName extra preselects the tab whose title equals it.
 * The loading state ends in initTabLayout, on an empty or failed category request, or with a
 * network error when the brand request fails.
 */
package com.briroza.mall.feature.category;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.Brand;
import com.briroza.mall.bean.HotBrandDto;
import com.briroza.mall.feature.home.SearchKeyActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.adapter.ViewPagerAdapter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.LogUtil;
import com.obvira.util.StringUtil;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.List;

public class AllBrandActivity extends BaseActivity {
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_query)
    TextView tvQuery;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_tag_all)
    TextView tvTagAll;
    @BindView(R.id.fl_tag)
    FrameLayout flTag;
    @BindView(R.id.ll_taglayout)
    LinearLayout llTaglayout;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * One title per hot category, in response order; index i matches allBrandDatas and the pager
     * page at index i.
     */
    private List<String> titles = new ArrayList<>();
    private QuickAdapter<String> tagAdapter;
    /**
     * Index of the highlighted tag in the grid adapter.
     */
    private int checkTagPosition = 0;
    /**
     * True while the tab strip is shown and the tag grid hidden; tagChange flips it.
     */
    boolean isNomal = true;
    private ViewPagerAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<HotBrandDto> allBrandDatas = new ArrayList<>();
    /**
     * The full brand list handed to the first page.
     */
    private List<Brand> brandsKeyBeen = new ArrayList<>();
    /**
     * Requested category name from the bundle, or "" when the extra is absent.
     */
    private String typeName;


    public static void openActivity(BaseActivity fromActivity) {

        fromActivity.startActivity(null, AllBrandActivity.class);
    }

    /**
     * Preselection only happens when name equals a category title exactly.
     */
    public static void openActivityType(BaseActivity fromActivity, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("typeName", name);
        fromActivity.startActivity(bundle, AllBrandActivity.class);
    }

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
     * Records the position and redraws the grid to move the highlight. If the grid panel is open,
     * tagChange closes it.
     */
    private void changeTabStatus(int position) {
        checkTagPosition = position;
        tagAdapter.notifyDataSetChanged();
        if (flTag.getVisibility() == View.VISIBLE) {
            tagChange();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_all_brand;
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // Defaults to "" when the key is missing, so typeName is never null here.
        typeName = bundle.getString("typeName", "");
    }


    @Override
    public void initActivity(Bundle savedInstanceState) {
        getAllBrandsData();

    }

    @Override
    public void initListener() {
        // onPageScrolled fires repeatedly during a drag with the left-hand page index, so the
        // highlight follows the scroll as well as settled selections.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                changeTabStatus(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchKeyActivity.open(activity);
            }
        });
        // A reload repeats the whole request chain from the category request.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                getAllBrandsData();
            }
        });

    }

    private void getAllBrandsData() {
        tipLayout.showLoading();
        getAllHotBrand();

    }

    private void getAllHotBrand() {

        MyHttpClient.sClient.createApi(GoodsApi.class).hotBrand()
                .compose(this.<List<HotBrandDto>>applySchedulers())
                .subscribe(new RequestCallBack<List<HotBrandDto>>() {

                    @Override
                    public void success(List<HotBrandDto> response) {
                        // An empty category list shows the content area with no pages and skips
                        // the brand request.
                        if (response.size() == 0) {
                            tipLayout.showContent();
                        } else {
                            // Titles and allBrandDatas are refilled in the same order, so index i
                            // in one matches index i in the other; a reload starts them anew.
                            allBrandDatas.clear();
                            titles.clear();
                            allBrandDatas.addAll(response);
                            for (HotBrandDto brandDto : response) {
                                titles.add(brandDto.name);
                            }
                            // The brand request starts only after titles are filled, because the
                            // pager limit and page construction read them.
                            getBrandsMore();
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // A failed category request just leaves the loading state, whereas a
                        // failed brand request shows the network-error view.
                        tipLayout.showContent();
                    }
                });
    }

    private void getBrandsMore() {

        MyHttpClient.sClient.createApi(GoodsApi.class).brands_more("-1")
                .compose(this.<List<Brand>>applySchedulers())
                .subscribe(new RequestCallBack<List<Brand>>() {

                    @Override
                    public void success(List<Brand> response) {
                        brandsKeyBeen.addAll(response);
                        // setOffscreenPageLimit(n) keeps up to n pages on each side alive, so with
                        // n equal to the page count no page is destroyed while swiping.
                        viewPager.setOffscreenPageLimit(titles.size());
                        initTabLayout();

                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.showNetError();
                    }
                });
    }

    private void initTabLayout() {
        // The checked tag uses text_color_main and every other tag is drawn in gray #666666.
        tagAdapter = new QuickAdapter<String>(activity, R.layout.item_tag) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.tv_name, item);
                if (checkTagPosition == helper.getPosition()) {
                    helper.setTextColorRes(R.id.tv_name, R.color.text_color_main);
                } else {
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#666666"));
                }
            }
        };
        // Touching the tag panel while it is visible closes it. Returning false leaves the touch
        // unconsumed.
        flTag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (flTag.getVisibility() == View.VISIBLE) {
                    tagChange();
                }
                return false;
            }
        });
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setAdapter(tagAdapter);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        // Page 0 ignores the first category's id, and page i takes allBrandDatas.get(i).id. With
        // three categories the pages are AllBrandFragment, TypeBrandFragment(cat1.id) and
        // TypeBrandFragment(cat2.id).
        for (int i = 0; i < titles.size(); i++) {
            if (i == 0) {
                fragmentList.add(AllBrandFragment.getInstance(brandsKeyBeen));
            } else {
                fragmentList.add(TypeBrandFragment.getInstance(allBrandDatas.get(i).id));

            }

        }
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);
        tagAdapter.addAll(titles);


        viewPager.setOffscreenPageLimit(fragmentList.size());
        // SlidingTabLayout.setViewPager takes the titles as a String array, so the list is copied
        // in order.
        String[] titleData = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            titleData[i] = titles.get(i);
        }
        tabLayout.setViewPager(viewPager, titleData);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        LogUtil.e("AllBrandActivity", "typeName = " + typeName);
        // Every title that equals typeName selects its page, so with duplicate names the last
        // match wins.
        if (!StringUtil.isEmpty(typeName)) {
            for (int j = 0; j < titles.size(); j++) {
                if (titles.get(j).equals(typeName)) {
                    LogUtil.e("AllBrandActivity", "匹配成功 i = " + j);
                    changeTabStatus(j);
                    viewPager.setCurrentItem(j);
                    tipLayout.showContent();
                }
            }
            // leave the loading state even when no tab matches the requested type
            tipLayout.showContent();
        } else {
            tipLayout.showContent();
        }
    }

    /**
     * A grid tap highlights the tag, closes the open panel through changeTabStatus and switches
     * the pager.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            changeTabStatus(position);
            viewPager.setCurrentItem(position);
        }
    };


    @OnClick({R.id.iv_back, R.id.iv_arrow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_arrow:
                tagChange();
                break;
        }
    }

    /**
     * When isNomal becomes false, the tag panel and its "all" label appear and the tab strip turns
     * INVISIBLE, keeping its space; otherwise the panel and label are removed and the strip
     * returns.
     */
    private void tagChange() {
        isNomal = !isNomal;

        if (!isNomal) {
            flTag.setVisibility(View.VISIBLE);
            tvTagAll.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.INVISIBLE);

        } else {
            flTag.setVisibility(View.GONE);
            tvTagAll.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        rotateArrow(ivArrow, isNomal);//箭头旋转
    }

    /**
     * Rotates the arrow around its centre in pixels over 100 ms. pannelState true turns it from
     * 180 to 360 degrees, false from 0 to 180, and fillAfter keeps the final angle after the
     * animation ends.
     */
    public static void rotateArrow(ImageView arrow, boolean pannelState) {

        float pivotX = arrow.getWidth() / 2f;
        float pivotY = arrow.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (pannelState) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }
}
