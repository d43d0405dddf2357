/*
 * Presents login as a full-width window anchored to the bottom of the screen, accepting either an
 * account and password or a Wechat/QQ authorization through ShareSDK. Password login posts the
 * trimmed fields through AuthApi.login. Social login first has ShareSDK fetch the user profile;
 * the listener callbacks wrap each outcome in a Message for mHandler, which calls socialLogin with
 * the profile fields. Both paths show a transparent loading state on tipLayout. On success they
 * store the returned Authorization under "token" in Hawk and close with finishBottomToTop; on
 * failure they show the server message and restore the content. Static open methods put purchase
 * context into a Bundle, and onGetBundle reads it back.
 */
package com.briroza.mall.feature.auth;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.briroza.mall.bean.LoginBean;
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
 * 登录
 */
public class LoginDialogActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Values written under the "type" key by the static open methods; onGetBundle treats 0, the
     * default for a missing key, as a plain login with no purchase context.
     */
    public static final int REQUEST_CODE_BUY_NOW = 9;
    public static final int REQUEST_CODE_BUY_NOW_ACTIVITY = 10;
    public static final int REQUEST_CODE_ADD_CART = 11;
    @BindView(R.id.view_close)
    View viewClose;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_qq)
    LinearLayout llQq;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.iv_eyes)
    ImageView ivEyes;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    /**
     * Purchase context copied from the launch Bundle in onGetBundle; when openType is 0 each field
     * keeps its Java default.
     */
    private String activityId;
    private int activityType;
    private String specId;
    private int count;
    private String goodsId;
    private int openType;
    private String phone, pwd, groupOrderId;
    private boolean isAbroadDeliver;
    /**
     * Limits password entry to the characters of the pwd_can_input string resource and reports a
     * password input variation.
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

    /**
     * Built with the no-argument constructor while the activity's fields are initialized, so it is
     * bound to the main looper. what 1 carries the authorized Platform, 2 means failure and 3
     * means cancellation; only case 1 reads msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //成功
                    Platform platform = (Platform) msg.obj;
                    // The profile values come from the platform's local store, which showUser
                    // filled; any of them may be empty, and socialLogin sends empty ones as "".
                    String uniqueId = platform.getDb().getUserId();
                    String name = platform.getDb().getUserName();
                    String userImg = platform.getDb().getUserIcon();
                    String sex = platform.getDb().getUserGender();
                    String platformNname = platform.getDb().getPlatformNname();
                    socialLogin(uniqueId, name, sex, userImg, platformNname);
                    break;
                case 2:
                    //失败
                    Toast.makeText(LoginDialogActivity.this, "授权登陆失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    //取消
                    Toast.makeText(LoginDialogActivity.this, "授权登陆取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }


    };

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard for both fields before super.onDestroy releases the views.
        KeyBoardUtil.closeKeyboard(activity, etAccount);
        KeyBoardUtil.closeKeyboard(activity, etPwd);
        super.onDestroy();
    }

    /**
     * Opens login ahead of a buy-now purchase. Type 9 makes onGetBundle load the spec, count,
     * goods and overseas-delivery values, while the activity keys stay at their defaults of "" and
     * 0.
     */
    public static void openBuyNow(@NonNull BaseActivity activity, String specId, int count, String goodsId, boolean isAbroadDeliver) {
        LogUtil.e("LoginDialogActivity", "立即购买");
        Bundle bundle = new Bundle();
        bundle.putString("specId", specId);
        bundle.putInt("count", count);
        bundle.putString("goodsId", goodsId);
        bundle.putInt("type", REQUEST_CODE_BUY_NOW);
        bundle.putBoolean("isAbroadDeliver", isAbroadDeliver);
        activity.startActivity(bundle, LoginDialogActivity.class);
    }

    /**
     * Same as openBuyNow but with type 10, plus the activity id, activity type and group order id.
     */
    public static void openBuyNowActivity(@NonNull BaseActivity activity, String specId, int count,
                                          String goodsId, String activityId, int activityType, String groupOrderId, boolean isAbroadDeliver) {
        LogUtil.e("LoginDialogActivity", "立即购买--活动商品");
        Bundle bundle = new Bundle();
        bundle.putString("specId", specId);
        bundle.putInt("count", count);
        bundle.putString("goodsId", goodsId);
        bundle.putInt("type", REQUEST_CODE_BUY_NOW_ACTIVITY);
        bundle.putString("activityId", activityId);
        bundle.putInt("activityType", activityType);
        bundle.putString("groupOrderId", groupOrderId);
        bundle.putBoolean("isAbroadDeliver", isAbroadDeliver);
        activity.startActivity(bundle, LoginDialogActivity.class);
    }

    /**
     * Cart variant with type 11; isAbroadDeliver and groupOrderId are not written, so onGetBundle
     * reads false and "".
     */
    public static void openActivityAddCart(BaseActivity activity, String activityId, int activityType, String specId, int count, String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        bundle.putInt("activityType", activityType);
        bundle.putString("specId", specId);
        bundle.putInt("count", count);
        bundle.putString("goodsId", goodsId);
        bundle.putInt("type", REQUEST_CODE_ADD_CART);
        activity.startActivity(bundle, LoginDialogActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        // A missing "type" yields 0, and then every context field is left untouched.
        openType = bundle.getInt("type", 0);
        if (openType != 0) {
            activityId = bundle.getString("activityId", "");
            activityType = bundle.getInt("activityType", 0);
            specId = bundle.getString("specId", "");
            count = bundle.getInt("count", 0);
            goodsId = bundle.getString("goodsId", "");
            groupOrderId = bundle.getString("groupOrderId", "");
            isAbroadDeliver = bundle.getBoolean("isAbroadDeliver", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start so the window keeps its sheet layout: pinned to the bottom, animated
        // with photo_dialog_style, and stretched to the display width while keeping its current
        // height. The transparent background leaves only the layout's own drawing visible.
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.photo_dialog_style);
        DisplayMetrics dm = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        win.setLayout(dm.widthPixels, win.getAttributes().height);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_dialog;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Setting a key listener replaces the field's input handling, so only characters from
        // pwd_can_input can be typed.
        etPwd.setKeyListener(digitsKeyListener);
    }


    @OnClick({R.id.view_close, R.id.ll_wechat, R.id.ll_qq, R.id.iv_eyes, R.id.tv_forget_pwd, R.id.tv_register, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_close:
                // Closing here uses the result variant of the bottom-to-top finish, while the
                // success paths call finishBottomToTop.
                finishBottomToTopResult();
                break;
            case R.id.iv_eyes:    // 切换视图
                changePwdDisplayState(etPwd, ivEyes);
                break;
            case R.id.tv_forget_pwd:    // 忘记密码
                startActivity(null, ForgetPwdActivity.class);
                break;
            case R.id.tv_register:    // 注册
                startActivity(null, RegisterActivity.class);
                break;
            case R.id.btn_login:
                // Both fields are trimmed before the empty check, so whitespace-only input counts
                // as missing. The trimmed values stay in phone and pwd for login().
                phone = etAccount.getText().toString().trim();
                if (CheckUtil.isNull(phone)) {
                    showMessage("请输入会员账号/手机号");
                    return;
                }
                pwd = etPwd.getText().toString().trim();
                if (CheckUtil.isNull(pwd)) {
                    showMessage("请输入登录密码");
                    return;
                }
                login();
                break;
            case R.id.ll_wechat:
                loginByWeixin();
                break;
            case R.id.ll_qq:
                loginByQQ();
                break;
        }
    }

    /**
     * 微信登录
     */
    private void loginByWeixin() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        // A missing client only shows a toast; authorize is still called.
        if (!platform.isClientValid()) {
            Toast.makeText(this, "微信未安装,请先安装微信", Toast.LENGTH_SHORT).show();
        }
        authorize(platform);
    }


    /**
     * qq登录
     */
    private void loginByQQ() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.SSOSetting(false);
        if (!qq.isClientValid()) {
            Toast.makeText(this, "QQ未安装,请先安装QQ", Toast.LENGTH_SHORT).show();
        }
        authorize(qq);
    }

    /**
     * 要求用户进行授权
     */
    private void authorize(Platform plat) {
        if (plat != null) {
            // Removing a stored authorization with removeAccount(true) makes showUser authorize
            // again. The profile then belongs to the account chosen now, not to one cached from an
            // earlier login.
            boolean isValid = plat.isAuthValid();
            if (isValid) {
                // 已有授权时先移除账号，重新授权
                plat.removeAccount(true);
            }
            // showUser(null) requests the current user's profile; the outcome arrives later
            // through onComplete, onError or onCancel.
            plat.showUser(null);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then finishBottomToTop is applied.
        finishBottomToTop();
    }


    @Override
    protected void onStop() {
        super.onStop();

        // The null check covers a stop before the views are bound. Restoring content removes a
        // loading overlay left by a request still running when the activity leaves the screen.
        if (tipLayout != null) {
            tipLayout.showContent();
        }
    }

    /**
     * 普通账号登录
     */
    private void login() {
        // The overlay stays until a callback runs. success does not hide it because the activity
        // finishes anyway.
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(AuthApi.class)
                .login(phone, pwd)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<LoginBean>() {
                    @Override
                    public void success(LoginBean token) {
                        showMessage("登录成功");
                        // The token is saved before finishing so that screens resumed afterwards
                        // can read it from Hawk.
                        Hawk.put("token", token.Authorization);
                        KeyBoardUtil.closeKeyboard(activity, etPwd);
                        finishBottomToTop();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

    private void checkBindPhone(String openid, String avatar, String nickName, int type) {
    }

    private void personCenter() {
    }

    private void add2Cart(String activityId, int activityType, String specId, int count, String goodsId) {
    }


    /**
     * 社交登录
     *
     * @param uniqueId
     * @param name
     * @param sex
     * @param userImg
     * @param platformNname 平台名称
     */
    public void socialLogin(String uniqueId, String name, String sex, String userImg, String platformNname) {
        tipLayout.showLoadingTransparent();
        // Maps the ShareSDK platform name to the server's login plugin id; any other name sends an
        // empty loginPluginId.
        String loginPluginId = "";
        if (TextUtils.equals(Wechat.NAME, platformNname)) {
            loginPluginId = ThirdLoginType.weixinAndroidAppLoginPlugin.getType();
        } else if (TextUtils.equals(QQ.NAME, platformNname)) {
            loginPluginId = ThirdLoginType.AndroidQQLogin.getType();
        }
        // Every value sent is non-null, because null or empty profile fields become "".
        // registerSource tags the request with the Android source constant.
        Map<String, String> prams = new HashMap<>();
        prams.put("uniqueId", TextUtils.isEmpty(uniqueId) ? "" : uniqueId);
        prams.put("name", TextUtils.isEmpty(name) ? "" : name);
        prams.put("sex", TextUtils.isEmpty(sex) ? "" : sex);
        prams.put("userImg", TextUtils.isEmpty(userImg) ? "" : userImg);
        prams.put("loginPluginId", loginPluginId);
        prams.put("registerSource", AppConst.REGISTER_SOURCE_ANDROID);
        MyHttpClient.sClient.createApi(AuthApi.class)
                .socialLogin(prams)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<LoginBean>() {
                    @Override
                    public void success(LoginBean response) {
                        showMessage("登录成功");
                        Hawk.put("token", response.Authorization);
                        KeyBoardUtil.closeKeyboard(activity, etPwd);
                        finishBottomToTop();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

    /**
     * 授权成功的回调
     *
     * @param platform   平台对象
     * @param i          状态码
     * @param hashMap    数据
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Posting through mHandler moves the result onto the main thread before socialLogin
        // touches tipLayout; Message.obtain takes a message from the shared pool.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    /**
     * 授权失败的回调
     *
     * @param platform  平台的对象
     * @param i         状态码
     * @param throwable 错误对象
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Same hand-off with what = 2; the handler only shows a failure toast and ignores the
        // Platform and the Throwable.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

    /**
     * 授权取消的回调
     *
     * @param platform 平台的对象
     * @param i        状态码
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // what = 3 leads to the cancellation toast.
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }

}
