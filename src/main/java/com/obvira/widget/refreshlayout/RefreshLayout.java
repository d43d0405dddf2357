package com.obvira.widget.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Pull-to-refresh around one list. A pull down at the top shows the spinner and calls
 * onPullDownToRefresh; a drag up at the bottom calls onPullUpToRefresh once per gesture (no
 * spinner). setDirection limits which pulls count; both do by default.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private RefreshLayoutDirection direction = RefreshLayoutDirection.BOTH;
    private OnRefreshListener listener;
    private final int pullUpDistance;
    private float downY;
    private boolean pulledUp;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullUpDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullDownToRefresh();
                }
            }
        });
    }

    public void setDirection(RefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** A BOTTOM-only layout never starts a pull down. */
    @Override
    public boolean canChildScrollUp() {
        return direction == RefreshLayoutDirection.BOTTOM || super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction != RefreshLayoutDirection.TOP && !pulledUp && !isRefreshing() && listener != null
                        && downY - ev.getY() > pullUpDistance && !canListScrollDown()) {
                    pulledUp = true;
                    listener.onPullUpToRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The wrapped list is the child that is not the spinner. */
    private boolean canListScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                return child.canScrollVertically(1);
            }
        }
        return false;
    }

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }
}
