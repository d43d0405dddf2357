package com.briroza.mall.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages stacked vertically, each as tall as the layout (goods detail: page 1 the info
 * scroll view, page 2 the tabs and pager). Pulling up once page 1 is scrolled to its end drags
 * page 2 in; pulling down once page 2's content is at its top drags page 1 back. Released past
 * a quarter of the height (at most 80dp) the move completes, otherwise it springs back. The
 * listener hears isClosed = true on page 1 and false on page 2.
 */
public class ScrollLayout extends ViewGroup {

    private final int touchSlop;
    private OnClosedStatusListener onClosedStatusListener;
    private boolean closed = true;
    private boolean dragging;
    private int startScrollY;
    private float downY;
    private float lastY;
    private ObjectAnimator animator;

    public interface OnClosedStatusListener {
        void onClosedStatus(boolean isClosed);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnClosedStatusListener(OnClosedStatusListener listener) {
        onClosedStatusListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Keeps page 2 in view when the height changes.
        if (!closed && getScrollY() != height) {
            scrollTo(0, height);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t == 0 && !closed) {
            setClosed(true);
        } else if (t > 0 && t == getHeight() && closed) {
            setClosed(false);
        }
    }

    private void setClosed(boolean isClosed) {
        closed = isClosed;
        if (onClosedStatusListener != null) {
            onClosedStatusListener.onClosedStatus(isClosed);
        }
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
     * Starts a page drag when the finger moves past the slop in a direction the page under it
     * can no longer scroll, then moves the pages with the finger; returns whether it drags.
     */
    private boolean track(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                startScrollY = closed ? 0 : getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean settling = animator != null && animator.isRunning();
                if (!dragging && !settling && getChildCount() > 1 && Math.abs(y - downY) > touchSlop) {
                    boolean up = y < downY;
                    if (closed && up && !childCanScroll(0, 1, ev.getX(), y)) {
                        dragging = true;
                    } else if (!closed && !up && !childCanScroll(1, -1, ev.getX(), y)) {
                        dragging = true;
                    }
                    lastY = y;
                }
                if (dragging) {
                    int to = (int) (getScrollY() + lastY - y);
                    scrollTo(0, Math.max(0, Math.min(getHeight(), to)));
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                dragging = false;
                break;
        }
        return dragging;
    }

    private void settle() {
        int height = getHeight();
        int threshold = Math.min(height / 4, (int) (80 * getResources().getDisplayMetrics().density));
        int target = startScrollY;
        if (Math.abs(getScrollY() - startScrollY) > threshold) {
            target = startScrollY == 0 ? height : 0;
        }
        animator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), target).setDuration(300);
        animator.start();
    }

    /**
     * Whether the child, or a view inside it under the point (x, y) of this layout, can still
     * scroll in direction.
     */
    private boolean childCanScroll(int index, int direction, float x, float y) {
        View child = getChildAt(index);
        return canScroll(child, direction, x + getScrollX() - child.getLeft(), y + getScrollY() - child.getTop());
    }

    private static boolean canScroll(View v, int direction, float x, float y) {
        if (v.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
            return false;
        }
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (canScroll(child, direction, x + group.getScrollX() - child.getLeft(), y + group.getScrollY() - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
