package com.briroza.mall.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

import java.time.Duration;

/** A host activity for a view under test, the passing of time, and finger drags through the window. */
final class Screen {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    Screen show(View content) {
        activity.setContentView(content);
        wait(0);
        return this;
    }

    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags from (x, y) by dy in small steps, all in the view's own coordinates. */
    void drag(View view, float x, float y, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float sx = at[0] + x, sy = at[1] + y;
        long down = SystemClock.uptimeMillis();
        send(down, MotionEvent.ACTION_DOWN, sx, sy);
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            send(down, MotionEvent.ACTION_MOVE, sx, sy + dy * i / steps);
        }
        // The finger rests before it lifts, so nothing flings.
        wait(150);
        send(down, MotionEvent.ACTION_UP, sx, sy + dy);
        wait(0);
    }

    /** One touch event at (x, y) in the view's own coordinates. */
    void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        send(SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y);
    }

    private void send(long down, int action, float x, float y) {
        wait(8);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
