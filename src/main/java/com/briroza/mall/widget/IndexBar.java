/*
 * Draws the current tags in equal-height rows over the padded height, maps a touch's y to one of
 * those rows, and scrolls the linked LinearLayoutManager to the first source row with that tag.
 * setmSourceDatas runs the helper's three steps in order (pinyin, tag, sort), which reorders the
 * caller's list in place, then rebuilds the tags shown. Scroll positions are therefore positions
 * in that reordered list. Each setter returns this so calls can be chained.
 */
package com.briroza.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.briroza.mall.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Side index A-Z and "#". setmSourceDatas tags and sorts the list in place (IIndexBarDataHelper);
 * with setNeedRealIndex(true) only the tags in use are shown. Touching a letter shows it in the
 * pressed TextView and scrolls the list to the first row of that letter; letting go hides it.
 */
public class IndexBar extends View {

    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Starts as the full 27 tags so the bar draws something before any setter runs; fillIndexDatas
     * clears and refills this same list.
     */
    private final List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When true and source data has been set, only tags that occur in the data are shown, in the
     * order they first appear in the sorted list.
     */
    private boolean isNeedRealIndex;
    /**
     * Held by reference; scrollToTag searches this list by index.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        // Either order with setmSourceDatas works, because both rebuild the tags from the current
        // flag and data.
        fillIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        // The steps depend on each other: tags come from the pinyin that convert writes, and
        // sorting reads both tag and pinyin, so they must run in this order before fillIndexDatas
        // reads the tags.
        mDataHelper.convert(sourceDatas);
        mDataHelper.fillInexTag(sourceDatas);
        mDataHelper.sortSourceDatas(sourceDatas);
        fillIndexDatas();
        return this;
    }

    private void fillIndexDatas() {
        mIndexDatas.clear();
        if (isNeedRealIndex && mSourceDatas != null) {
            mDataHelper.getSortedIndexDatas(mSourceDatas, mIndexDatas);
        } else {
            mIndexDatas.addAll(Arrays.asList(INDEX_STRING));
        }
        invalidate();
    }

    private float cellHeight() {
        // Each tag gets an equal share of the padded height; e.g. 540 px with 10 px top and bottom
        // padding and 27 tags gives 520 / 27 ≈ 19.26 px. An empty list gives 0 rather than
        // dividing by zero.
        return mIndexDatas.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent shifts the baseline
        // down until the text's vertical centre sits in the middle of the cell.
        float baseline = cell / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, getPaddingTop() + cell * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = cellHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With no tags, or no height left after padding, there is no row to pick;
                // returning true still consumes the gesture.
                if (cell <= 0) {
                    return true;
                }
                setBackgroundColor(Color.parseColor("#39000000"));
                // E.g. y = 50 with 10 px top padding and 19.26 px cells gives 40 / 19.26 = 2.07,
                // so index 2, the third tag. A finger dragged above or below the bar gives an
                // index outside the list, which the next line clamps to the first or last tag.
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                String tag = mIndexDatas.get(Math.max(0, Math.min(mIndexDatas.size() - 1, index)));
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                scrollToTag(tag);
                return true;
            // The list stays where the last touch scrolled it; only the highlight and the floating
            // letter are cleared.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollToTag(String tag) {
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        // Linear search for the first row with the tag; because the list is sorted, that is the
        // first row of its group. If no row carries the tag, which can happen when all 27 tags are
        // shown, nothing scrolls.
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                // Offset 0 puts that row at the top edge of the list.
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
