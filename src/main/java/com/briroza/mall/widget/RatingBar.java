/*
 * Star size comes from the padded height, and the gap between stars is a quarter of that size.
 * onMeasure, onDraw and onTouchEvent all step by the same size plus gap, so touches line up with
 * the drawn stars. setStar clamps the value and redraws, and touch input changes the rating only
 * through setStar. One Path is rebuilt for each star drawn.
 */
package com.briroza.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars, as tall as the view, filled up to the rating (a part star is filled in part). Once
 * an OnRatingChangeListener is set the stars can be chosen: a tap or drag on star n sets n stars
 * (at least one) and reports it.
 */
public class RatingBar extends View {

    private static final int COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Kept between 0 and 5 by setStar; may be fractional, e.g. 3.5.
     */
    private float starCount;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setStar(float starCount) {
        this.starCount = Math.max(0, Math.min(COUNT, starCount));
        invalidate();
    }

    private int starSize() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private int gap() {
        return starSize() / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16 dp unless the parent's spec fixes or limits the height. The width then fits five
        // stars and four gaps, e.g. star size 40 px gives 5 * 40 + 4 * 10 = 240 px plus horizontal
        // padding.
        int height = resolveSize((int) (16 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        int size = height - getPaddingTop() - getPaddingBottom();
        int width = COUNT * size + (COUNT - 1) * (size / 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or while disabled, the bar only displays the rating and the base
        // View handles touches.
        if (onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int cell = starSize() + gap();
            // E.g. star 40 px and gap 10 px make a 50 px cell; x = 120 with no padding gives 120 /
            // 50 = 2.4, so 2, plus 1 gives 3 stars. A touch in the gap after a star counts as that
            // star. With no height the touch picks all five.
            int chosen = cell <= 0 ? COUNT : (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            chosen = Math.max(1, Math.min(COUNT, chosen));
            // Reports only on a change, so a drag within one star reports once.
            if (chosen != starCount) {
                setStar(chosen);
                onRatingChangeListener.onRatingChange(chosen);
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // Stops scrolling parents from taking over the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        float left = getPaddingLeft();
        for (int i = 0; i < COUNT; i++) {
            buildStar(left, getPaddingTop(), size);
            paint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(star, paint);
            // For rating 3.5, stars 0 to 2 get 1, star 3 gets 0.5, and star 4 gets a negative
            // value and stays grey.
            float fill = Math.min(1f, starCount - i);
            if (fill > 0) {
                // The clip keeps only the left fill fraction of the star's square; save and
                // restore keep it from affecting the next stars.
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                paint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
            // Moves to the next star's square.
            left += size + gap();
        }
    }

    /**
     * A five-pointed star inside the square at (left, top) of the given size.
     */
    private void buildStar(float left, float top, int size) {
        star.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        // An inner radius of 0.4 of the outer one sets how deep the notches between the points go.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36° apart, starting at -90° (straight up), alternating between outer
            // points and inner notches.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
