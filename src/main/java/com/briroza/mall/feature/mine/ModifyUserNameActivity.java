/*
 * A form reached through open() with startForResult and request code 1115, which receives the
 * current name under "user_name" and shows it as the input's hint. The user types into the name
 * field, can clear it with the delete icon, requests an SMS captcha and then saves. Each tap
 * copies the name field's text into phone and the code field into vcode. The captcha request and
 * save both require that text to pass CheckUtil.checkPhone, and save also requires a non-empty
 * code. Saving posts the text, the captchaId from the last successful captcha request and the code
 * through UserApi.modifyPhone, then returns the entered text as "user_name" with RESULT_OK.
 */
package com.briroza.mall.feature.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
 * 修改会员名
 */
public class ModifyUserNameActivity extends BaseActivity {
    /**
     * The request code the caller sees in onActivityResult for results from this screen.
     */
    public static final int REQUEST_CODE_MODIFY_USER_NAME = 1115;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.iv_dele)
    ImageView ivDele;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send_code)
    CodeView tvSendCode;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    /**
     * userName holds only the value passed in, while phone and vcode are refreshed from the inputs
     * on every click before the switch runs.
     */
    private String userName, phone, vcode;
    /**
     * Empty until a captcha request succeeds with a non-null response, and sent unchanged on save.
     */
    private String captchaId = "";

    /**
     * Starts this screen for a result, passing the name under the same "user_name" key that
     * onGetBundle reads back.
     */
    public static void open(@NonNull BaseActivity activity, String user_name) {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", user_name);
        activity.startForResult(bundle, REQUEST_CODE_MODIFY_USER_NAME, ModifyUserNameActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        userName = bundle.getString("user_name");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_username;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("修改会员名");

        // Registered before the hint is set, so the delete icon follows every later change to the
        // text.
        etUserName.addTextChangedListener(textWatcher);

        if (!CheckUtil.isNull(userName)) {
            // The current name is set as a hint, not as text, so the field starts empty and the
            // user types a new value.
            etUserName.setHint(userName);
        }
    }

    @OnClick({R.id.iv_dele, R.id.btn_save, R.id.tv_send_code})
    public void onClick(View view) {
        // Read before the switch so that each branch, including sendSmsCaptcha, which uses the
        // phone field, sees the current inputs.
        phone = etUserName.getText().toString().trim();
        vcode = etCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_dele:
                // Setting empty text also fires onTextChanged, which hides the icon too, so both
                // paths agree.
                etUserName.setText("");
                ivDele.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_save:
                if (!CheckUtil.checkPhone(phone)) {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                    return;
                }
                if (CheckUtil.isNull(vcode)) {
                    showMessage(getResources().getString(R.string.please_input_verification_code));
                    return;
                }
                // Passes the same trimmed name-field text that was checked as a phone number
                // above.
                modifyUserName(etUserName.getText().toString().trim());
                break;
            case R.id.tv_send_code:  //发送验证码
                if (!CheckUtil.checkPhone(phone)) {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                    return;
                }
                sendSmsCaptcha();
                break;
        }
    }

    /**
     * 修改会员名
     */
    private void modifyUserName(String userName) {
        tipLayout.showLoadingTransparent();
        // The entered text goes in as the first argument of modifyPhone, followed by the stored
        // captcha id and the code read at the click.
        MyHttpClient.sClient.createApi(UserApi.class).modifyPhone(userName, captchaId, vcode)
                .compose(this.<String>applySchedulers()).subscribe(new RequestCallBack<String>() {
            @Override
            public void success(String response) throws ParseException {
                showMessage("修改成功");
                Intent intent = new Intent();
                // The caller gets the field's current trimmed text under the same "user_name" key
                // that open() uses.
                intent.putExtra("user_name", etUserName.getText().toString().trim());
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


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete icon is visible only when there is text to clear.
            if (CheckUtil.isNull(s)) {
                ivDele.setVisibility(View.INVISIBLE);
            } else {
                ivDele.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * 获取手机验证码
     */
    private void sendSmsCaptcha() {
        MyHttpClient.sClient.createApi(CommonApi.class).sendSmsCaptcha(phone)
                .compose(this.<Captcha>applySchedulers())
                .subscribe(new RequestCallBack<Captcha>() {
                    @Override
                    public void success(Captcha response) {
                        showMessage("已发送验证码");
                        if (response != null) {
                            // Kept so that the save request can pair the typed code with this
                            // captcha.
                            captchaId = response.captchaId;
                        }

                        // The countdown on the send-code control starts only after the server has
                        // accepted the request.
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
