/*
 * Signs a user in either with an account and password or through WeChat or QQ via ShareSDK. A
 * platform login clears any saved authorization, then asks the SDK for user info. The SDK reports
 * back through onComplete, onError and onCancel, which post codes 1, 2 and 3 to mHandler. On code
 * 1 the handler reads the platform's stored user data and passes it to socialLogin. Both login
 * paths save the returned Authorization as "token" in Hawk, close the keyboard, finish the screen
 * and then fetch settings to cache a customer service phone. tipLayout shows a loading overlay
 * during requests, returns to content on failure, and is also reset in onStop.
 */
package com.briroza.mall.feature.auth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.AuthApi;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.bean.LoginBean;
import com.briroza.mall.bean.SettingBean;
import com.briroza.mall.enums.ThirdLoginType;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.AppConst;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.KeyBoardUtil;
import com.obvira.util.LogUtil;
import com.obvira.widget.TipLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_eyes)
    ImageView ivEyes;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    private String phone;
    private String pwd;

    /**
     * Limits the password field to characters from the pwd_can_input string resource while
     * reporting a password input type.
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
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        etPwd.setKeyListener(digitsKeyListener);
    }

    /**
     * 切换密码框的显示状态
     *
     * @param etPwd     目标EditText
     * @param isVisible 是否可见
     */
    private void changePwdDisplay(EditText etPwd, boolean isVisible) {
        if (isVisible)
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // After the input type changes, the caret is placed after the last character so typing
        // continues at the end.
        if (etPwd.getText() != null)
            etPwd.setSelection(etPwd.getText().length());
    }

    @OnClick({R.id.iv_back, R.id.iv_eyes, R.id.tv_mobile_login, R.id.tv_forget_pwd, R.id.tv_register, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://关闭
                finishBottomToTop();
                break;
            case R.id.iv_eyes://切换密码显示状态
                changePwdDisplayState(etPwd, ivEyes);
                break;
            case R.id.tv_mobile_login://手机验证码登录
                startActivity(null, MobileLoginActivity.class);
                break;
            case R.id.tv_forget_pwd://跳转，忘记密码页面
                startActivity(null, ForgetPwdActivity.class);
                break;
            case R.id.tv_register://注册
                startActivity(null, RegisterActivity.class);
                break;
            case R.id.btn_login://登录
                // Only emptiness is checked here, with no phone-format check, because the prompt
                // accepts either a member account or a phone number.
                phone = etAccount.getText().toString().trim();
                if (CheckUtil.isNull(phone)) {
                    showMessage("请输入会员账号/手机号");
                    return;
                }
                // The password is read only after the account passes, so an empty account returns
                // before the password field is touched.
                pwd = etPwd.getText().toString().trim();
                if (CheckUtil.isNull(pwd)) {
                    showMessage("请输入登录密码");
                    return;
                }
                login();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.ll_wechat, R.id.ll_qq})
    public void onThirdLoginClick(View view) {
        // The loading overlay is shown before either platform's authorization starts.
        // socialLogin's failure callback clears it, and onStop resets it whenever the activity
        // stops.
        tipLayout.showLoadingTransparent();
        switch (view.getId()) {
            case R.id.ll_wechat://微信登录
                loginByWeixin();
                break;
            case R.id.ll_qq://QQ登录
                loginByQQ();
                break;
            default:
                break;
        }
    }

    /**
     * QQ登录
     */
    private void loginByQQ() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.SSOSetting(false);
        // The toast only warns the user; authorize is still called afterwards.
        if (!qq.isClientValid())
            Toast.makeText(this, "QQ未安装,请先安装QQ", Toast.LENGTH_SHORT).show();
        authorize(qq);
    }

    /**
     * 微信登录
     */
    private void loginByWeixin() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.SSOSetting(false);
        if (!wechat.isClientValid()) {
            Toast.makeText(this, "微信未安装,请先安装微信", Toast.LENGTH_SHORT).show();
        }
        authorize(wechat);
    }

    /**
     * If the platform already holds a valid authorization, removeAccount(true) clears it, so
     * showUser runs a fresh authorization. The result comes back through this activity's listener
     * methods.
     */
    private void authorize(Platform platform) {
        if (platform != null) {
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            platform.showUser(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishBottomToTop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the loading overlay each time the screen stops, including the case where a
        // platform login opened another screen.
        if (tipLayout != null)
            tipLayout.showContent();
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the activity. The SDK callbacks reach the UI through it, whichever thread they
     * run on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj is the platform passed to onComplete. The user id, name, icon,
                    // gender and platform name are read from its stored data.
                    Platform mPlatform = (Platform) msg.obj;
                    String uniqueID = mPlatform.getDb().getUserId();
                    String name = mPlatform.getDb().getUserName();
                    String iconUrl = mPlatform.getDb().getUserIcon();
                    String gender = mPlatform.getDb().getUserGender();
                    String platformName = mPlatform.getDb().getPlatformNname();
                    socialLogin(uniqueID, name, gender, iconUrl, platformName);
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, "授权登陆失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(LoginActivity.this, "授权登陆取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Only the platform is forwarded; the action code and the result map are not used.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = platform;
        mHandler.sendMessage(message);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = platform;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message message = Message.obtain();
        message.what = 3;
        message.obj = platform;
        mHandler.sendMessage(message);
    }


    /**
     * @param uniqueId      : 第三方登录返回的用户ID
     * @param name          : 第三方返回的用户昵称
     * @param sex           : 第三方返回的用户性别
     * @param userImg       : 第三方返回的用户的icon
     * @param platformNname : 第三方平台名称
     */
    public void socialLogin(String uniqueId, String name, String sex, String userImg, String platformNname) {
        tipLayout.showLoadingTransparent();
        // loginPluginId stays empty for any platform name other than Wechat.NAME or QQ.NAME.
        String loginPluginId = "";
        if (TextUtils.equals(Wechat.NAME, platformNname)) {
            loginPluginId = ThirdLoginType.weixinAndroidAppLoginPlugin.getType();
        } else if (TextUtils.equals(QQ.NAME, platformNname)) {
            loginPluginId = ThirdLoginType.AndroidQQLogin.getType();
        }

        Map<String, String> prams = new HashMap<>();
        // Null or empty values are replaced with "", so every key is always present in the request
        // map.
        prams.put("uniqueId", TextUtils.isEmpty(uniqueId) ? "" : uniqueId);
        prams.put("name", TextUtils.isEmpty(name) ? "" : name);
        prams.put("sex", TextUtils.isEmpty(sex) ? "" : sex);
        prams.put("userImg", TextUtils.isEmpty(userImg) ? "" : userImg);
        prams.put("loginPluginId", loginPluginId);
        prams.put("registerSource", AppConst.REGISTER_SOURCE_ANDROID);

        MyHttpClient.sClient
                .createApi(AuthApi.class)
                .socialLogin(prams)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<LoginBean>() {
                    @Override
                    public void success(LoginBean response) {
                        showMessage("登录成功");
                        // Stores the token under the "token" key, which ForgetPwdActivity deletes
                        // after a password reset.
                        Hawk.put("token", response.Authorization);
                        KeyBoardUtil.closeKeyboard(activity, etPwd);
                        // The screen finishes before getSetting runs. getSetting's callbacks only
                        // write to Hawk or the log and do not touch this screen's views.
                        finishBottomToTop();

                        getSetting();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

    /**
     * 账号密码登录
     */
    private void login() {
        // On success the overlay is not reset because the screen finishes; only the failure path
        // returns tipLayout to content.
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient
                .createApi(AuthApi.class)
                .login(phone, pwd)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<LoginBean>() {
                    @Override
                    public void success(LoginBean token) {
                        showMessage("登录成功");
                        Hawk.put("token", token.Authorization);
                        KeyBoardUtil.closeKeyboard(activity, etPwd);
                        finishBottomToTop();

                        getSetting();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

    /**
     * Caches the customer service phone under "Customer_Service_Phone" only when the response
     * holds a non-empty phone, so any earlier cached value stays otherwise. A failure is only
     * logged.
     */
    private void getSetting() {
        MyHttpClient.sClient
                .createApi(CommonApi.class)
                .setting()
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<SettingBean>() {
                    @Override
                    public void success(SettingBean response) {
                        if (response != null && !TextUtils.isEmpty(response.phone)) {
                            Hawk.put("Customer_Service_Phone", response.phone);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        LogUtil.e("LoginActivity", "Setting接口：" + errCode + errStr);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Closes the soft keyboard for both input fields before the base class tears down the
        // activity.
        KeyBoardUtil.closeKeyboard(activity, etAccount);
        KeyBoardUtil.closeKeyboard(activity, etPwd);
        super.onDestroy();
    }
}
