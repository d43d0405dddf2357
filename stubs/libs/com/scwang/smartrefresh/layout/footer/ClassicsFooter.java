// Stand-in for SmartRefreshLayout: a small working replacement written from this app's callers.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * A text footer with a small progress spinner shown while loading.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    /** Text shown once the layout has no more data; the app sets it once for every footer. */
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";
    private static final String[] TEXTS = {"上拉加载更多", "释放立即加载", "正在加载...", "加载完成", "加载失败"};

    private final ProgressBar progress;
    private final TextView text;
    private int finishDuration = 500;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(dp(20), dp(20)));
        text = new TextView(context);
        text.setPadding(dp(8), 0, 0, 0);
        addView(text);
        showState(STATE_PULL);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Size in dp of the spinner shown while loading. */
    public ClassicsFooter setDrawableSize(float size) {
        progress.setLayoutParams(new LayoutParams(dp(size), dp(size)));
        return this;
    }

    /** How long in ms "finished" stays shown before the footer slides away. */
    public ClassicsFooter setFinishDuration(int delay) {
        finishDuration = delay;
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) text.setTextColor(colors[1]);
    }

    @Override
    public int showState(int state) {
        progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        text.setText(state == STATE_NOTHING ? REFRESH_FOOTER_NOTHING : TEXTS[state]);
        return finishDuration;
    }
}
