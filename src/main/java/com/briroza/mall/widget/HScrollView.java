package com.briroza.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row of the adapter's item views that scrolls sideways; a tap on an item reports
 * the view and its position.
 */
public class HScrollView extends HorizontalScrollView {

    private LinearLayout container;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    /**
     * Replaces the row with one view per adapter item.
     */
    public void initDatas(Adapter adapter) {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int pos = i;
            View view = adapter.getView(i, null, container);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, pos);
                    }
                }
            });
            container.addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
