/*
 * Puts a BannerView over the whole frame with a dot row pinned bottom-center, and forwards page
 * taps to its own listener, passing the banner as the view. pictureIndex follows every selected
 * page and can also be set from outside. setList turns each item into a url with String.valueOf,
 * restarts the banner with a 4 s turn interval, then jumps without animation to the kept index if
 * that index is still inside the new list.
 */
package com.obvira.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.briroza.library.R;

import java.util.List;

/**
 * Carousel with its own dots along the bottom, fed a list of picture urls. setList starts it on
 * the current picture index, which follows the pages shown and setPictureIndex.
 */
public class SliderLayout extends FrameLayout {

    private static final int INTERVAL = 4000;

    private final BannerView bannerView;
    private final LinearLayout pointLayout;
    /**
     * The page to restore on the next setList. Written by the page-change listener and by
     * setPictureIndex.
     */
    private int pictureIndex;
    private IOnClickListener listener;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bannerView = new BannerView(context);
        addView(bannerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pointLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = 16;
        addView(pointLayout, lp);
        bannerView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pictureIndex = position;
            }
        });
        bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                if (listener != null) {
                    listener.onItemClick(bannerView, curIndex);
                }
            }
        });
    }

    /** Shows the pictures (each item's text is its url) and starts turning them. */
    public void setList(List<?> list) {
        String[] urls = new String[list.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = String.valueOf(list.get(i));
        }
        // An index from an earlier, longer list falls back to 0; for example, index 5 with 3 urls
        // gives 0. It is read before start because start selects page 0, and that can reach the
        // listener and overwrite pictureIndex.
        int index = pictureIndex < urls.length ? pictureIndex : 0;
        // start rebuilds the dots in pointLayout and resets the banner to page 0 before the jump
        // below.
        bannerView.start(getContext(), urls, null, INTERVAL, pointLayout,
                R.drawable.icon_indicator_check, R.drawable.icon_indicator_uncheck);
        bannerView.setCurrentItem(index, false);
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    public void stopAutoPlay() {
        bannerView.stop();
    }

    public void setListener(IOnClickListener listener) {
        this.listener = listener;
    }

    public interface IOnClickListener {
        void onItemClick(View view, int position);
    }
}
