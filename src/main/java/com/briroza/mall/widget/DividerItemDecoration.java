package com.briroza.mall.widget;

import android.content.Context;

/**
 * A list divider (the theme's listDivider) between the rows; orientation 1 is vertical.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
