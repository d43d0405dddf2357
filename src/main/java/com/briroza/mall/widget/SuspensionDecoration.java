/*
 * getItemOffsets reserves title height above each row that starts a group, onDraw paints the title
 * into that gap, and onDrawOver paints a pinned title for the first visible row on top of the
 * rows. All three look up rows in mDatas by layout position, so the list has to hold the rows in
 * the order the RecyclerView shows them.
 */
package com.briroza.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.briroza.mall.bean.ISuspensionInterface;

import java.util.List;

/**
 * Letter titles for a list grouped by getSuspensionTag(): a title row above the first row of
 * each group, and the current group's title pinned at the top, pushed up by the next one.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read again on every offset and draw pass; setmDatas swaps it.
     */
    private List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    /**
     * 30 dp by default; also the gap reserved above each group's first row.
     */
    private int mTitleHeight;
    private final int mPaddingLeft;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (30 * density);
        mPaddingLeft = (int) (16 * density);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    private String tag(int position) {
        return mDatas.get(position).getSuspensionTag();
    }

    /**
     * Whether the row at position starts a group and so gets a title above it.
     */
    private boolean startsGroup(int position) {
        // A missing list or a position outside it adds no title.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return false;
        }
        ISuspensionInterface item = mDatas.get(position);
        // An item can opt out with isShowSuspension false; a null tag never starts a group.
        if (!item.isShowSuspension() || item.getSuspensionTag() == null) {
            return false;
        }
        // E.g. tags A, A, B give titles above rows 0 and 2 only. The comparison is with the
        // previous row's tag even if that row opts out.
        return position == 0 || !item.getSuspensionTag().equals(tag(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout position is the same index used in mDatas.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, startsGroup(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (startsGroup(position)) {
                // The title ends where the child's top margin begins, so it fills the offset
                // reserved by getItemOffsets.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, bottom - mTitleHeight, right, bottom, tag(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDatas == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // The pinned title follows the first visible row's tag even when that row is not the
        // group's first. Only a LinearLayoutManager is used to find that row.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position < 0 || position >= mDatas.size() || tag(position) == null) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        int top = parent.getPaddingTop();
        // The last row of a group pushes the pinned title up as it leaves.
        if (holder != null && position + 1 < mDatas.size() && !tag(position).equals(tag(position + 1))
                && holder.itemView.getBottom() < top + mTitleHeight) {
            // E.g. a 90 px title with no top padding and the group's last row ending at y = 60
            // gives top = -30, so the pinned title slides up 30 px as that row leaves.
            top = holder.itemView.getBottom() - mTitleHeight;
        }
        // Drawn in onDrawOver so it covers the rows scrolling beneath it.
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, tag(position));
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        mPaint.setColor(Color.parseColor("#F2F2F2"));
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline sits half of the title height plus the text height below the top, e.g. 60
        // px below top for a 90 px title and 30 px text bounds, which roughly centres each tag.
        c.drawText(tag, left + mPaddingLeft, top + (mTitleHeight + mBounds.height()) / 2f, mPaint);
    }
}
