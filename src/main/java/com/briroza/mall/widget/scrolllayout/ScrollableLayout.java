package com.briroza.mall.widget.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout of a header (child 0) followed by the tabs and the pager. The pager is sized
 * so tabs and pager fill the layout once the header has scrolled away: the layout scrolls by up
 * to the header's height. Dragging up first hides the header, then scrolls the current page's
 * list (see ScrollableHelper); dragging down scrolls that list back to its top first, then shows
 * the header again. Drags that start on the list reach the layout through nested scrolling.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null && head.getVisibility() != GONE) {
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) head.getLayoutParams();
            maxY = head.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        } else {
            maxY = 0;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Measured as if the header's height were added, so a match_parent pager gets what is
        // left below the tabs once the header is gone.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(maxY, y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, maxY);
        }
    }

    // The page's list reports its drags here (nested scrolling): the header moves before the
    // list when it scrolls up, and after the list has reached its top when it scrolls down.

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && getScrollY() < maxY) {
            int used = Math.min(dy, maxY - getScrollY());
            scrollTo(0, getScrollY() + used);
            consumed[1] = used;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0) {
            scrollTo(0, getScrollY() + dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (velocityY > 0 && getScrollY() < maxY) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /**
     * Takes a vertical drag that should move the header, and moves it; returns whether it does.
     */
    private boolean track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = ev.getX();
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(y - downY);
                if (!dragging && dy > touchSlop && dy > dx) {
                    boolean up = y < downY;
                    dragging = up ? getScrollY() < maxY : getScrollY() > 0 && mHelper.isTop();
                    lastY = y;
                }
                if (dragging) {
                    moveBy((int) (lastY - y));
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    int velocity = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFling) {
                        fling(velocity);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return dragging;
    }

    /**
     * Positive dy moves the content up: the header goes first, the rest scrolls the list.
     * Negative dy scrolls the list to its top first, the rest shows the header.
     */
    private void moveBy(int dy) {
        int y = getScrollY();
        if (dy > 0) {
            int used = Math.min(dy, maxY - y);
            scrollTo(0, y + used);
            if (dy > used) {
                mHelper.scrollBy(dy - used);
            }
        } else if (dy < 0) {
            if (!mHelper.isTop()) {
                mHelper.scrollBy(dy);
            } else {
                scrollTo(0, y + dy);
            }
        }
    }

    private void fling(int velocity) {
        if (velocity > 0 && getScrollY() >= maxY || velocity < 0 && !mHelper.isTop()) {
            mHelper.fling(velocity);
            return;
        }
        scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxY);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (scroller.getCurrY() >= maxY && scroller.getFinalY() >= maxY) {
                // The header is gone: the list takes the rest of the fling.
                int velocity = (int) scroller.getCurrVelocity();
                scroller.forceFinished(true);
                mHelper.fling(velocity);
                return;
            }
            postInvalidateOnAnimation();
        }
    }
}
