// Stand-in for FlycoTabLayout: a small working replacement written from this app's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A scrollable row of titles bound to a ViewPager: tapping a title shows its page, and paging
 * selects the title.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip strip;
    private ViewPager viewPager;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Binds to a pager whose adapter is already set; titles[i] names page i. */
    public void setViewPager(ViewPager vp, String[] titles) {
        // Titles are never checked here; FlycoTabLayout throws when the pager or its adapter is
        // null, titles is empty, or their count differs from the page count.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = vp;
        vp.addOnPageChangeListener(pageListener);
        strip.setTitles(titles, false, new TabStrip.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        showTab(vp.getCurrentItem());
    }

    public void setCurrentTab(int position) {
        showTab(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) viewPager.setCurrentItem(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.setListener(listener);
    }

    private void showTab(int position) {
        if (position < 0 || position >= strip.getChildCount()) return;
        strip.select(position);
        final View tab = strip.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }
}
