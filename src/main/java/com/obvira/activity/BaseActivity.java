package com.obvira.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briroza.library.R;
import com.obvira.constant.EventCenter;
import com.obvira.util.AppManager;
import com.obvira.util.SdCardUtil;
import com.obvira.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of every screen: the layout is set and its views bound, extras go to onGetBundle, then
 * initActivity and initListener run. Registers with AppManager and, on request, EventBus.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Request codes of the camera and the gallery picker. */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_PICK = 2001;

    protected BaseActivity activity;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppManager.getInstance().addActivity(this);
        // A screen that builds its views in code returns 0.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        unbinder = ButterKnife.bind(this);
        // Some screens fill their views from the extras, so the views are bound first.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            onGetBundle(extras);
        }
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        initActivity(savedInstanceState);
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        AppManager.getInstance().removeActivity(this);
    }

    public abstract int getLayoutId();

    public abstract void initActivity(Bundle savedInstanceState);

    /** Hook for listeners, run after initActivity. */
    public void initListener() {
    }

    /** Receives the intent extras; only called when there are some. */
    public void onGetBundle(Bundle bundle) {
    }

    protected boolean isBindEventBusHere() {
        return false;
    }

    protected void onEventComing(EventCenter eventCenter) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    /**
     * Requests run on the io scheduler and deliver on the main thread. The result is a raw
     * transformer, as callers apply it to plain and JsonResult observables alike.
     */
    public <T> Observable.Transformer applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Fills the shared title bar: the title text, and a back arrow that closes the screen unless
     * the screen bound its own click. tv_right / iv_right are left as the layout has them.
     */
    public void setTitleBar(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View ivBack = findViewById(R.id.iv_back);
        if (ivBack != null && !ivBack.hasOnClickListeners()) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void startActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startForResult(Bundle bundle, int requestCode, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /** Opens a screen that slides up from the bottom. */
    public void startActivityBottomToTop(Bundle bundle, Class<?> cls) {
        startActivity(bundle, cls);
        overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    /** Closes the screen sliding it down. */
    public void finishBottomToTop() {
        finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    public void finishBottomToTopResult() {
        setResult(RESULT_OK);
        finishBottomToTop();
    }

    public void finishResult() {
        setResult(RESULT_OK);
        finish();
    }

    /** Closes without touching the result. */
    public void finishSimple() {
        finish();
    }

    /** Takes a photo into SdCardUtil.TEMP; the result comes back under request code 1001. */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(SdCardUtil.TEMP));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Picks an image from the gallery; the result comes back under request code 2001. */
    public void pickUpPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /** Toggles the password between hidden and shown; the eye is selected while it shows. */
    public void changePwdDisplayState(EditText etPwd, ImageView ivEyes) {
        boolean show = !ivEyes.isSelected();
        ivEyes.setSelected(show);
        etPwd.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        etPwd.setSelection(etPwd.getText().length());
    }
}
