package com.briroza.mall.widget;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * Writes the time left into a TextView through a pattern: dd days, HH hours, mm minutes, ss
 * seconds, e.g. "剩HH小时mm分ss秒自动关闭". A unit the pattern leaves out is carried into the
 * next smaller one, so without dd the hours count whole days too. At zero it posts
 * ORDER_COUNT_DOWN so the order screen fetches the new status. It stops once its activity
 * finishes.
 */
public class MyCountDownTimer extends CountDownTimer {

    private final Context context;
    private final String format;
    private final TextView textView;

    public MyCountDownTimer(Context context, long millisInFuture, long countDownInterval, String format, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.format = format;
        this.textView = textView;
    }

    public MyCountDownTimer setTimerPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
        return this;
    }

    public MyCountDownTimer setTimerTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public MyCountDownTimer startTimer() {
        start();
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            cancel();
            return;
        }
        textView.setText(format(format, millisUntilFinished));
    }

    @Override
    public void onFinish() {
        textView.setText(format(format, 0));
        if (!(context instanceof Activity && ((Activity) context).isFinishing())) {
            EventBus.getDefault().post(new EventCenter<>(EventBusConst.ORDER_COUNT_DOWN));
        }
    }

    static String format(String format, long millis) {
        long left = (millis + 999) / 1000;
        String text = format;
        String[] tokens = {"dd", "HH", "mm", "ss"};
        long[] seconds = {86400, 3600, 60, 1};
        for (int i = 0; i < tokens.length; i++) {
            if (!text.contains(tokens[i])) {
                continue;
            }
            long value = left / seconds[i];
            left -= value * seconds[i];
            text = text.replace(tokens[i], String.format(Locale.getDefault(), "%02d", value));
        }
        return text;
    }
}
