/*
 * Draws a rounded track across the whole view, then redraws the same rectangle cut to progress/max
 * on top of it in a stronger colour. setMax and setProgress only store their value and request a
 * redraw.
 */
package com.briroza.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with round ends: a light track, filled from the left by progress/max.
 */
public class RCProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public RCProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes each end a half circle.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#FDD8DB"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max > 0 && progress > 0) {
            // The fraction is capped at 1, so progress above max fills the whole track; e.g.
            // progress 30 of 100 on a 200 px view fills to x = 60. Max or progress of 0 or less
            // draws only the track.
            rect.right = getWidth() * Math.min(1f, (float) progress / max);
            paint.setColor(Color.parseColor("#E8384A"));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
