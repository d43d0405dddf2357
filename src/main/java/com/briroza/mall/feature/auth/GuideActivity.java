/*
 * Shows a three-page welcome pager whose pages are plain TextViews built in code from two parallel
 * arrays, text and background colour, read by page position. A page-change listener shows the
 * start button only on the last page. Clicking the button records that the guide has been seen,
 * opens the main screen and finishes this one. onPageSelected does not fire for the page shown
 * first, so on page 0 the button keeps whatever visibility the layout gives it.
 */
package com.briroza.mall.feature.auth;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.feature.home.MainActivity;
import com.obvira.activity.BaseActivity;

/**
 * Welcome pages of the first launch. The start button on the last page writes Hawk "first_in" =
 * false, so SplashActivity goes straight to MainActivity from then on, and opens MainActivity.
 */
public class GuideActivity extends BaseActivity {
    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.btn_start)
    Button btnStart;

    private static final String[] PAGE_TEXTS = {"正品保障 港货直邮", "全球好货 一站购齐", "新人专享 超值优惠"};
    /**
     * Read with the same index as PAGE_TEXTS, so it needs at least as many entries. Each entry
     * must be a colour string that Color.parseColor accepts, or it throws.
     */
    private static final String[] PAGE_COLORS = {"#E8384A", "#F08A24", "#3A7BD5"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_TEXTS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(Color.parseColor(PAGE_COLORS[position]));
                page.setText(PAGE_TEXTS[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The start button shows on the last page only.
                btnStart.setVisibility(position == PAGE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.btn_start)
    public void onClick(View view) {
        Hawk.put("first_in", false);
        startActivity(null, MainActivity.class);
        // Without finish(), the back key on the main screen would return to the guide.
        finish();
    }
}
