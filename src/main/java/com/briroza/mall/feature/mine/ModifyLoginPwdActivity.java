/*
 * Changes the login password. Both fields accept only the characters listed in the pwd_can_input
 * string resource, and the eye icons switch each field's display. Save trims both inputs, checks
 * that the old one is present and the new one has at least 6 characters, then calls
 * AuthApi.updatePassword. On success it deletes the stored token, closes every activity except
 * MainActivity and this one, opens the login screen and finishes itself, which forces the user to
 * sign in again with the new password.
 */
package com.briroza.mall.feature.mine;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.AuthApi;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.CheckUtil;
import com.obvira.widget.TipLayout;

public class ModifyLoginPwdActivity extends BaseActivity {


    @BindView(R.id.et_old_pwd)
    EditText etOldPwd;
    @BindView(R.id.iv_old_eyes)
    ImageView ivOldEyes;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.iv_new_eyes)
    ImageView ivNewEyes;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    private String newPassword;
    private String oldPassward;

    /**
     * Limits the typed characters to those in the pwd_can_input string and reports the password
     * input variation.
     */
    private DigitsKeyListener oldDigitsKeyListener = new DigitsKeyListener() {
        @Override
        public int getInputType() {
            return InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        @Override
        protected char[] getAcceptedChars() {
            return getResources().getString(R.string.pwd_can_input).toCharArray();
        }
    };

    /**
     * Same character rule as the old-password field, used as a separate listener for the
     * new-password field.
     */
    private DigitsKeyListener newDigitsKeyListener = new DigitsKeyListener() {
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
        return R.layout.activity_modify_login_pwd;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("修改登录密码");
        etOldPwd.setKeyListener(oldDigitsKeyListener);
        etNewPwd.setKeyListener(newDigitsKeyListener);
    }

    @OnClick({R.id.btn_save, R.id.iv_new_eyes, R.id.iv_old_eyes})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Both values are trimmed before checking, so "  abc12  " becomes "abc12" with
                // length 5 and is rejected by the minimum-length check below.
                oldPassward = etOldPwd.getText().toString().trim();
                newPassword = etNewPwd.getText().toString().trim();
                if (CheckUtil.isNull(oldPassward)) {
                    showMessage("请输入旧密码验证身份");
                    return;
                }
                // The only rule on the new password here is at least 6 characters after trimming;
                // there is no upper bound and no comparison with the old one.
                if (CheckUtil.isNull(newPassword) || newPassword.length() < 6) {
                    showMessage(getResources().getString(R.string.please_input_pwd));
                    return;
                }
                updatePassword();
                break;
            case R.id.iv_old_eyes:
                // Each eye icon acts only on the field beside it.
                changePwdDisplayState(etOldPwd, ivOldEyes);
                break;
            case R.id.iv_new_eyes:
                changePwdDisplayState(etNewPwd, ivNewEyes);
                break;
        }
    }

    private void updatePassword() {
        // The loading overlay is shown before the request, and both callbacks call showContent to
        // remove it.
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(AuthApi.class)
                .updatePassword(oldPassward, newPassword)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<String>() {

                    @Override
                    public void success(String response) {
                        tipLayout.showContent();
                        showMessage("修改成功");
                        // The token is removed before navigating, so the login screen opens with
                        // no active session.
                        Hawk.delete("token");
                        // MainActivity is kept so it remains underneath, and this activity is kept
                        // until its own finish call two lines below.
                        AppManager.getInstance().finishAllActivityExceptParamActivity(MainActivity.class, ModifyLoginPwdActivity.class);
                        startActivityBottomToTop(null, LoginActivity.class);
                        finish();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // On failure both fields keep the text the user entered, so they can
                        // correct it and save again.
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }
}
