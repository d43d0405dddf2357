/*
 * Lays out a RatingBar with 20px-high stars, taps it at chosen x positions and records the value
 * each tap passes to its listener. A second bar without a listener is checked for whether it takes
 * touches at all.
 */
package com.briroza.mall.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Posting a review chooses its stars on the bar; the bars of the review lists only show them. */
@RunWith(RobolectricTestRunner.class)
public class RatingBarTest {

    @Test
    public void aTapChoosesUpToThatStarOnlyWhereSomeoneListens() {
        final List<Float> chosen = new ArrayList<>();
        Screen screen = new Screen();
        RatingBar posting = new RatingBar(screen.activity, null);
        RatingBar shown = new RatingBar(screen.activity, null);
        FrameLayout root = new FrameLayout(screen.activity);
        root.addView(posting, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 20));
        screen.show(root);
        // Five 20px stars 5px apart.
        assertEquals(120, posting.getWidth());

        posting.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                chosen.add(RatingCount);
            }
        });
        // Stars span 0–20, 25–45, 50–70, 75–95 and 100–120, so x = 80 picks star 4 and x = 2 picks
        // star 1, each lowering the 5 set here.
        posting.setStar(5);
        screen.touch(posting, MotionEvent.ACTION_DOWN, 80, 10);
        screen.touch(posting, MotionEvent.ACTION_UP, 80, 10);
        screen.touch(posting, MotionEvent.ACTION_DOWN, 2, 10);
        screen.touch(posting, MotionEvent.ACTION_UP, 2, 10);
        assertEquals("[4.0, 1.0]", chosen.toString());

        shown.setStar(3);
        // Without a listener the bar does not consume the touch.
        assertFalse(shown.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 10, 0)));
    }
}
