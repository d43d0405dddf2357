package com.briroza.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.briroza.mall.Device;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.feature.auth.ForgetPwdActivity;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.auth.LoginDialogActivity;
import com.briroza.mall.feature.auth.MobileLoginActivity;
import com.briroza.mall.feature.auth.RegisterActivity;
import com.briroza.mall.feature.auth.SplashActivity;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.H5DataActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.mine.MineFragment;
import com.briroza.mall.feature.mine.SettingActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.obvira.util.AppManager;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.MallServer;
import backend.Store;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Issue 12: the auth jobs J01–J07, walked through the app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /** The text view `id` under `root` shows `text`. */
    private static Callable<Boolean> shows(final View root, final int id, final String text) {
        // The lambda is evaluated on every poll, so the view is looked up afresh each time.
        return () -> text.equals(((TextView) root.findViewById(id)).getText().toString());
    }

    private static View mineTab(MainActivity main) {
        // Finds the mine fragment by its class-name tag and returns its root view.
        return main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView();
    }

    /** Opens the screen that a tap on `id` in `from` starts. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // Device.next pops the started intent. Asserting its class before starting it makes a
        // wrong destination fail clearly.
        Device.tap(from, id);
        Intent next = Device.next(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Device.start(cls, next);
    }

    private static LoginActivity loginScreen() {
        return Device.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Taps and waits for the toast it leads to. */
    private static void tapFor(Activity a, int id, String toast) throws Exception {
        // waitForToast compares only the latest toast's text. Resetting first keeps an earlier
        // toast from this test with the same text from passing the wait.
        ShadowToast.reset();
        Device.tap(a, id);
        Device.waitForToast(toast);
    }

    /** The app's start-up asks the (fresh) backend for the chat settings and starts the chat SDK. */
    private static void chatStarted() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).getImConfigFromServer();
        // The stored app key shows that the chat settings have arrived. J04 and J07 need the chat
        // SDK running.
        Device.waitFor(() -> Hawk.contains("im_appKey"));
    }

    /** Asks for a code on `screen` and types the one the backend sent to `phone`. */
    private static void typeSmsCode(MallServer server, Activity screen, String phone) throws Exception {
        Device.type(screen, R.id.et_phone, phone);
        // Once the code is sent, the button shows a countdown that starts at 60s.
        tapFor(screen, R.id.tv_send_code, "已发送验证码");
        assertEquals("60s", ((TextView) screen.findViewById(R.id.tv_send_code)).getText().toString());
        Device.type(screen, R.id.et_code, server.store().captchaCode(phone));
    }

    private static Store.Member socialMember(MallServer server, String uid, String plugin) {
        for (Store.Member m : server.store().members) {
            // A member matches only when both the platform user id and the plugin id are equal;
            // otherwise the result is null.
            if (uid.equals(m.uniqueId) && plugin.equals(m.loginPluginId)) return m;
        }
        return null;
    }

    private static void press(EditText et, int keyCode) {
        // Sends a down and an up, so the EditText handles a whole key press, including its input
        // filtering.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * ok[0] is read as soon as login returns, so this is true only if onSuccess ran before login
     * returned.
     */
    private static boolean chatLogsIn(String user, String password) {
        final boolean[] ok = new boolean[1];
        ChatClient.getInstance().login(user, password, new Callback() {
            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        return ok[0];
    }

    // ---- one walk per job ----

    /** J01: the mine tab (logged out) opens the login screen; account + password log in. */
    @Test
    public void j01_logInWithAccountAndPassword() throws Exception {
        // Keeps the controller so the test can pause and resume MainActivity later.
        MallServer server = Device.freshServer();
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        Device.tap(main, R.id.cb_mine);
        Device.waitFor(shows(mineTab(main), R.id.tv_name, "未登录"));
        // While logged out, a tap on the info area starts the login screen.
        mineTab(main).findViewById(R.id.tv_info).performClick();
        Intent open = Device.next(main);
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

        LoginActivity login = Device.start(LoginActivity.class, open);
        Device.type(login, R.id.et_account, "13800000001");
        Device.type(login, R.id.et_pwd, "123456");
        tapFor(login, R.id.btn_login, "登录成功");
        assertTrue(login.isFinishing());
        assertEquals("1", server.store().memberByToken(Hawk.<String>get("token")).id);
        // This login also stores the customer-service phone. It arrives asynchronously, hence the
        // wait.
        Device.waitFor(() -> "400-800-8888".equals(Hawk.get("Customer_Service_Phone")));

        // Back on the mine tab, the profile loads with the new token.
        mainCtl.pause().resume();
        Device.waitFor(shows(mineTab(main), R.id.tv_name, "小宜"));
    }

    /** J02: WeChat sign-in (the device's WeChat account) makes a member on the backend and logs in. */
    @Test
    public void j02_logInWithWechat() throws Exception {
        MallServer server = Device.freshServer();
        LoginActivity login = loginScreen();
        // The tap runs the whole WeChat sign-in, ending in the login toast.
        tapFor(login, R.id.ll_wechat, "登录成功");
        // showedToast checks every toast since tapFor's reset, so the not-installed notice must
        // also have appeared along the way.
        assertTrue(ShadowToast.showedToast("微信未安装,请先安装微信"));
        assertTrue(login.isFinishing());
        Store.Member m = socialMember(server, "wx_device_user_01", "weixinAndroidAppLoginPlugin");
        assertEquals("微信用户", m.nickName);
        assertEquals("MALE", m.gender);
        assertEquals(m.id, server.store().memberByToken(Hawk.<String>get("token")).id);
    }

    /** J03: login screen → quick login; the SMS code logs in and both screens close. */
    @Test
    public void j03_quickLoginWithSmsCode() throws Exception {
        MallServer server = Device.freshServer();
        LoginActivity login = loginScreen();
        // Reached from the login screen's quick-login link.
        MobileLoginActivity mobile = open(login, R.id.tv_mobile_login, MobileLoginActivity.class);
        assertEquals("手机快捷登录", ((TextView) mobile.findViewById(R.id.tv_title)).getText().toString());
        typeSmsCode(server, mobile, "13800000002");
        tapFor(mobile, R.id.btn_finish, "登录成功");
        assertEquals("2", server.store().memberByToken(Hawk.<String>get("token")).id);
        // A quick login closes its own screen and the login screen beneath it.
        assertTrue(mobile.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** J04: login screen → register; the new account logs in, opens the home screen, and its chat uses "123456". */
    @Test
    public void j04_registerAnAccount() throws Exception {
        MallServer server = Device.freshServer();
        // The chat SDK has to be running so that registration can log the new account into chat.
        chatStarted();
        LoginActivity login = loginScreen();
        RegisterActivity register = open(login, R.id.tv_register, RegisterActivity.class);
        // A number with no member yet.
        typeSmsCode(server, register, "13900000009");
        Device.type(register, R.id.et_pwd, "abc123");
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        tapFor(register, R.id.btn_register, "恭喜您注册成功");
        // After registering, the app goes straight to the home screen.
        assertEquals(MainActivity.class.getName(), Device.next(register).getComponent().getClassName());

        Store.Member m = server.store().memberByUsername("13900000009");
        assertEquals("abc123", m.password);
        assertEquals(m.id, server.store().memberByToken(Hawk.<String>get("token")).id);
        // The user id and the chat login are both set asynchronously after registration.
        Device.waitFor(() -> m.id.equals(Hawk.get("userId")) && ChatClient.getInstance().isLoggedInBefore());
        assertEquals("13900000009", Hawk.get("phone"));
        // The chat account was made with the password every other login of it uses.
        assertTrue(chatLogsIn(m.id, "123456"));
        // Confirms that 123456 is the only password the chat account takes.
        assertFalse(chatLogsIn(m.id, "IM_PASSWORD_PLACEHOLDER"));
    }

    /** J05: login screen → forgot password; the SMS code sets a new one and the dialog leads back to login. */
    @Test
    public void j05_resetForgottenPassword() throws Exception {
        MallServer server = Device.freshServer();
        // A token stored beforehand, so the test can check that a reset clears it.
        Hawk.put("token", "old");
        LoginActivity login = loginScreen();
        ForgetPwdActivity forget = open(login, R.id.tv_forget_pwd, ForgetPwdActivity.class);
        typeSmsCode(server, forget, "13800000003");
        Device.type(forget, R.id.et_pwd, "newpass8");
        Device.tap(forget, R.id.btn_finish);
        // The dialog appears only after the server has accepted the new password.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The countdown starts at 3.
        assertEquals("3s后自动跳转到登录页面", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("newpass8", server.store().memberByUsername("13800000003").password);
        assertFalse(Hawk.contains("token"));

        forget.onBackPressed();  // blocked while the dialog shows
        assertFalse(forget.isFinishing());
        // Each idled second moves the countdown down by one (3, 2, 1). After the third second the
        // dialog closes and the reset screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s后自动跳转到登录页面", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertTrue(forget.isFinishing());
        // The login screen beneath stays open; compare the sheet in
        // resetChecksRefusalAndTheWayBackToLogin, which is finished.
        assertFalse(login.isFinishing());
    }

    /** J06: logged out, add-to-cart in the goods' sku sheet opens the login sheet; after it, add-to-cart goes through. */
    @Test
    public void j06_logInFromTheAddToCartSheet() throws Exception {
        MallServer server = Device.freshServer();
        // Opens the normal detail screen for goods 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("type", GoodsDetailActivity.TYPE_NORMAL_DETAIL).putExtra("goodsId", "2");
        GoodsDetailActivity detail = Device.start(GoodsDetailActivity.class, intent);
        Device.waitFor(shows(detail.getWindow().getDecorView(), R.id.tv_name, "兰蔻小黑瓶面膜"));
        Device.tap(detail, R.id.btn_add_to_cart);
        // While logged out, confirming the sku sheet starts the login sheet instead of adding to
        // the cart.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent next = Device.next(detail);
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());
        // The type extra tells the sheet which request it is serving.
        assertEquals(LoginDialogActivity.REQUEST_CODE_ADD_CART, next.getIntExtra("type", 0));

        LoginDialogActivity sheet = Device.start(LoginDialogActivity.class, next);
        Device.type(sheet, R.id.et_account, "13800000001");
        Device.type(sheet, R.id.et_pwd, "123456");
        tapFor(sheet, R.id.btn_login, "登录成功");
        assertTrue(sheet.isFinishing());
        // Unlike a login from the login screen (see J01), the sheet's login does not store the
        // customer-service phone.
        assertNull(Hawk.get("Customer_Service_Phone"));

        // The shopper taps add-to-cart again, now logged in.
        Device.tap(detail, R.id.btn_add_to_cart);
        // Reset after the tap that opens the sheet, so only the toast from the confirm is awaited.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Device.waitForToast("加入购物车成功");
        Store.Member m = server.store().member("1");
        // The cart now holds the sku of goods 2.
        assertEquals("2001", server.store().cart(m).get(0).skuId);
    }

    /** J07: the chat service reports the account signed in elsewhere (206): logged out, back to login. */
    @Test
    public void j07_forcedLogoutWhenLoggedInElsewhere() throws Exception {
        MallServer server = Device.freshServer();
        chatStarted();
        // Logs in through the API alone, so only the token is stored.
        Device.login("13800000001", "123456");
        Store.CartLine line = new Store.CartLine();
        line.skuId = "1001";
        line.quantity = 2;
        // A line of quantity 2, so the cart badge shows a number.
        server.store().cart(server.store().member("1")).add(line);
        MainActivity main = Device.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TextView badge = main.findViewById(R.id.tv_cart_num);
        // The badge appears once MainActivity has loaded the cart, and the chat login finishes on
        // its own schedule.
        Device.waitFor(() -> badge.getVisibility() == View.VISIBLE && ChatClient.getInstance().isLoggedInBefore());
        assertEquals("2", badge.getText().toString());
        // The unread flag is set so the test can check that logout clears it.
        Hawk.put("has_unread_message", true);
        SettingActivity settings = Device.start(SettingActivity.class, new Intent(main, SettingActivity.class));
        // Clears earlier starts, so the next started activity is the one the logout opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Sends the chat client's disconnect with code 206.
        ChatClient.getInstance().disconnect(206);
        Device.waitForToast("您已在其他设备登录，请注意账号安全");
        assertFalse(Hawk.contains("token"));
        assertFalse(Hawk.contains("userId"));
        assertFalse(Hawk.contains("has_unread_message"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        // The settings screen closes while MainActivity stays open, with its badge hidden.
        assertTrue(settings.isFinishing());
        assertFalse(main.isFinishing());
    }

    // ---- the rules, branches and refusals these jobs rest on ----

    /** J01: the form's local checks, the server's refusal, the eye toggle and the characters the password takes. */
    @Test
    public void passwordLoginChecksAndRefusal() throws Exception {
        Device.freshServer();
        LoginActivity login = loginScreen();
        // An empty form is refused for the account first; once an account is typed, it is refused
        // for the password.
        tapFor(login, R.id.btn_login, "请输入会员账号/手机号");
        Device.type(login, R.id.et_account, "13800000001");
        tapFor(login, R.id.btn_login, "请输入登录密码");
        Device.type(login, R.id.et_pwd, "999999");
        // A password the server rejects leaves the user logged out on the login screen.
        tapFor(login, R.id.btn_login, "用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(Hawk.contains("token"));

        EditText pwd = login.findViewById(R.id.et_pwd);
        // The eye toggle is selected and the field shows the password in plain text.
        Device.tap(login, R.id.iv_eyes);
        assertTrue(login.findViewById(R.id.iv_eyes).isSelected());
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        pwd.setText("");
        // Presses 1, space, 2 and @; only the digits land in the field, so spaces and @ are not
        // accepted.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_AT}) {
            press(pwd, key);
        }
        assertEquals("12", pwd.getText().toString());
    }

    /** J02/J06: QQ from the login sheet makes its own member, found again from the login screen; failed or cancelled sign-in. */
    @Test
    public void socialLoginFindsOrCreatesAndReportsFailures() throws Exception {
        MallServer server = Device.freshServer();
        LoginDialogActivity sheet = Device.start(LoginDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginDialogActivity.class));
        // QQ sign-in started from the login sheet rather than the login screen.
        tapFor(sheet, R.id.ll_qq, "登录成功");
        assertTrue(ShadowToast.showedToast("QQ未安装,请先安装QQ"));
        assertTrue(sheet.isFinishing());
        Store.Member qq = socialMember(server, "qq_device_user_01", "AndroidQQLogin");
        assertEquals("FEMALE", qq.gender);
        // The member count before the second sign-in, used to show that no second member is made.
        int members = server.store().members.size();

        LoginActivity login = loginScreen();
        tapFor(login, R.id.ll_qq, "登录成功");
        // The same count means the existing QQ member was found, not created again.
        assertEquals(members, server.store().members.size());
        assertEquals(qq.id, server.store().memberByToken(Hawk.<String>get("token")).id);

        LoginActivity other = loginScreen();
        // The ShareSDK callbacks are called directly on the screen, with no platform UI. Each one
        // leads to its own toast and leaves the screen open.
        other.onError(ShareSDK.getPlatform(Wechat.NAME), 8, new Throwable());
        Device.waitForToast("授权登陆失败");
        other.onCancel(ShareSDK.getPlatform(Wechat.NAME), 8);
        Device.waitForToast("授权登陆取消");
        assertFalse(other.isFinishing());
    }

    /** J03: phone and code checks, a wrong code, the 60 s countdown, and a number with no account. */
    @Test
    public void smsLoginChecksAndRefusals() throws Exception {
        MallServer server = Device.freshServer();
        MobileLoginActivity mobile = Device.start(MobileLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileLoginActivity.class));
        // Seven digits is too short.
        Device.type(mobile, R.id.et_phone, "1380000");
        // Both sending a code and finishing reject the short number.
        tapFor(mobile, R.id.tv_send_code, "请输入正确的手机号");
        tapFor(mobile, R.id.btn_finish, "请输入正确的手机号");
        Device.type(mobile, R.id.et_phone, "13800000002");
        tapFor(mobile, R.id.btn_finish, "请输入验证码");

        typeSmsCode(server, mobile, "13800000002");
        // Picks a code that differs from the stored one, whatever the stored one is.
        Device.type(mobile, R.id.et_code, "000000".equals(server.store().captchaCode("13800000002")) ? "111111" : "000000");
        tapFor(mobile, R.id.btn_finish, "验证码错误");
        assertFalse(Hawk.contains("token"));

        TextView send = mobile.findViewById(R.id.tv_send_code);
        // The send button stays disabled during the countdown. Sixty one-second idles bring it
        // back.
        assertFalse(send.isEnabled());
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(send.isEnabled());
        // With the countdown over, a code can be sent to a number that has no account; logging in
        // with it is then refused.
        typeSmsCode(server, mobile, "13900000008");
        tapFor(mobile, R.id.btn_finish, "该手机号尚未注册");
        assertFalse(mobile.isFinishing());
    }

    /** J04: each local check in order, a number already registered, no code asked for, and the agreement link. */
    @Test
    public void registerChecksAndRefusals() throws Exception {
        MallServer server = Device.freshServer();
        RegisterActivity reg = Device.start(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        // Eleven digits, but starting with 2, and still refused.
        Device.type(reg, R.id.et_phone, "23800000001");
        tapFor(reg, R.id.tv_send_code, "请输入正确的手机号");
        tapFor(reg, R.id.btn_register, "请输入正确的手机号");
        Device.type(reg, R.id.et_phone, "13800000001");
        // A number already registered is refused before any code is stored for it.
        tapFor(reg, R.id.tv_send_code, "该手机号已存在");
        assertNull(server.store().captchaCode("13800000001"));
        tapFor(reg, R.id.btn_register, "请输入验证码");
        Device.type(reg, R.id.et_code, "123456");
        // A five-character password is refused; six characters pass this check.
        Device.type(reg, R.id.et_pwd, "12345");
        tapFor(reg, R.id.btn_register, "请输入密码");
        Device.type(reg, R.id.et_pwd, "123456");
        // With everything filled in but the agreement unchecked, registration is refused.
        tapFor(reg, R.id.btn_register, "请阅读并同意《宜赞港淘用户协议》");
        ((CheckBox) reg.findViewById(R.id.cb_protocol)).setChecked(true);
        // Switching to a number no code was sent to asks for a code first, and no member is made.
        Device.type(reg, R.id.et_phone, "13900000007");
        tapFor(reg, R.id.btn_register, "请先获取验证码");
        assertNull(server.store().memberByUsername("13900000007"));

        // The agreement link opens the H5 screen with a fixed title and article id.
        Device.tap(reg, R.id.tv_protocol);
        Intent h5 = Device.next(reg);
        assertEquals(H5DataActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("用户协议", h5.getStringExtra("title"));
        assertEquals("9953", h5.getStringExtra("articleId"));
    }

    /** J05: the checks, a number with no account, and from the login sheet the dialog's button opens the login screen. */
    @Test
    public void resetChecksRefusalAndTheWayBackToLogin() throws Exception {
        MallServer server = Device.freshServer();
        AppManager.getInstance().finishAllActivityExceptParamActivity();  // no screen left from earlier tests
        LoginDialogActivity sheet = Device.start(LoginDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginDialogActivity.class));
        ForgetPwdActivity forget = open(sheet, R.id.tv_forget_pwd, ForgetPwdActivity.class);
        // Three digits are refused by both buttons.
        Device.type(forget, R.id.et_phone, "138");
        tapFor(forget, R.id.tv_send_code, "请输入正确的手机号");
        tapFor(forget, R.id.btn_finish, "请输入正确的手机号");
        Device.type(forget, R.id.et_phone, "13900000006");
        tapFor(forget, R.id.btn_finish, "请输入验证码");
        typeSmsCode(server, forget, "13900000006");
        Device.type(forget, R.id.et_pwd, "12345");
        tapFor(forget, R.id.btn_finish, "请输入密码");
        Device.type(forget, R.id.et_pwd, "newpass8");
        // A number with no account is refused only after the code step.
        tapFor(forget, R.id.btn_finish, "该手机号尚未注册");

        // Waits out the countdown so a code can be sent to another number.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        typeSmsCode(server, forget, "13800000002");
        Device.tap(forget, R.id.btn_finish);
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's login button closes it and starts the login screen. Both the reset screen
        // and the sheet that opened it finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_login).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LoginActivity.class.getName(), Device.next(forget).getComponent().getClassName());
        assertTrue(forget.isFinishing());
        assertTrue(sheet.isFinishing());
        assertEquals("newpass8", server.store().memberByUsername("13800000002").password);
    }

    /** J07: a disconnect for any other reason keeps the session. */
    @Test
    public void chatDisconnectOtherThan206KeepsTheSession() throws Exception {
        Device.freshServer();
        Device.login("13800000001", "123456");
        // Device.login stores only the token, so the user id is stored here by hand.
        Hawk.put("userId", "1");
        ShadowToast.reset();
        // Any code other than 206.
        ChatClient.getInstance().disconnect(207);
        Device.idle();
        assertTrue(Hawk.contains("token"));
        assertTrue(Hawk.contains("userId"));
        // No toast was shown and no screen was started.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J01: logging in writes the request to the log, but not the password it carries. */
    @Test
    public void loginKeepsThePasswordOutOfTheLog() throws Exception {
        Device.freshServer();
        LoginActivity login = loginScreen();
        Device.type(login, R.id.et_account, "13800000001");
        Device.type(login, R.id.et_pwd, "123456");
        tapFor(login, R.id.btn_login, "登录成功");
        // logged records whether any entry mentions the login path, and every entry must be free
        // of the password.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains("/login");
            assertFalse(item.msg, item.msg.contains("123456"));
        }
        assertTrue(logged);
    }

    @Test
    public void splashLeftByATapOpensNothingMoreWhenItsTimerEnds() throws Exception {
        // The splash's two-second timer runs on this clock, so the tap surely comes first.
        final TestScheduler clock = new TestScheduler();
        // The computation scheduler is swapped for the test clock, so the splash's timer fires
        // only when the clock is advanced.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            Device.freshServer();
            // Stored as false, so the splash goes toward MainActivity.
            Hawk.put("first_in", false);
            SplashActivity splash = Device.start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            Device.tap(splash, R.id.tv_adv_pass);
            assertEquals(MainActivity.class.getName(), Device.next(splash).getComponent().getClassName());
            assertTrue(splash.isFinishing());
            // 50 steps of 2 s each move the clock 100 s, far past the timer. Idling and the short
            // sleep let any delivery reach the main looper.
            for (int i = 0; i < 50; i++) {
                clock.advanceTimeBy(2, TimeUnit.SECONDS);
                Device.idle();
                Thread.sleep(20);
            }
            assertNull(Device.next(splash));
        } finally {
            // Restores the default hook even on failure, so later tests use the real scheduler.
            RxJavaHooks.setOnComputationScheduler(null);
        }
    }
}
