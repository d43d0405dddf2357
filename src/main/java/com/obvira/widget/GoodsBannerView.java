package com.obvira.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The carousel of a goods' photos on the goods detail screen; it works as BannerView.
 */
public class GoodsBannerView extends BannerView {

    public GoodsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
