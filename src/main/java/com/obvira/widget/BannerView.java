/*
 * Shows a list of picture urls as a ViewPager, one ImageView per page made by the inner adapter,
 * and draws a row of dots into a layout the caller passes in. start replaces all state, rebuilds
 * the dots and the adapter, then calls play, which schedules the turn runnable; the runnable
 * re-posts itself every interval ms and wraps from the last page to the first. A finger down
 * pauses turning and an up or cancel resumes it; detaching from the window stops it and attaching
 * resumes it. The page-change listener keeps the selected dot in step with the shown page, and a
 * tap on a page reports that page's position to the click listener.
 */
package com.obvira.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvira.util.GlideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Image carousel: start feeds it the picture urls, turns it every interval ms (paused while a
 * finger is down) and draws one dot per picture into the given layout. A tap reports the index.
 */
public class BannerView extends ViewPager {

    /**
     * The list the adapter reads. It is changed only in start, just before a new adapter is set.
     */
    private final List<String> urls = new ArrayList<>();
    private String[] titles;
    private Context imageContext;
    private LinearLayout pointLayout;
    private int checkRes;
    private int uncheckRes;
    private int interval;
    private OnItemClickListener onItemClickListener;

    /**
     * Runs on the view's message queue and re-posts itself only while there are at least two
     * pictures, so once it stops, only play starts it again. Example: with 3 pictures on index 2
     * it moves to (2 + 1) % 3 = 0, the first picture.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % urls.size());
                postDelayed(this, interval);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    /**
     * The listener is registered once, here, so every page change, whether by swipe or by turn,
     * recolors the dots.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
            }
        });
    }

    /**
     * @param titles     optional, read out as each picture's description
     * @param interval   ms between turns; 0 or less turns only by hand
     * @param checkRes   dot of the picture shown, uncheckRes of the others
     */
    public void start(Context context, String[] imageUrls, String[] titles, int interval,
                      LinearLayout pointLayout, int checkRes, int uncheckRes) {
        // Cancels any turn still pending from an earlier start, so it cannot fire against the new
        // list.
        stop();
        this.imageContext = context;
        this.titles = titles;
        this.interval = interval;
        this.pointLayout = pointLayout;
        this.checkRes = checkRes;
        this.uncheckRes = uncheckRes;
        urls.clear();
        if (imageUrls != null) {
            urls.addAll(Arrays.asList(imageUrls));
        }
        // One dot per url. Dots get their images only in showPoint, and a null layout means no
        // dots at all.
        if (pointLayout != null) {
            pointLayout.removeAllViews();
            for (int i = 0; i < urls.size(); i++) {
                ImageView point = new ImageView(context);
                point.setPadding(6, 0, 6, 0);
                pointLayout.addView(point);
            }
        }
        // A fresh adapter on each start makes the pager drop the pages of the old list.
        setAdapter(new BannerAdapter());
        setCurrentItem(0);
        // Colors the first dot directly, without relying on a page-selected callback for page 0.
        showPoint(0);
        play();
    }

    /** Turns on again after stop, if there is more than one picture. */
    public void play() {
        // Removes before posting, so repeated calls (attach and then a touch up, say) never leave
        // more than one turn queued.
        removeCallbacks(turn);
        if (interval > 0 && urls.size() > 1) {
            postDelayed(turn, interval);
        }
    }

    public void stop() {
        removeCallbacks(turn);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Dot i is the child at index i, as start built them. The checked image goes to the shown
     * page's dot and the unchecked image to every other dot.
     */
    private void showPoint(int position) {
        if (pointLayout == null) {
            return;
        }
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            ((ImageView) pointLayout.getChildAt(i)).setImageResource(i == position ? checkRes : uncheckRes);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action still matches DOWN and UP when pointer-index bits are set.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            play();
        }
        // Always passes the event on, so swiping and taps keep working while turning is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Before any start, interval is 0, so play schedules nothing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    public interface OnItemClickListener {
        void onItemClick(int curIndex);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Uses the context given to start. Because position is final, a tap on this page
            // reports this page's index. Pages beyond the end of a shorter titles array get no
            // content description.
            ImageView imageView = new ImageView(imageContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (titles != null && position < titles.length) {
                imageView.setContentDescription(titles[position]);
            }
            GlideUtil.loadUndistorted(urls.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
