// Stand-in for SmartRefreshLayout: a small working replacement written from this app's callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Hosts one content view (its first child). A footer sits below the content: dragging up while
 * the content is at its bottom pulls the footer in, and letting go once it is fully shown fires
 * the load-more listener; with auto load-more, scrolling the content to its end fires it too.
 * The header (from the default creator) sits above the content; no caller turns refresh on.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private View content;
    private View header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull;
    private boolean loading;
    private boolean noMoreData;
    private boolean dragging;
    private float downY;
    private float offset;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (headerCreator != null) {
            header = (View) headerCreator.createRefreshHeader(getContext(), this);
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this)
                : new ClassicsFooter(getContext());
        addView((View) footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyColors();
        if (content != null) {
            content.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    // A scrolled list that has reached its end loads more by itself.
                    if (enableAutoLoadMore && canLoadMore() && content.canScrollVertically(-1)
                            && !content.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = getResources().getColor(colorIds[i]);
        }
        applyColors();
    }

    private void applyColors() {
        if (primaryColors == null) return;
        if (header != null) ((RefreshHeader) header).setPrimaryColors(primaryColors);
        if (footer != null) footer.setPrimaryColors(primaryColors);
    }

    /** Refresh is never offered here (no caller listens for it); this only shows or hides the header. */
    public void setEnableRefresh(boolean enabled) {
        if (header != null) header.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends the current load-more after delayed ms, as a success. */
    public void finishLoadMore(int delayed) {
        finish(delayed, true, false);
    }

    public void finishLoadMore(boolean success) {
        finish(0, success, false);
    }

    /** Ends the current load-more; from now on the footer says there is nothing more and load-more no longer fires. */
    public void finishLoadMoreWithNoMoreData() {
        finish(0, true, true);
    }

    /** false: load-more fires again and the footer goes back to its pull state (true does what finishLoadMoreWithNoMoreData does). */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (!noMoreData) setOffset(0);
        footer.showState(noMoreData ? RefreshFooter.STATE_NOTHING : RefreshFooter.STATE_PULL);
    }

    private void finish(int delayed, final boolean success, final boolean nothing) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (nothing) {
                    // The footer stays where it is, so a pulled-in footer keeps showing the bottom line.
                    noMoreData = true;
                    footer.showState(RefreshFooter.STATE_NOTHING);
                    return;
                }
                int hold = footer.showState(success ? RefreshFooter.STATE_FINISHED : RefreshFooter.STATE_FAILED);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!loading && !dragging) {
                            setOffset(0);
                            footer.showState(RefreshFooter.STATE_PULL);
                        }
                    }
                }, hold);
            }
        }, delayed);
    }

    private boolean canLoadMore() {
        return loadMoreListener != null && !loading && !noMoreData;
    }

    /** The footer can be pulled in when the content cannot scroll further down. */
    private boolean canPullUp() {
        return content != null && !loading && !content.canScrollVertically(1)
                && (enableLoadMoreWhenContentNotFull || content.canScrollVertically(-1));
    }

    private void startLoadMore() {
        loading = true;
        setOffset(-footerHeight());
        footer.showState(RefreshFooter.STATE_LOADING);
        loadMoreListener.onLoadMore(this);
    }

    private int footerHeight() {
        return ((View) footer).getHeight();
    }

    private void setOffset(float y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(y);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        View footerView = (View) footer;
        footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = downY - event.getY();
            if (dy > touchSlop && canPullUp()) {
                dragging = true;
            } else if (dy < -touchSlop && offset != 0 && !loading) {
                // Scrolling back down hides a footer that was left showing.
                setOffset(0);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = canPullUp();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float pull = Math.min(Math.max(0, downY - event.getY()), 2 * footerHeight());
                    setOffset(-pull);
                    footer.showState(noMoreData ? RefreshFooter.STATE_NOTHING
                            : pull >= footerHeight() ? RefreshFooter.STATE_RELEASE : RefreshFooter.STATE_PULL);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (canLoadMore() && -offset >= footerHeight()) {
                    startLoadMore();
                } else {
                    // With no more data the footer stays in view to show the bottom line.
                    setOffset(noMoreData ? -footerHeight() : 0);
                }
                return true;
        }
        return dragging;
    }
}
