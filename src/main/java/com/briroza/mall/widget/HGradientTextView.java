package com.briroza.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is painted with a left-to-right colour gradient, as CodeView does.
 */
public class HGradientTextView extends TextView {

    public HGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The gradient spans the current width, so it is rebuilt when the bounds change.
        if (changed) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0,
                    new int[]{Color.parseColor("#7e3ce8"), Color.parseColor("#de57fe")}, null, Shader.TileMode.CLAMP));
        }
    }
}
