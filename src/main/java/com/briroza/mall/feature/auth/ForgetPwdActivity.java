/*
 * Lets a user reset a forgotten password using a phone number and an SMS code. The send button
 * checks the phone number and requests a code, keeping the captchaId that comes back. The finish
 * button checks all three fields, then sends phone, password, captchaId and code in one reset
 * request. On success it deletes the stored "token", opens a dialog that cannot be cancelled, and
 * starts timerHander, which counts down once a second and then routes to the login screen. The
 * dialog's login button takes the same route at once, and back presses are ignored while the
 * dialog is showing.
 */
package com.briroza.mall.feature.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.AuthApi;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.bean.Captcha;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.widget.CodeView;
import com.obvira.activity.BaseActivity;
import com.obvira.dialog.BaseCenterDialog;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.CheckUtil;
import com.obvira.widget.TipLayout;

public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send_code)
    CodeView tvSendCode;
    @BindView(R.id.iv_eyes)
    ImageView ivEyes;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    private String phone;
    private String pwd;
    private String vcode;
    /**
     * Holds the id returned by the last successful code send. It keeps its initial value if no
     * send has succeeded, and resetPassword sends whatever it holds at that moment.
     */
    private String captchaId = "";
    private BaseCenterDialog modifySuccessTipDialog;//修改成功提示框
    /**
     * Seconds left on the success dialog. Each message subtracts one, so starting from 3 the text
     * reads 2s, then 1s, and at 0 the dialog closes: three ticks about one second apart.
     */
    private int timerSecond = 3;
    /**
     * Re-posts itself with a one-second delay until timerSecond reaches zero. The chain starts in
     * resetPassword's success callback, and the dialog's login button removes pending messages to
     * end it early.
     */
    private Handler timerHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timerSecond--;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modifySuccessTipDialog.setText(R.id.tv_content, timerSecond + "s后自动跳转到登录页面");
                }
            });
            if (timerSecond == 0) {
                modifySuccessTipDialog.dismiss();
                // If LoginActivity is already on AppManager's stack, finishing everything except
                // it and MainActivity leaves the user there. Otherwise LoginActivity is started
                // first, so a login screen exists once the others are finished.
                if (AppManager.getInstance().containActivity(LoginActivity.class))
                    AppManager.getInstance().finishAllActivityExceptParamActivity(LoginActivity.class, MainActivity.class);
                else {
                    startActivity(null, LoginActivity.class);
                    AppManager.getInstance().finishAllActivityExceptParamActivity(LoginActivity.class, MainActivity.class);
                }
            } else {
                timerHander.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Limits typed characters to those in the pwd_can_input string resource and reports a password
     * input type. It is set on both the password field and the code field.
     */
    private DigitsKeyListener digitsKeyListener = new DigitsKeyListener() {
        @Override
        public int getInputType() {
            return InputType.TYPE_TEXT_VARIATION_PASSWORD;//密码输入框
        }

        @Override
        protected char[] getAcceptedChars() {
            return getResources().getString(R.string.pwd_can_input).toCharArray();
        }
    };

    @Override
    public void onGetBundle(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar(getString(R.string.forget_pass));
        etPwd.setKeyListener(digitsKeyListener);
        etCode.setKeyListener(digitsKeyListener);

        // The dialog is built once here so that resetPassword and the countdown handler can show
        // and update it later.
        initModifyTipDialog();
    }

    @OnClick({R.id.tv_send_code, R.id.btn_finish})
    public void onCheckClick(View view) {
        // All three fields are read again on every click, so each request uses the text as it
        // stood at that click.
        phone = etPhone.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        vcode = etCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_send_code://发送验证码
                if (!CheckUtil.checkPhone(phone)) {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                    return;
                }
                sendSmsCaptcha();
                break;
            case R.id.btn_finish://完成
                if (!CheckUtil.checkPhone(phone)) {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                    return;
                } else if (CheckUtil.isNull(vcode)) {
                    showMessage(getResources().getString(R.string.please_input_verification_code));
                    return;
                } else if (CheckUtil.isNull(pwd) || pwd.length() < 6) {
                    showMessage(getResources().getString(R.string.please_input_pwd));
                    return;
                }

                tipLayout.showLoadingTransparent();
                resetPassword();
                break;
            default:
                break;
        }
    }

    private void resetPassword() {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient
                .createApi(AuthApi.class)
                .resetPassword(phone, pwd, captchaId, vcode)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<String>() {
                    @Override
                    public void success(String response) {
                        tipLayout.showContent();
                        modifySuccessTipDialog.show();
                        // Removes the saved login token under the same "token" key that
                        // LoginActivity writes on login. The first countdown tick follows one
                        // second later.
                        Hawk.delete("token");
                        timerHander.sendEmptyMessageDelayed(0, 1000);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }


    private void initModifyTipDialog() {
        modifySuccessTipDialog = new BaseCenterDialog(activity, R.layout.dialog_modify_pwd_success);
        modifySuccessTipDialog.setCancelable(false);
        // This starting text matches timerSecond's initial value of 3; the handler rewrites it on
        // each tick.
        modifySuccessTipDialog.setText(R.id.tv_content, "3s后自动跳转到登录页面");
        modifySuccessTipDialog.setOnClickListener(R.id.tv_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown would dismiss and go to login a second time.
                timerHander.removeMessages(0);
                modifySuccessTipDialog.dismiss();
                if (AppManager.getInstance().containActivity(LoginActivity.class))
                    AppManager.getInstance().finishAllActivityExceptParamActivity(LoginActivity.class, MainActivity.class);
                else {
                    startActivity(null, LoginActivity.class);
                    AppManager.getInstance().finishAllActivityExceptParamActivity(LoginActivity.class, MainActivity.class);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the success dialog is showing, back does nothing, so the countdown or the login
        // button are the only ways out. Otherwise the activity finishes directly without calling
        // super.
        if (modifySuccessTipDialog != null && modifySuccessTipDialog.isShowing()) {
            return;
        }
        finish();
    }


    private void sendSmsCaptcha() {
        MyHttpClient.sClient
                .createApi(CommonApi.class)
                .sendSmsCaptcha(phone)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<Captcha>() {
                    @Override
                    public void success(Captcha response) {
                        showMessage("已发送验证码");
                        // captchaId is replaced only when the response is non-null. tvSendCode is
                        // started only on this success path, so a failed send does not start it.
                        if (response != null) {
                            captchaId = response.captchaId;
                        }
                        tvSendCode.start();
                        tipLayout.showContent();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }
}
