/*
 * Drives TimeTextView and MyCountDownTimer on Robolectric's main looper, where Screen.wait
 * advances the clock and runs due ticks. TimeTextView's tick and end callbacks go into seen as
 * text. Events posted on the default EventBus reach events through onEvent while the test is
 * registered.
 */
package com.briroza.mall.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obvira.constant.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The splash skip countdown (TimeTextView) and the order countdowns (MyCountDownTimer). */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
    private final List<String> seen = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();

    /**
     * Each tick is recorded as the day, then zero-padded hours, minutes and seconds; the end is
     * recorded as "end".
     */
    private TimeTextView listened(Screen screen) {
        TimeTextView view = new TimeTextView(screen.activity, null);
        view.setmOnTimeCallBackListener(new TimeTextView.OnTimeCallBackListener() {
            @Override
            public void onTimeCallBack(TimeTextView v, int day, String hourStr, String minute, String second) {
                seen.add(day + " " + hourStr + ":" + minute + ":" + second);
            }
        });
        view.setOnCountdownEndListener(new TimeTextView.OnCountdownEndListener() {
            @Override
            public void onEnd(TimeTextView cv) {
                seen.add("end");
            }
        });
        return view;
    }

    @Test
    public void countsDownEverySecondAndEndsOnce() {
        Screen screen = new Screen();
        TimeTextView view = listened(screen);
        // 90061000 ms is 90061 s = 86400 + 3661, so 1 day, 1 h, 1 min and 1 s; the first value is
        // reported at once, before any time passes.
        view.start(90061000L);
        assertEquals("[1 01:01:01]", seen.toString());
        Screen.wait(1000);
        assertEquals("1 01:01:00", seen.get(1));

        seen.clear();
        // Starting again replaces the running count: after the clear only the new 2 s run shows,
        // and its end fires once although 5 s pass.
        view.start(2000);
        Screen.wait(5000);
        assertEquals("[0 00:00:02, 0 00:00:01, 0 00:00:00, end]", seen.toString());
    }

    @Test
    public void theSplashButtonCountsByItselfAndStopEndsItSilently() {
        Screen screen = new Screen();
        // Attached without start, the view counts down from 3 s by itself.
        screen.show(listened(screen));
        Screen.wait(3000);
        assertEquals("[0 00:00:03, 0 00:00:02, 0 00:00:01, 0 00:00:00, end]", seen.toString());

        seen.clear();
        Screen other = new Screen();
        TimeTextView view = listened(other);
        other.show(view);
        // Stopping right after attach leaves the first value and no end callback.
        view.stop();
        Screen.wait(5000);
        assertEquals("[0 00:00:03]", seen.toString());
    }

    @Subscribe
    public void onEvent(EventCenter<?> event) {
        events.add(event.getEventCode());
    }

    @Test
    public void orderCountdownFillsThePatternAndAsksForARefreshAtZero() {
        // 2 days + 3723000 ms is 2 days, 1 h, 2 min and 3 s; with no day field in the pattern the
        // hours absorb the days, 2 × 24 + 1 = 49.
        assertEquals("还剩02天01小时自动确认", MyCountDownTimer.format("还剩dd天HH小时自动确认", 2 * 86400000L + 3723000L));
        assertEquals("剩49小时02分03秒自动关闭", MyCountDownTimer.format("剩HH小时mm分ss秒自动关闭", 2 * 86400000L + 3723000L));

        Screen screen = new Screen();
        TextView status = new TextView(screen.activity);
        // The default bus is process-wide, so the finally block unregisters even when an assertion
        // fails.
        EventBus.getDefault().register(this);
        try {
            new MyCountDownTimer(screen.activity, 2500, 1000, "剩mm分ss秒", status).startTimer();
            Screen.wait(0);
            // The 2500 ms are shown rounded up to 3 s.
            assertEquals("剩00分03秒", status.getText().toString());
            Screen.wait(3000);
            assertEquals("剩00分00秒", status.getText().toString());
            // Exactly one event, with code 41, is posted when the count reaches zero.
            assertEquals("[41]", events.toString());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
