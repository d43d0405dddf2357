/*
 * Handles phone-number sign-up, from SMS code to a logged-in home screen. The send-code button
 * validates the number, asks the server whether it already exists, and only then requests an SMS
 * code, keeping the returned captchaId. The register button checks the inputs, then chains
 * register(), login() and getPersonalCenterData(), each started from the previous call's success
 * callback. The token and profile fields end up in Hawk. The phone, pwd, vcode and captchaId
 * fields are the state these calls share; tipLayout's loading layer is shown before each chain and
 * hidden when it ends or fails.
 */
package com.briroza.mall.feature.auth;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.briroza.mall.R;
import com.briroza.mall.api.AuthApi;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.Captcha;
import com.briroza.mall.bean.LoginBean;
import com.briroza.mall.bean.PersonalBean;
import com.briroza.mall.feature.home.H5DataActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.briroza.mall.widget.CodeView;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.constant.AppConst;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.ToastUtils;
import com.obvira.widget.TipLayout;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity
{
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
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_eyes)
    ImageView ivEyes;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.ll_protocol)
    View llProtocol;

    /**
     * Starts empty and takes the captchaId from sendSmsCaptcha when that response is non-null.
     * register() sends whatever this holds, so registering before any code was sent passes the
     * empty string.
     */
    private String captchaId = "";
    /**
     * phone, pwd and vcode are re-read and trimmed from the inputs on every send-code or register
     * click. The network calls read these fields, not the views, so login() uses the same phone
     * and password that register() sent.
     */
    private String phone;
    private String pwd;
    private String vcode;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_register;
    }

    @Override
    public void initActivity(Bundle savedInstanceState)
    {
        setTitleBar(getResources().getString(R.string.register));
        // Both fields share one listener, so typing in either is limited to the characters of the
        // pwd_can_input string.
        etPwd.setKeyListener(digitsKeyListener);
        etCode.setKeyListener(digitsKeyListener);

        //设置监听
        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The checkbox shows its state through its background, switching between the
                // pressed and plain icons.
                cbProtocol.setBackgroundResource(isChecked ? R.drawable.icon_login_selected_pre : R.drawable.icon_login_selected);
            }
        });


    }

    /**
     * Instance field initializers run during construction, so this listener already exists when
     * initActivity attaches it. The accepted characters are read from resources each time
     * getAcceptedChars is called rather than cached.
     */
    private DigitsKeyListener digitsKeyListener = new DigitsKeyListener()
    {
        @Override
        public int getInputType()
        {
            return InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        @Override
        protected char[] getAcceptedChars()
        {
            return getResources().getString(R.string.pwd_can_input).toCharArray();
        }
    };

    @OnClick({R.id.tv_protocol, R.id.iv_eyes})
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.tv_protocol:
                // Opens the user-agreement article page, titled with the literal string.
                H5DataActivity.open(this, "用户协议", AppConst.ARTICLE_USER_AGREEMENT);

                break;
            case R.id.iv_eyes:
                // Passes the password field and its eye icon to the inherited
                // changePwdDisplayState helper.
                changePwdDisplayState(etPwd, ivEyes);
                break;
        }
    }

    @OnClick({R.id.tv_send_code, R.id.btn_register})
    public void onCheckClick(View view)
    {
        phone = etPhone.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        vcode = etCode.getText().toString().trim();
        // Both buttons need the fresh values read above; send-code only needs a valid phone, while
        // register checks the fields in order and reports only the first problem.
        switch (view.getId())
        {
            case R.id.tv_send_code:
                if (!CheckUtil.checkPhone(phone))
                {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                } else
                {
                    // A valid number goes first to the existence check; the SMS is requested only
                    // when the server reports the number as not registered.
                    isExists();
                }
                break;
            case R.id.btn_register:
                if (!CheckUtil.checkPhone(phone))
                {
                    showMessage(getResources().getString(R.string.please_input_right_phone));
                } else if (CheckUtil.isNull(vcode))
                {
                    showMessage(getResources().getString(R.string.please_input_verification_code));
                } else if (CheckUtil.isNull(pwd) || pwd.length() < 6)
                {
                    showMessage(getResources().getString(R.string.please_input_pwd));
                } else if (!cbProtocol.isChecked()){
                    showMessage("请阅读并同意《宜赞港淘用户协议》");

                } else
                {
                    tipLayout.showLoadingTransparent();
                    register();
                }
                break;
        }
    }

    /**
     * Posts phone, password, captchaId and typed code with an empty final argument. On success the
     * loading layer stays up and control passes to login(), which hides it on both outcomes. On
     * failure the server message is shown and the content restored.
     */
    private void register()
    {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient
                .createApi(AuthApi.class)
                .register(phone, pwd, captchaId, vcode, "")
                .compose(RegisterActivity.this.<EmptyBean>applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>()
                {
                    @Override
                    public void success(EmptyBean response)
                    {
                        login();
                    }

                    @Override
                    public void fail(int errCode, String errStr)
                    {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });

    }

    /**
     * Shows the loading layer and asks whether the phone is registered. A true answer hides the
     * layer and shows a toast. A false answer keeps nothing else from running and calls
     * sendSmsCaptcha(), which hides the layer when it finishes.
     */
    private void isExists()
    {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient
                .createApi(AuthApi.class)
                .exists(phone)
                .compose(RegisterActivity.this.<Boolean>applySchedulers())
                .subscribe(new RequestCallBack<Boolean>()
                {
                    @Override
                    public void success(Boolean isExists)
                    {
                        tipLayout.showContent();
                        if (isExists)
                        {
                            ToastUtils.showToast(getApplicationContext(), "该手机号已存在");
                        } else
                        {
                            sendSmsCaptcha();
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr)
                    {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

    /**
     * Logs in with the credentials just registered so the new account gets a token without a
     * second form.
     */
    private void login()
    {
        LogUtil.e("RegisterActivity", "login");
        MyHttpClient.sClient.createApi(AuthApi.class)
                .login(phone, pwd)
                .compose(RegisterActivity.this.<LoginBean>applySchedulers())
                .subscribe(new RequestCallBack<LoginBean>()
                {
                    @Override
                    public void success(LoginBean response)
                    {
                        LogUtil.i("RegisterActivity", "login success");
                        tipLayout.showContent();
                        // The Authorization value is stored under "token" before MainActivity
                        // opens and before the profile request goes out.
                        Hawk.put("token", response.Authorization);
                        showMessage("恭喜您注册成功");
                        startActivity(null, MainActivity.class);
                        // Runs after MainActivity is started, so the profile values reach Hawk
                        // only after navigation has begun.
                        getPersonalCenterData();
                    }

                    @Override
                    public void fail(int errCode, String errStr)
                    {
                        tipLayout.showContent();
                    }
                });
    }

    /**
     * Fetches the personal-center data. When userinfo is present it logs into chat with the userId
     * and caches userId, userName (as "phone"), avatar and nickname in Hawk.
     */
    private void getPersonalCenterData()
    {
        MyHttpClient.sClient
                .createApi(UserApi.class)
                .personalCenter()
                .compose(RegisterActivity.this.<PersonalBean>applySchedulers())
                .subscribe(new RequestCallBack<PersonalBean>()
                {
                    @Override
                    public void success(PersonalBean response)
                    {
                        if (response.userinfo != null)
                        {
                            PersonalBean.UserInfo userinfo = response.userinfo;

                            HXKFChatUtil.login(userinfo.userId, "123456");
                            Hawk.put("userId", userinfo.userId);
                            Hawk.put("phone", userinfo.userName);
                            Hawk.put("user_avatar", userinfo.userImg);
                            Hawk.put("user_name", userinfo.nickName);
                        }

                        // A positive unread count sets the flag and posts NEW_MESSAGE on the
                        // default EventBus; zero leaves any stored flag as it was.
                        if (response.unreadMessageCount > 0)
                        {
                            Hawk.put("has_unread_message", true);
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.NEW_MESSAGE));
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr)
                    {
                        showMessage(errStr);
                    }
                });
    }

    /**
     * Runs while the loading layer shown by isExists() is still up; both callbacks hide it.
     */
    private void sendSmsCaptcha()
    {
        MyHttpClient.sClient
                .createApi(CommonApi.class)
                .sendSmsCaptcha(phone)
                .compose(RegisterActivity.this.<Captcha>applySchedulers())
                .subscribe(new RequestCallBack<Captcha>()
                {
                    @Override
                    public void success(Captcha response)
                    {
                        showMessage("已发送验证码");
                        if (response != null)
                        {
                            captchaId = response.captchaId;
                        }

                        // The CodeView countdown starts after any success, even when the response
                        // is null and captchaId keeps its old value.
                        tvSendCode.start();
                        tipLayout.showContent();

                    }

                    @Override
                    public void fail(int errCode, String errStr)
                    {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

}
