/*
 * Logs in with a phone number and an SMS verification code. Sending a code calls
 * CommonApi.sendSmsCaptcha, keeps the returned captchaId and starts the CodeView countdown.
 * Submitting sends the phone, captchaId and code to AuthApi.mobileLogin. The captchaId field links
 * the two steps, so a submit before any successful send passes null. On success the Authorization
 * value is stored in Hawk as "token", and both LoginActivity and this screen close.
 */
package com.briroza.mall.feature.auth;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.briroza.mall.bean.LoginBean;
import com.briroza.mall.widget.CodeView;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.CheckUtil;
import com.obvira.util.LogUtil;
import com.obvira.widget.TipLayout;

/**
 * 手机号快捷登录
 */

public class MobileLoginActivity extends BaseActivity {


    @BindView(R.id.btn_finish)
    Button btnFinish;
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
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    private String captchaId;
    private String phone;
    private String vcode;


    @Override
    public void onGetBundle(Bundle bundle) {
    }

    /**
     * Gives the code field the pwd_can_input character set and a password input variation;
     * installed in initActivity.
     */
    private DigitsKeyListener digitsKeyListener = new DigitsKeyListener() {
        @Override
        public int getInputType() {
            return InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        @Override
        protected char[] getAcceptedChars() {
            return getResources().getString(R.string.pwd_can_input).toCharArray();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_onekey_login;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar(getString(R.string.mobile_login));
        etCode.setKeyListener(digitsKeyListener);
    }

    @OnClick({R.id.tv_send_code, R.id.btn_finish})
    public void onCheckClick(View view) {
        // Both fields are read and trimmed on every click, so the send button also refreshes phone
        // before sendSmsCaptcha uses it.
        phone = etPhone.getText().toString().trim();
        vcode = etCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_send_code:
                // The same phone check guards both buttons. A code is requested only for a number
                // that CheckUtil.checkPhone accepts.
                if (!CheckUtil.checkPhone(phone)) {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                    return;
                }
                sendSmsCaptcha();
                break;
            case R.id.btn_finish:
                if (!CheckUtil.checkPhone(phone)) {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                    return;
                }
                // Only emptiness is checked here; the server judges whether the code is correct.
                if (CheckUtil.isNull(vcode)) {
                    showMessage(getResources().getString(R.string.please_input_verification_code));
                    return;
                }
                tipLayout.showLoadingTransparent();
                mobileLogin();
                break;
        }
    }

    private void mobileLogin() {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(AuthApi.class)
                .mobileLogin(phone, captchaId, vcode)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<LoginBean>() {
                    @Override
                    public void success(LoginBean response) {
                        showMessage("登录成功");
                        tipLayout.showContent();
                        // The token is written only when non-empty, so a null or empty response
                        // leaves any stored token unchanged.
                        if (response != null && !TextUtils.isEmpty(response.Authorization)) {
                            Hawk.put("token", response.Authorization);
                        }
                        // Closing LoginActivity through AppManager means the user returns past it
                        // instead of landing back on it.
                        AppManager.getInstance().finishActivity(LoginActivity.class);
                        finishBottomToTop();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then the bottom-to-top finish is applied.
        finishBottomToTop();
    }

    /**
     * 发送验证码
     */
    private void sendSmsCaptcha() {
        MyHttpClient.sClient.createApi(CommonApi.class)
                .sendSmsCaptcha(phone)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<Captcha>() {
                    @Override
                    public void success(Captcha response) {
                        showMessage("已发送验证码");
                        if (response != null) {
                            // A null response leaves captchaId as it was.
                            captchaId = response.captchaId;
                        }
                        LogUtil.d("", "captchaId=" + captchaId);
                        // The countdown starts only after the server accepts the send; on failure
                        // the button is left as it was.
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
