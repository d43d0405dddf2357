/*
 * Decides where app launch goes. On a first launch, meaning Hawk's "first_in" is absent or true, a
 * 2-second timer opens GuideActivity; otherwise a second 2-second timer opens MainActivity.
 * Meanwhile a TimeTextView countdown shows a skip label and opens MainActivity when it runs out.
 * Tapping the ad or the label opens MainActivity at once. Every path ends with finish(), and both
 * timers check isFinishing() so a path taken earlier is not followed by another navigation.
 */
package com.briroza.mall.feature.auth;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.widget.TimeTextView;
import com.obvira.activity.BaseActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class SplashActivity extends BaseActivity
{
    @BindView(R.id.iv_adv)
    ImageView ivAdv;
    @BindView(R.id.tv_adv_pass)
    TimeTextView tvAdvPass;
    @BindView(R.id.rl_default_adv)
    RelativeLayout rlDefaultAdv;

    /**
     * Set by the first-launch timer so the second timer does not also open MainActivity. Both
     * timers wait 2 seconds and may run in either order, so the second timer also checks firstIn.
     */
    private boolean guideOpened = false;

    @Override
    public int getLayoutId()
    {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the normal status bar.
        if (Build.VERSION.SDK_INT >= 19)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        return R.layout.activity_splash;
    }

    @Override
    public void initActivity(Bundle savedInstanceState)
    {

        // Defaults to true, so a key never written counts as a first launch.
        final boolean firstIn = Hawk.get("first_in", true);

        if (firstIn)
        {   // 打开应用欢迎页
            Observable.timer(2, TimeUnit.SECONDS)
                    .compose(SplashActivity.this.<Long>applySchedulers())
                    .subscribe(new Action1<Long>()
                    {
                        @Override
                        public void call(Long aLong)
                        {
                            // A tap on the ad or on skip has already left this screen.
                            if (isFinishing())
                            {
                                return;
                            }
                            guideOpened = true;
                            startActivity(null, GuideActivity.class);
                            finish();
                        }
                    });

        }

        // 2秒后跳到主页面
        Observable.timer(2, TimeUnit.SECONDS)
                .compose(SplashActivity.this.<Long>applySchedulers())
                .subscribe(new Action1<Long>()
                {
                    @Override
                    public void call(Long aLong)
                    {
                        // Not on a first launch (the guide opens then), nor once a tap has left.
                        if (!guideOpened && !firstIn && !isFinishing())
                        {
                            startActivity(null, MainActivity.class);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void initListener()
    {
        super.initListener();

        tvAdvPass.setmOnTimeCallBackListener(new TimeTextView.OnTimeCallBackListener()
        {
            @Override
            public void onTimeCallBack(TimeTextView timeTextView, int day, String hourStr, String minute, String second)
            {
                // Rebuilt on every tick: a white skip label followed by the remaining seconds in
                // an accent colour, rendered through Html.fromHtml.
                tvAdvPass.setText(Html.fromHtml("<font color='#ffffff'>跳过 </font>"
                        + "<font color='#e98d66'>" + second + "</font>"));
            }
        });

        tvAdvPass.setOnCountdownEndListener(new TimeTextView.OnCountdownEndListener()
        {
            @Override
            public void onEnd(TimeTextView cv)
            {
                // When the countdown runs out, the screen moves to MainActivity without a tap.
                startActivity(null, MainActivity.class);
                finish();
            }
        });
    }

    @OnClick({R.id.iv_adv, R.id.tv_adv_pass})
    public void onClick(View view)
    {
        // Both branches do the same thing. Once finish() is called, isFinishing() becomes true and
        // any pending timer returns without navigating.
        switch (view.getId())
        {
            case R.id.iv_adv:
                tvAdvPass.stop();
                startActivity(null, MainActivity.class);
                finish();
                break;
            case R.id.tv_adv_pass:
                tvAdvPass.stop();
                startActivity(null, MainActivity.class);
                finish();
                break;
        }
    }
}
