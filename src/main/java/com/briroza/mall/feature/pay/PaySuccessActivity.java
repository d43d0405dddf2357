/*
 * Shows the payment-success screen as a full-width sheet pinned to the bottom of the display,
 * opened and closed with BaseActivity's bottom-to-top transition. open() passes no bundle, so
 * onGetBundle and initActivity have nothing to read. onStart resizes the window each time the
 * screen becomes visible. Taps either close the sheet, open the order list, or post a
 * home-fragment event and finish everything except MainActivity.
 */
package com.briroza.mall.feature.pay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.order.MyOrderActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.util.AppManager;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Starts this screen from any BaseActivity with a null bundle, using the slide-up transition.
     */
    public static void open(@NonNull BaseActivity activity) {
        activity.startActivityBottomToTop(null, PaySuccessActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pins the window to the bottom and stretches it to the display's pixel width, keeping the
        // height from the layout attributes; the transparent background leaves only the layout's
        // own drawing visible.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, window.getAttributes().height);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @OnClick({R.id.iv_close,R.id.view_close,R.id.tv_look_order,R.id.tv_continue})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close://关闭
            case R.id.view_close://关闭
                finishBottomToTop();
                break;
            case R.id.tv_look_order://查看订单
                MyOrderActivity.open(activity, 0);
                finishBottomToTop();
                break;
            // The event is posted first, then every activity except MainActivity is finished, so
            // MainActivity is the screen left showing.
            case R.id.tv_continue://继续购物
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.SET_HOME_FRAGMENT));
                AppManager.getInstance().finishAllActivityExceptClsActivity(MainActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishBottomToTop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
