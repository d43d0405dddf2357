// Stand-in for FlycoTabLayout: a small working replacement written from this app's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * The row of tabs both tab layouts show: one CheckedTextView per title, the selected one checked,
 * red and underlined.
 */
class TabStrip extends LinearLayout {
    interface OnTabClick {
        void onTabClick(int position);
    }

    private OnTabSelectListener listener;
    private OnTabClick onTabClick;
    private int current;

    TabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Rebuilds the tabs; weighted tabs share the width, the others wrap their titles. */
    CheckedTextView[] setTitles(String[] titles, boolean weighted, OnTabClick onTabClick) {
        this.onTabClick = onTabClick;
        removeAllViews();
        CheckedTextView[] tabs = new CheckedTextView[titles.length];
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            CheckedTextView tab = new CheckedTextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tapped(position);
                }
            });
            addView(tab, weighted ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tabs[i] = tab;
        }
        select(Math.min(current, Math.max(0, titles.length - 1)));
        return tabs;
    }

    void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void tapped(int position) {
        if (position == current) {
            if (listener != null) listener.onTabReselect(position);
            return;
        }
        select(position);
        onTabClick.onTabClick(position);
        if (listener != null) listener.onTabSelect(position);
    }

    void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            CheckedTextView tab = (CheckedTextView) getChildAt(i);
            tab.setChecked(i == position);
            // This stub always uses these colours and the text underline. FlycoTabLayout instead
            // takes its text colours and indicator from its tl_ attributes, which these layouts
            // never read.
            tab.setTextColor(i == position ? Color.parseColor("#E8343B") : Color.parseColor("#666666"));
            tab.setPaintFlags(i == position ? tab.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
                    : tab.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    int getCurrent() {
        return current;
    }
}
