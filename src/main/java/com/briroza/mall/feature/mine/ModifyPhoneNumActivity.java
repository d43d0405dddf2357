/*
 * Lets the user replace the account's phone number in two steps. First, a tap on the send-code
 * control checks the typed number and requests an SMS captcha. Then the confirm button submits
 * that number together with the captcha id and the typed code. The phone and captchaId fields
 * carry state between the two steps, so a code has to be requested before confirming. On success
 * the new number is stored in Hawk under "phone" and handed back to the caller as the
 * "phone_number" extra with RESULT_OK.
 */
package com.briroza.mall.feature.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.Captcha;
import com.briroza.mall.widget.CodeView;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.widget.TipLayout;

import java.text.ParseException;

/**
 * 修改手机号
 */
public class ModifyPhoneNumActivity extends BaseActivity {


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
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    /**
     * Server id of the most recent SMS captcha. It stays empty until a send succeeds with a
     * non-null response, and updateMobile sends it along with the code.
     */
    private String captchaId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_phone_num;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar(getString(R.string.title_modify_phone_num));
    }

    /**
     * phone is read only when the send-code control is tapped, so confirm submits the number the
     * code was sent to, not whatever the field holds later.
     */
    private String phone, vcode;

    @OnClick({R.id.btn_confirm, R.id.tv_send_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:  //修改
                vcode = etCode.getText().toString().trim();
                // Only the code is checked here, because the number was already checked when the
                // code was requested.
                if (CheckUtil.isNull(vcode)) {
                    showMessage(getResources().getString(R.string.please_input_verification_code));
                    return;
                }
                updateMobile();
                break;
            case R.id.tv_send_code:  //发送验证码
                phone = etPhone.getText().toString().trim();
                if (!CheckUtil.checkPhone(phone)) {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                    return;
                }
                sendCaptchaCode();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendCaptchaCode() {
        MyHttpClient.sClient.createApi(CommonApi.class).sendSmsCaptcha(phone)
                .compose(this.<Captcha>applySchedulers())
                .subscribe(new RequestCallBack<Captcha>() {
                    @Override
                    public void success(Captcha response) {
                        showMessage("已发送验证码");
                        if (response != null) {
                            // Kept so that updateMobile can pair the typed code with this captcha
                            // on the server.
                            captchaId = response.captchaId;
                        }

                        // The CodeView countdown starts only after the server has accepted the
                        // request.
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

    /**
     * 修改手机号
     */
    private void updateMobile() {
        // A transparent loading overlay covers the form until either callback restores the
        // content.
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(UserApi.class).modifyPhone(phone, captchaId, vcode)
                .compose(this.<String>applySchedulers()).subscribe(new RequestCallBack<String>() {
            @Override
            public void success(String response) throws ParseException {
                tipLayout.showContent();
                showMessage("修改成功");
                // The new number is written locally before the screen returns it, so readers of
                // the "phone" key see it even if the caller ignores the result.
                Hawk.put("phone", phone);
                Intent intent = new Intent();
                intent.putExtra("phone_number", phone);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

}
