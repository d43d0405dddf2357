package com.briroza.mall.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown text. Each second it reports the time left as day, hours, minutes and seconds to the
 * time callback, and at zero it calls the end listener once. A view that someone listens to and
 * that nobody has started starts itself with DEFAULT_MILLIS when it is attached (the splash skip
 * button); leaving the window stops it.
 */
public class TimeTextView extends TextView {

    public static final long DEFAULT_MILLIS = 3000;

    private OnTimeCallBackListener mOnTimeCallBackListener;
    private OnCountdownEndListener mOnCountdownEndListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private boolean running;
    private boolean used;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                running = false;
                showTime(0);
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(TimeTextView.this);
                }
                return;
            }
            // Shown rounded up, so a 3 s countdown shows 3, 2, 1.
            showTime(left);
            handler.postDelayed(this, (left - 1) % 1000 + 1);
        }
    };

    public interface OnTimeCallBackListener {
        void onTimeCallBack(TimeTextView timeTextView, int day, String hourStr, String minute, String second);
    }

    public interface OnCountdownEndListener {
        void onEnd(TimeTextView cv);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnTimeCallBackListener(OnTimeCallBackListener listener) {
        mOnTimeCallBackListener = listener;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    /**
     * Counts down from millis; a running countdown starts over.
     */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        used = true;
        running = true;
        endTime = SystemClock.uptimeMillis() + millis;
        tick.run();
    }

    /**
     * Stops without calling the end listener.
     */
    public void stop() {
        used = true;
        running = false;
        handler.removeCallbacks(tick);
    }

    private void showTime(long millis) {
        long seconds = (millis + 999) / 1000;
        int day = (int) (seconds / 86400);
        if (mOnTimeCallBackListener != null) {
            mOnTimeCallBackListener.onTimeCallBack(this, day, two(seconds / 3600 % 24),
                    two(seconds / 60 % 60), two(seconds % 60));
        }
    }

    private static String two(long value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!used && (mOnTimeCallBackListener != null || mOnCountdownEndListener != null)) {
            start(DEFAULT_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (running) {
            stop();
        }
    }
}
