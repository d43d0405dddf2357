package com.briroza.mall.widget.scrolllayout;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Knows the list of the page now shown under a ScrollableLayout: whether it is at its top, and
 * moves or flings it on from where the layout stops.
 */
public class ScrollableHelper {

    /**
     * A page that hands its vertical list to the layout.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * True when there is no list yet or it shows its first row at the top.
     */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    void scrollBy(int dy) {
        View view = getScrollableView();
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(dy);
        } else if (view != null) {
            view.scrollBy(0, dy);
        }
    }

    void fling(int velocityY) {
        View view = getScrollableView();
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).fling(velocityY);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).fling(velocityY);
        }
    }
}
