/*
 * Drives the personal-centre screens end to end under Robolectric. Each test begins from a fresh
 * server with member 1 signed in, opens the main screen on its Mine tab and follows taps into a
 * sub-screen. It then checks both what that screen shows and what the server's Store now holds.
 * Robolectric records started intents without launching them, so helpers read the intent a screen
 * started, assert its target class, and start that same intent so a result can later be handed
 * back to the opener. After every tap the main looper is advanced in small steps, and every wait
 * settles the looper before each poll. The static main field is shared state that mine() sets and
 * go() reads, so mine must run first in a test.
 */
package com.briroza.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.mall.Device;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.AuthListBean;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.H5DataActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.mine.AboutActivity;
import com.briroza.mall.feature.mine.AccountInfoActivity;
import com.briroza.mall.feature.mine.AccountSafetyActivity;
import com.briroza.mall.feature.mine.AddAddressActivity;
import com.briroza.mall.feature.mine.AddRealNameAuthActivity;
import com.briroza.mall.feature.mine.CouponListActivity;
import com.briroza.mall.feature.mine.FeedBackActivity;
import com.briroza.mall.feature.mine.MineFragment;
import com.briroza.mall.feature.mine.ModifyLoginPwdActivity;
import com.briroza.mall.feature.mine.ModifyPhoneNumActivity;
import com.briroza.mall.feature.mine.ModifyUserNameActivity;
import com.briroza.mall.feature.mine.MyAddressActivity;
import com.briroza.mall.feature.mine.MyCollectionActivity;
import com.briroza.mall.feature.mine.MyCommentActivity;
import com.briroza.mall.feature.mine.MyWalletActivity;
import com.briroza.mall.feature.mine.NickNameActivity;
import com.briroza.mall.feature.mine.RealNameAuthActivity;
import com.briroza.mall.feature.mine.SettingActivity;
import com.obvira.activity.WebViewActivity;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.util.DeviceUtil;
import com.obvira.util.SdCardUtil;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import backend.Store;

/**
 * Issue 16: the personal centre and the screens it leads to (J46–J60), walked from the Mine tab of the
 * main screen against the backend stand-in; then the checks and refusals these jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Fixed image bytes that png() writes into every picture, photo and crop output the tests
     * create, so each file the app reads or uploads holds real image data.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    // ---- what the screen shows ----

    private static TextView find(View view, String text) {
        // Searches depth first, in child order, and returns the first match. A TextView matches
        // only when its whole text equals the wanted string and isShown is true, meaning it and
        // all its ancestors are visible and attached. Text on a GONE or INVISIBLE branch is
        // therefore skipped, and null comes back when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets posted work and the next frames run (lists lay out their rows in a frame). */
    private static void settle() {
        // Robolectric's paused main looper runs nothing by itself. idleFor moves its clock 50 ms
        // ahead and runs every task due by then, covering posted work and the layout frames in
        // between. Calling it again is what lets delayed tasks come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Each poll first settles the looper, so a condition that depends on a network answer or a
     * layout pass can come true between polls. How often it polls and when it gives up are left to
     * Device.waitFor.
     */
    private static void waitUntil(final Callable<Boolean> condition) throws Exception {
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                settle();
                return condition.call();
            }
        });
    }

    private static TextView waitShows(final View root, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text) != null;
            }
        });
        // The view is looked up again after the wait because the condition only reports a boolean.
        return find(root, text);
    }

    private static TextView waitShows(Activity activity, String text) throws Exception {
        return waitShows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Casts the view found by id to TextView, so the id must name a TextView or a subclass such as
     * an EditText. An id that is not in the layout makes getText throw a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        // Device performs the tap; the settle afterwards lets whatever the click listener posted
        // run before the test reads the screen.
        Device.tap(activity, id);
        settle();
    }

    private static void toast(String text) throws Exception {
        Device.waitForToast(text);
    }

    /** Taps the view that shows this text. */
    private static void tapText(Activity activity, String text) throws Exception {
        // Waits until the text shows, then calls performClick on that very view. The listener runs
        // at once, and the settle lets its posted work follow.
        waitShows(activity, text).performClick();
        settle();
    }

    /** Taps the row of a list or grid that shows this text. */
    private static void tapRow(Activity activity, String text) throws Exception {
        // Climbs from the view showing the text until its parent is the AdapterView, so child ends
        // as the row view. The row's position and its adapter id go to performItemClick, which
        // calls the list's item click listener as a real tap would. A text outside any list makes
        // the climb fail with an exception instead of returning.
        View child = waitShows(activity, text);
        ViewParent parent = child.getParent();
        while (!(parent instanceof AdapterView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(child);
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The row view (a direct child of the list) that shows this text. */
    private static View row(Activity activity, String text) throws Exception {
        View child = waitShows(activity, text);
        // Uses the same climb as tapRow but returns the row itself. A test can then click a button
        // inside the row, which an item click would not reach.
        while (!(child.getParent() instanceof AdapterView)) {
            child = (View) child.getParent();
        }
        return child;
    }

    // ---- moving between screens ----

    /** Starts the screen the given one just opened, checking which it is. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes the intent the opener just started, failing if there is none or it targets another
        // class. It then starts that very intent, so back() can later match the child to the
        // opener's request.
        return Device.start(cls, opened(from, cls));
    }

    private static Intent opened(Activity from, Class<?> cls) {
        // Device.next yields the next intent the activity started. The two asserts catch both a
        // tap that opened nothing and one that opened the wrong screen.
        Intent intent = Device.next(from);
        assertNotNull("nothing was opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands a closed screen's result back to the screen that opened it for one. */
    private static void back(Activity parent, Activity child) {
        // Only a finishing child has a result to give, so the assert fails if the screen never
        // called finish. receiveResult matches the child's starting intent to the request the
        // parent made, then calls the parent's onActivityResult with the child's result code and
        // data.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The shopper allows what the screen last asked for. */
    private static void allow(Activity activity) {
        // Reads the latest requestPermissions call the shadow recorded. Granting in the shadow
        // application makes later checkSelfPermission calls pass. The answer array is left all
        // zero, which equals PackageManager.PERMISSION_GRANTED, so for two requested permissions
        // the screen receives {0, 0} and reads both as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was asked for", asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        settle();
    }

    private static void grantCamera() {
        // Grants camera and storage before the tap, for tests where the screen should find them
        // held and go straight to its source dialog without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static File png(File file) throws Exception {
        // Parent folders are created first, since the Pictures folder or a camera output folder
        // may not exist yet; an existing file is overwritten. The try-with-resources closes the
        // stream even when the write fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file;
    }

    /** A picture in the device's Pictures folder, where the image picker looks. */
    private static File picture(String name) throws Exception {
        return png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name));
    }

    /** The camera app writes the photo where the screen asked, and answers OK. */
    private static void takePhoto(Activity activity) throws Exception {
        // The screen's capture intent names the output file through EXTRA_OUTPUT. Writing the
        // image there before answering RESULT_OK with no data intent matches a camera that saves
        // in place, so the screen must read the photo from the file it chose.
        Intent camera = Device.next(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
    }

    /** The system cropper writes its output and answers OK. */
    private static void crop(Activity activity) throws Exception {
        // Same pattern as takePhoto, for the crop action. The screen must read the cropped image
        // from the output uri it passed, since the answer carries no data.
        Intent crop = Device.next(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
    }

    /** In the image picker the screen opened, taps the picture. */
    private static void pickPicture(Activity activity, String name) throws Exception {
        // The file must already exist under Pictures, or no grid row shows its name and the wait
        // for it never ends. After the tap, the picker's result goes back to the screen that
        // opened it.
        MultiImageSelectorActivity selector = open(activity, MultiImageSelectorActivity.class);
        tapRow(selector, name);
        back(activity, selector);
    }

    /**
     * Waits on a count of toasts rather than a text, for steps where two uploads show the same
     * message. For example, starting from 3 toasts, waitToasts(5) returns once two more have
     * appeared.
     */
    private static void waitToasts(final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() >= count;
            }
        });
    }

    // ---- dialogs ----

    private static Dialog dialog() {
        // Robolectric keeps the most recently created dialog whether or not it still shows, which
        // is why waitDialogShows also checks isShowing.
        return ShadowDialog.getLatestDialog();
    }

    private static View waitDialogShows(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog must be showing and must contain the text. An older dismissed
                // dialog, or a newer one without the text, keeps the wait going.
                return dialog() != null && dialog().isShowing() && find(dialog().getWindow().getDecorView(), text) != null;
            }
        });
        return dialog().getWindow().getDecorView();
    }

    private static void press(int which) {
        Dialog d = dialog();
        // Screens build dialogs from either the framework or the support library AlertDialog,
        // which share no common button API, so the dialog is cast to whichever it is. Any other
        // dialog class makes the cast fail.
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        }
        settle();
    }

    private static void pickItem(int position) {
        Dialog d = dialog();
        // The list is found with the same split of dialog classes. performItemClick gets a null
        // view and passes the position as the id too, so the dialog's item listener sees 0 for the
        // first entry.
        ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((android.support.v7.app.AlertDialog) d).getListView();
        list.performItemClick(null, position, position);
        settle();
    }

    // ---- the way in: the Mine tab of the main screen ----

    private static MainActivity main;

    /** The main screen as the splash opens it, once its start-up requests have answered, on the Mine tab. */
    private static View mine() throws Exception {
        // The started screen goes into the shared main field, which go() uses as the opener. The
        // wait holds until Hawk storage contains both keys the screen's start-up requests write,
        // so later screens that read them find values. The tab is switched by tapping its radio
        // button, and the fragment is found by the class-name tag it is added under.
        main = Device.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Hawk.contains("url_question") && Hawk.contains("Customer_Service_Phone");
            }
        });
        Device.tap(main, R.id.cb_mine);
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).getView();
    }

    private static View mineLoggedIn() throws Exception {
        // The login happens before the main screen starts, so the Mine tab loads member 1's data.
        // Waiting for the nickname confirms the profile request has answered before any test reads
        // counts from the tab.
        Device.freshServer();
        Device.login("13800000001", "123456");
        View mine = mine();
        waitShows(mine, "小宜");
        return mine;
    }

    /** Settings → 实名认证: the real-name records. */
    private static RealNameAuthActivity realNameList() throws Exception {
        SettingActivity setting = fromMine(R.id.iv_setting, SettingActivity.class);
        // The real-name records are reached through the settings screen rather than straight from
        // the Mine tab.
        tap(setting, R.id.ll_auth);
        return open(setting, RealNameAuthActivity.class);
    }

    private static <T extends Activity> T fromMine(int id, Class<T> cls) throws Exception {
        return go(mineLoggedIn(), id, cls);
    }

    private static <T extends Activity> T go(View mine, int id, Class<T> cls) {
        // The intent is read from main, the activity the Mine fragment belongs to, because that is
        // where the fragment's startActivity call is recorded.
        mine.findViewById(id).performClick();
        settle();
        return open(main, cls);
    }

    /** A click re-enables ButterKnife's click guard in a posted task: let it run before the next test. */
    @After
    public void settleLastClick() {
        settle();
    }

    private static Store store() {
        return Device.server().store();
    }

    private static Store.Member member(String id) {
        // Returns the first member with this id, or null. Tests read its fields straight from the
        // server's store after the app has written them.
        for (Store.Member m : store().members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static Store.Receiver receiver(String consignee) {
        // Matches on consignee only, so with two receivers of the same name the first wins. Null
        // means the receiver was deleted, which j54 asserts.
        for (Store.Receiver x : store().receivers) {
            if (x.consignee.equals(consignee)) {
                return x;
            }
        }
        return null;
    }

    private static Store.Certification certification(String name) {
        // Returns the first certification with this name, or null once it is deleted; j55's
        // deletion wait polls for that null.
        for (Store.Certification c : store().certifications) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    // ==================== the jobs ====================

    @Test
    public void j46PersonalCentreLoggedInAndOut() throws Exception {
        // The test expects member 1's data on the tab: two coupons, a 200.0 balance, a red tip of
        // 1, and the hotline from the settings that the start-up requests fetched. The login also
        // stores phone and gender in Hawk.
        View mine = mineLoggedIn();
        assertEquals("查看个人资料", ((TextView) mine.findViewById(R.id.tv_info)).getText().toString());
        assertNotNull(find(mine, "2"));                       // coupons
        assertNotNull(find(mine, "200.0"));                   // balance
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_red_tip_wait_received)).getText().toString());
        assertNotNull(find(mine, "400-800-8888"));            // the service hotline from the settings
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_red_circle).getVisibility());
        assertEquals("13800000001", Hawk.get("phone"));
        assertEquals("FEMALE", Hawk.get("gender"));

        // The test expects a fresh server with no login to leave the tab logged out. The
        // collection entry then opens the login screen instead of the favorites.
        Device.freshServer();
        mine = mine();
        assertNotNull(find(mine, "未登录"));
        assertNotNull(find(mine, "立即登录"));
        mine.findViewById(R.id.ll_collection).performClick();
        opened(main, LoginActivity.class);
    }

    @Test
    public void j47GenderAndAvatarFromTheAlbum() throws Exception {
        AccountInfoActivity info = fromMine(R.id.iv_head, AccountInfoActivity.class);
        // Picking the first gender item and confirming shows 男 and stores MALE both on the server
        // and in Hawk.
        assertEquals("女", text(info, R.id.tv_sex));
        tap(info, R.id.ll_sex);
        pickItem(0);
        press(DialogInterface.BUTTON_POSITIVE);
        waitShows(info, "男");
        assertEquals("MALE", member("1").gender);
        assertEquals("MALE", Hawk.get("gender"));

        // Permissions are granted and the picture is in place before the tap, so the screen goes
        // straight to its source dialog. Item 1 is the album, and the picked image passes through
        // the cropper before upload. The wait ends once the server holds an uploaded image url,
        // which Hawk must then cache unchanged.
        grantCamera();
        picture("me.png");
        tap(info, R.id.rl_head);
        waitDialogShows("相册");
        pickItem(1);
        pickPicture(info, "me.png");
        crop(info);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member("1").userImg.startsWith(Device.server().baseUrl() + "upload/");
            }
        });
        assertEquals(member("1").userImg, Hawk.get("userImg"));
    }

    @Test
    public void j48ChangeNickname() throws Exception {
        AccountInfoActivity info = fromMine(R.id.tv_name, AccountInfoActivity.class);
        tap(info, R.id.ll_nick_name);
        NickNameActivity nick = open(info, NickNameActivity.class);
        // The field's hint shows the current nickname. After saving, the result handed back makes
        // the account screen show the new one.
        assertEquals("小宜", ((TextView) nick.findViewById(R.id.et_nick_name)).getHint().toString());
        Device.type(nick, R.id.et_nick_name, "阿宜");
        tap(nick, R.id.btn_save);
        toast("修改成功");
        back(info, nick);
        assertEquals("阿宜", text(info, R.id.tv_nick_name));
        assertEquals("阿宜", member("1").nickName);
    }

    @Test
    public void j49ChangeMemberName() throws Exception {
        AccountInfoActivity info = fromMine(R.id.tv_info, AccountInfoActivity.class);
        assertEquals("13800000001", text(info, R.id.tv_vip_name));
        // The member name starts as the phone number, and changing it needs a code sent to the new
        // number. captchaCode reads the code the server issued for that number, so the test types
        // what the message would carry.
        tap(info, R.id.ll_vip_code);
        ModifyUserNameActivity modify = open(info, ModifyUserNameActivity.class);
        Device.type(modify, R.id.et_user_name, "13900000009");
        tap(modify, R.id.tv_send_code);
        toast("已发送验证码");
        Device.type(modify, R.id.et_code, store().captchaCode("13900000009"));
        tap(modify, R.id.btn_save);
        toast("修改成功");
        back(info, modify);
        assertEquals("13900000009", text(info, R.id.tv_vip_name));
        assertEquals("13900000009", member("1").username);
    }

    @Test
    public void j50SettingsShareFaqClearCacheLogOut() throws Exception {
        // A file is placed in the cache directory first, so the size shown is not 0K and clearing
        // has something to delete.
        File cached = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png"));
        SettingActivity setting = fromMine(R.id.iv_setting, SettingActivity.class);
        assertFalse("0K".equals(text(setting, R.id.tv_cache)));

        tap(setting, R.id.tv_share);
        // Counting toasts around the WeChat share shows that it produces exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        dialog().findViewById(R.id.tv_share_wechat).performClick();
        toast("分享成功");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        tap(setting, R.id.tv_question);
        H5DataActivity faq = open(setting, H5DataActivity.class);
        waitShows(faq, "常见问题");
        // The FAQ page is loaded as HTML data with a base URL rather than from a url. The check
        // therefore reads the last loadDataWithBaseURL call and looks for a sentence of the answer
        // text in it.
        final WebView page = (WebView) faq.findViewById(R.id.web_load_data);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("订单支付后一般48小时内发货"));

        // Confirming the clear-cache dialog must show 0K and remove the file placed earlier.
        // Confirming sign-out must log out and finish the settings screen.
        tap(setting, R.id.ll_clear_cache);
        waitDialogShows("确认要清除缓存吗？");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0K", text(setting, R.id.tv_cache));
        assertFalse(cached.exists());

        tap(setting, R.id.btn_sign_out);
        waitDialogShows("确认退出吗？");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(MyApplication.isLogin());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void j51AboutCheckForUpdatesAndRate() throws Exception {
        SettingActivity setting = fromMine(R.id.iv_setting, SettingActivity.class);
        tap(setting, R.id.ll_about);
        AboutActivity about = open(setting, AboutActivity.class);
        // The store offers version 2.0.0 against the app's V1.0.0. Confirming the update dialog
        // starts a VIEW intent for exactly the download url the store holds.
        assertEquals("当前版本V1.0.0", text(about, R.id.tv_version));
        tap(about, R.id.ll_version_update);
        waitDialogShows("发现新版本：2.0.0");
        press(DialogInterface.BUTTON_POSITIVE);
        Intent download = Device.next(about);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(store().appVersion.get("url"), download.getDataString());

        // Item 1 of the rating dialog leads to the feedback screen. The introduction link opens
        // the data page for a fixed article id.
        tap(about, R.id.tv_comment);
        waitDialogShows("喜欢示例商城嘛？");
        pickItem(1);
        opened(about, FeedBackActivity.class);

        tap(about, R.id.tv_introduce);
        assertEquals("9956", opened(about, H5DataActivity.class).getStringExtra("articleId"));
    }

    @Test
    public void j52AccountSafetyChangesThePhoneNumber() throws Exception {
        SettingActivity setting = fromMine(R.id.iv_setting, SettingActivity.class);
        tap(setting, R.id.tv_account);
        // Built with a controller instead of open() so the test can pause and resume the screen
        // around the result. The phone shows its first three and last four digits, so 13800000001
        // reads 138****0001.
        ActivityController<AccountSafetyActivity> safetyScreen =
                Robolectric.buildActivity(AccountSafetyActivity.class, opened(setting, AccountSafetyActivity.class)).setup();
        AccountSafetyActivity safety = safetyScreen.get();
        assertEquals("会员号：13800000001", text(safety, R.id.tv_vip_name));
        assertEquals("138****0001", text(safety, R.id.tv_phone));

        tap(safety, R.id.ll_modify_phone_num);
        ModifyPhoneNumActivity modify = open(safety, ModifyPhoneNumActivity.class);
        Device.type(modify, R.id.et_phone, "13900000008");
        tap(modify, R.id.tv_send_code);
        toast("已发送验证码");
        Device.type(modify, R.id.et_code, store().captchaCode("13900000008"));
        tap(modify, R.id.btn_confirm);
        toast("修改成功");
        // Pausing before the result and resuming after follows a real return to this screen. The
        // test expects the new number, masked as 139****0008, to show only after the resume.
        safetyScreen.pause();
        back(safety, modify);
        safetyScreen.resume();
        settle();
        assertEquals("139****0008", text(safety, R.id.tv_phone));
        assertEquals("13900000008", Hawk.get("phone"));
        assertEquals("13900000008", member("1").username);
    }

    @Test
    public void j53ChangeTheLoginPassword() throws Exception {
        SettingActivity setting = fromMine(R.id.iv_setting, SettingActivity.class);
        tap(setting, R.id.tv_account);
        AccountSafetyActivity safety = open(setting, AccountSafetyActivity.class);
        // A changed password makes the screen log out and open the login screen, and the server
        // then holds the new password.
        tap(safety, R.id.tv_modify_login_pwd);
        ModifyLoginPwdActivity pwd = open(safety, ModifyLoginPwdActivity.class);
        Device.type(pwd, R.id.et_old_pwd, "123456");
        Device.type(pwd, R.id.et_new_pwd, "abc123");
        tap(pwd, R.id.btn_save);
        toast("修改成功");
        opened(pwd, LoginActivity.class);
        assertFalse(MyApplication.isLogin());
        assertEquals("abc123", member("1").password);
    }

    @Test
    public void j54AddEditAndDeleteAddresses() throws Exception {
        MyAddressActivity list = fromMine(R.id.ll_magener_addr, MyAddressActivity.class);
        // Member 1 starts with one receiver, whose phone shows masked.
        waitShows(list, "张小宜");
        waitShows(list, "138****0001");

        tap(list, R.id.tv_right);
        AddAddressActivity add = open(list, AddAddressActivity.class);
        assertEquals("新增收货地址", text(add, R.id.tv_title));
        Device.type(add, R.id.et_name, "李四");
        Device.type(add, R.id.et_phone, "13911112222");
        // The area picker is one dialog whose content changes level by level, so each name is
        // searched for again in the latest dialog's view after the previous click.
        tap(add, R.id.tv_city);
        for (String area : new String[]{"广东省", "深圳市", "南山区"}) {
            waitShows(dialog().getWindow().getDecorView(), area).performClick();
            settle();
        }
        assertEquals("广东省深圳市南山区", text(add, R.id.tv_city));
        Device.type(add, R.id.et_detail_address, "科技园1号");
        // Turning the default switch on for the new address moves the default off the old one on
        // the server, as the two isDefault asserts expect.
        tap(add, R.id.switch_default_address);
        tap(add, R.id.btn_save);
        toast("添加成功");
        back(list, add);
        waitShows(list, "李四");
        assertEquals("440305", receiver("李四").areaId);
        assertTrue(receiver("李四").isDefault);
        assertFalse(receiver("张小宜").isDefault);

        // Tapping a row opens the same AddAddressActivity in edit mode, told apart by its title
        // and by a different save toast.
        tapRow(list, "张小宜");
        AddAddressActivity edit = open(list, AddAddressActivity.class);
        assertEquals("编辑收货地址", text(edit, R.id.tv_title));
        Device.type(edit, R.id.et_detail_address, "天河路1号");
        tap(edit, R.id.switch_default_address);
        tap(edit, R.id.btn_save);
        toast("更新成功");
        back(list, edit);
        assertEquals("天河路1号", receiver("张小宜").address);
        assertEquals("440106", receiver("张小宜").areaId);
        assertTrue(receiver("张小宜").isDefault);

        // Deletion is done from the edit screen behind a confirm dialog. After the result, the
        // list must drop back to one row.
        tapRow(list, "李四");
        AddAddressActivity del = open(list, AddAddressActivity.class);
        tap(del, R.id.iv_dele);
        waitDialogShows("您确定要删除地址吗？");
        press(DialogInterface.BUTTON_POSITIVE);
        toast("删除成功");
        back(list, del);
        assertNull(receiver("李四"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void j55AddSetDefaultAndDeleteRealNameRecords() throws Exception {
        RealNameAuthActivity list = realNameList();
        // The seeded record shows a masked id card number and a success status.
        waitShows(list, "1101**********002X");
        waitShows(list, "认证成功");

        tap(list, R.id.tv_right);
        AddRealNameAuthActivity add = open(list, AddRealNameAuthActivity.class);
        // The sample-image link opens a web view at the url the start-up requests cached in Hawk.
        tap(add, R.id.tv_image_demo);
        assertEquals(Hawk.get("url_realNameImg"), opened(add, WebViewActivity.class).getStringExtra("url"));
        Device.type(add, R.id.et_name, "李四");
        Device.type(add, R.id.et_idcard, "440106199001011235");
        // Toasts are counted because the front and back uploads show the same message. The front
        // comes from the camera and the back from the album, and each upload follows the photo or
        // pick directly, with no crop step.
        int toasts = ShadowToast.shownToastCount();
        tap(add, R.id.iv_left);        // asks for the camera; once allowed, the source dialog opens
        allow(add);
        waitDialogShows("相机");
        pickItem(0);
        takePhoto(add);
        waitToasts(toasts + 1);
        assertEquals("照片上传成功!", ShadowToast.getTextOfLatestToast());
        picture("back.png");
        tap(add, R.id.iv_right);
        waitDialogShows("相册");
        pickItem(1);
        pickPicture(add, "back.png");
        waitToasts(toasts + 2);
        tap(add, R.id.tv_right);
        toast("小主人信息已经保存好了，可以愉快地去购物啦！");
        back(list, add);
        // The new record must carry status "1", both image urls from the server's upload path, and
        // no default flag.
        waitShows(list, "李四");
        Store.Certification added = certification("李四");
        assertEquals("1", added.status);
        assertTrue(added.idcardImgFront.startsWith(Device.server().baseUrl() + "upload/"));
        assertTrue(added.idcardImgReverse.startsWith(Device.server().baseUrl() + "upload/"));
        assertFalse(added.isDefault);

        // Tapping the default icon inside the row is not an item click. The test expects the list
        // to reload with that record first.
        row(list, "李四").findViewById(R.id.iv_default).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the list reloads with the default first
                return "李四".equals(((AuthListBean) ((ListView) list.findViewById(R.id.listView)).getItemAtPosition(0)).name);
            }
        });
        assertTrue(certification("李四").isDefault);
        assertFalse(certification("张小宜").isDefault);

        // Deletion asks twice: first an alert about the customs rule, then a second dialog with
        // its own confirm button, found by id on the latest dialog.
        row(list, "张小宜").findViewById(R.id.tv_dele).performClick();
        waitDialogShows("海关要求购买跨境商品需提供订购人实名信息，若删除所有认证信息，下单时需要重新认证，确认删除吗？");
        press(DialogInterface.BUTTON_POSITIVE);
        dialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return certification("张小宜") == null;
            }
        });
    }

    @Test
    public void j56MyCouponsAndTheClaimArea() throws Exception {
        CouponListActivity mine = fromMine(R.id.ll_my_coupon, CouponListActivity.class);
        // Claiming from a row on my-coupons gives its own toast. The right-hand link opens the
        // coupon rules url cached in Hawk.
        assertEquals("我的优惠券", text(mine, R.id.tv_title));
        waitShows(mine, "全场满300减50");
        waitShows(mine, "新人5元无门槛券");
        row(mine, "新人5元无门槛券").findViewById(R.id.tv_get_coupon).performClick();
        toast("小主人，已经领取成功，可以去使用～");
        tap(mine, R.id.tv_right);
        assertEquals(Hawk.get("url_coupon"), opened(mine, WebViewActivity.class).getStringExtra("url"));

        tapText(mine, "去领取优惠券");   // under the list (the rows have their own buttons)
        CouponListActivity claim = open(mine, CouponListActivity.class);
        // A claimed coupon disappears from the claim area. The `|=` loop passes if any code links
        // member 1 to coupon 1.
        assertEquals("优惠券领取专区", text(claim, R.id.tv_title));
        waitShows(claim, "母婴满200减20");
        row(claim, "全场满100减10").findViewById(R.id.tv_get_coupon).performClick();
        toast("领取成功");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(claim, "全场满100减10");
            }
        });
        boolean claimed = false;
        for (Store.CouponCode cc : store().couponCodes) {
            claimed |= cc.memberId.equals("1") && cc.couponId.equals("1");
        }
        assertTrue(claimed);

        // The claim area's right-hand link opens the coupon list again with the my-coupons type.
        tap(claim, R.id.tv_right);
        assertEquals(CouponListActivity.TYPE_MY_COUPON, opened(claim, CouponListActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void j57WalletIncomeAndExpenditure() throws Exception {
        MyWalletActivity wallet = fromMine(R.id.ll_balance, MyWalletActivity.class);
        // Income shows first. Tapping 支出 moves the pager to page 1, which lists the payments.
        assertEquals("200.0", text(wallet, R.id.tv_balance));
        waitShows(wallet, "售后退款（20240520000502）");
        waitShows(wallet, "+139.0");
        tapText(wallet, "支出");
        assertEquals(1, ((ViewPager) wallet.findViewById(R.id.viewPager)).getCurrentItem());
        waitShows(wallet, "订单支付（20240601000501）");
        waitShows(wallet, "-50.0");
        tap(wallet, R.id.tv_right);
        WebViewActivity help = open(wallet, WebViewActivity.class);
        assertEquals("使用说明", text(help, R.id.tv_title));
        // The help url Hawk caches is the server base url plus a document path, and the web view
        // must load it unchanged.
        String url = Hawk.get("url_wallet");
        assertEquals(Device.server().baseUrl() + "document/9959", url);
        assertEquals(url, shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void j58EditSelectAllAndDeleteFavorites() throws Exception {
        View mine = mineLoggedIn();
        // Adds goods 1 to member 1's favorites through the app's own http client, blocking until
        // the server answers. The list then holds it alongside goods 4, the row whose tap opens
        // detail for id 4.
        MyHttpClient.sClient.createApi(GoodsApi.class).favorite("1").toBlocking().first();
        MyCollectionActivity favorites = go(mine, R.id.ll_collection, MyCollectionActivity.class);
        waitShows(favorites, "雪花秀滋盈面霜");
        tapRow(favorites, "爱他美婴儿奶粉");
        assertEquals("4", opened(favorites, GoodsDetailActivity.class).getStringExtra("goodsId"));

        // Edit mode shows the bottom bar, and deleting with nothing picked is refused. Picking one
        // of two rows leaves select-all unchecked; select-all then picks both, and deletion
        // empties the list and the server's favorites for member 1.
        tapText(favorites, "编辑");
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.ll_bottom).getVisibility());
        tap(favorites, R.id.tv_dele);
        toast("请选择要移除收藏的商品");
        row(favorites, "爱他美婴儿奶粉").findViewById(R.id.iv_check).performClick();
        assertFalse(((android.widget.CheckBox) favorites.findViewById(R.id.cb_check)).isChecked());
        tap(favorites, R.id.cb_check);
        tap(favorites, R.id.tv_dele);
        toast("删除成功");
        waitShows(favorites, "收藏竟然是空的！\n看到喜欢的，收藏了，说不定哪天就降价了！");
        for (Store.Favorite f : store().favorites) {
            assertFalse(f.memberId.equals("1"));
        }
    }

    @Test
    public void j59MyReviews() throws Exception {
        MyCommentActivity reviews = fromMine(R.id.ll_comment, MyCommentActivity.class);
        // The test expects both seeded review texts, the product name and a view-count line.
        waitShows(reviews, "包装有点压坏了。");
        waitShows(reviews, "宝宝很爱喝，会回购。");
        waitShows(reviews, "雪花秀滋盈面霜");
        waitShows(reviews, "浏览12次");
    }

    @Test
    public void j60SendFeedback() throws Exception {
        FeedBackActivity feedback = fromMine(R.id.ll_say, FeedBackActivity.class);
        Device.type(feedback, R.id.et_content, "希望多上新品");
        Device.type(feedback, R.id.et_contract_msg, "13800000001");
        tap(feedback, R.id.btn_submit);
        toast("提交成功！示例商城十分感谢您的反馈！");
        assertTrue(feedback.isFinishing());
        Store.Feedback sent = store().feedbacks.get(store().feedbacks.size() - 1);
        assertEquals("希望多上新品", sent.content);
        assertEquals("1", sent.memberId);
    }

    // ==================== the rules, branches and refusals ====================

    @Test
    public void j47AvatarFromTheCameraOnceThePermissionIsAllowed() throws Exception {
        // This test grants nothing in advance. After the allow, the camera item, capture, crop and
        // upload follow. The last check is that the file named by the SdCardUtil.TEMP uri was
        // written.
        AccountInfoActivity info = fromMine(R.id.iv_head, AccountInfoActivity.class);
        tap(info, R.id.rl_head);       // nothing allowed yet: the screen asks, and on a yes offers the sources
        allow(info);
        waitDialogShows("相机");
        pickItem(0);
        takePhoto(info);
        crop(info);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member("1").userImg.startsWith(Device.server().baseUrl() + "upload/");
            }
        });
        assertTrue(new File(Uri.parse(SdCardUtil.TEMP).getPath()).exists());
    }

    @Test
    public void j48j49NameChecksAndRefusals() throws Exception {
        AccountInfoActivity info = fromMine(R.id.iv_head, AccountInfoActivity.class);
        tap(info, R.id.ll_nick_name);
        NickNameActivity nick = open(info, NickNameActivity.class);
        // Two spaces count as no nickname and are refused.
        Device.type(nick, R.id.et_nick_name, "  ");
        tap(nick, R.id.btn_save);
        toast("请输入昵称");

        tap(info, R.id.ll_vip_code);
        ModifyUserNameActivity modify = open(info, ModifyUserNameActivity.class);
        // A seven-digit number is refused before any code is sent, and saving without a code is
        // refused. A valid code for a number another member already holds is refused by the
        // server, and the screen stays open.
        Device.type(modify, R.id.et_user_name, "1380000");
        tap(modify, R.id.tv_send_code);
        toast("请输入正确的手机号");
        Device.type(modify, R.id.et_user_name, "13800000002");
        tap(modify, R.id.btn_save);
        toast("请输入验证码");
        tap(modify, R.id.tv_send_code);
        toast("已发送验证码");
        Device.type(modify, R.id.et_code, store().captchaCode("13800000002"));
        tap(modify, R.id.btn_save);
        toast("该手机号已被注册");
        assertFalse(modify.isFinishing());
    }

    @Test
    public void j51AboutSaysLatestOrThatTheDownloadIsMissing() throws Exception {
        SettingActivity setting = fromMine(R.id.iv_setting, SettingActivity.class);
        tap(setting, R.id.ll_about);
        AboutActivity about = open(setting, AboutActivity.class);
        // Setting the server's version to the app's own version name makes the check report that
        // the app is up to date. A higher version with an empty url still shows the dialog, but
        // confirming gives a toast instead of a VIEW intent.
        store().appVersion.put("appVersion", DeviceUtil.getVersionName(about));
        tap(about, R.id.ll_version_update);
        waitDialogShows("当前已经是最高版本");
        press(DialogInterface.BUTTON_POSITIVE);

        store().appVersion.put("appVersion", "9.9.9");
        store().appVersion.put("url", "");
        tap(about, R.id.ll_version_update);
        waitDialogShows("发现新版本：9.9.9");
        press(DialogInterface.BUTTON_POSITIVE);
        toast("下载地址不可用");
    }

    @Test
    public void j52j53PhoneAndPasswordChecksAndRefusals() throws Exception {
        SettingActivity setting = fromMine(R.id.iv_setting, SettingActivity.class);
        tap(setting, R.id.tv_account);
        AccountSafetyActivity safety = open(setting, AccountSafetyActivity.class);
        tap(safety, R.id.ll_modify_phone_num);
        ModifyPhoneNumActivity phone = open(safety, ModifyPhoneNumActivity.class);
        // With nothing typed, the screen asks for the code first.
        tap(phone, R.id.btn_confirm);
        toast("请输入验证码");
        Device.type(phone, R.id.et_code, "123456");
        tap(phone, R.id.btn_confirm);             // no code was sent: the server gets no number
        toast("请输入正确的手机号");
        // A six-digit number is refused before any code is sent.
        Device.type(phone, R.id.et_phone, "139000");
        tap(phone, R.id.tv_send_code);
        toast("请输入正确的手机号");
        Device.type(phone, R.id.et_phone, "13900000008");
        tap(phone, R.id.tv_send_code);
        toast("已发送验证码");
        // Picks a code that cannot match: "111111" if the issued code happens to be "000000",
        // otherwise "000000". An issued 482913, for example, gets "000000". The server refuses it
        // and the username stays unchanged.
        Device.type(phone, R.id.et_code, "000000".equals(store().captchaCode("13900000008")) ? "111111" : "000000");
        tap(phone, R.id.btn_confirm);
        toast("验证码错误");
        assertEquals("13800000001", member("1").username);

        tap(safety, R.id.tv_modify_login_pwd);
        ModifyLoginPwdActivity pwd = open(safety, ModifyLoginPwdActivity.class);
        // An empty old password is refused. A five-character new password gets the enter-password
        // message, while the six-character abc123 passes the screen's check. A wrong old password
        // is then refused by the server, and the member stays logged in with the password
        // unchanged.
        tap(pwd, R.id.btn_save);
        toast("请输入旧密码验证身份");
        Device.type(pwd, R.id.et_old_pwd, "654321");
        Device.type(pwd, R.id.et_new_pwd, "12345");
        tap(pwd, R.id.btn_save);
        toast("请输入密码");
        Device.type(pwd, R.id.et_new_pwd, "abc123");
        tap(pwd, R.id.btn_save);
        toast("旧密码错误");
        assertTrue(MyApplication.isLogin());
        assertEquals("123456", member("1").password);
    }

    @Test
    public void j54AddressChecksContactPickAndRefusal() throws Exception {
        // Registers Contacts under the contacts authority before any screen starts, so the
        // screen's contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MyAddressActivity list = fromMine(R.id.ll_magener_addr, MyAddressActivity.class);
        tap(list, R.id.tv_right);
        AddAddressActivity add = open(list, AddAddressActivity.class);
        // Each save is refused at the first missing field in turn: name, phone, area, then detail
        // address.
        tap(add, R.id.btn_save);
        toast("请输入姓名");
        Device.type(add, R.id.et_name, "王五");
        tap(add, R.id.btn_save);
        toast("请输入正确的手机号");
        tap(add, R.id.iv_choose_phone);           // asks for the contacts, then opens the picker
        allow(add);
        // Answers the pick with a contact uri ending in 7, the only id Contacts returns phone rows
        // for.
        Intent pick = Device.next(add);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("13955556666", text(add, R.id.et_phone));  // the mobile number, not the home one
        tap(add, R.id.btn_save);
        toast("请选择省市区");
        tap(add, R.id.tv_city);
        for (String area : new String[]{"广东省", "广州市", "越秀区"}) {
            waitShows(dialog().getWindow().getDecorView(), area).performClick();
            settle();
        }
        tap(add, R.id.btn_save);
        toast("请输入详细地址");

        tapRow(list, "张小宜");
        AddAddressActivity edit = open(list, AddAddressActivity.class);
        // All receivers are removed on the server while the edit screen is open. The server then
        // reports the address as missing, and the screen stays open.
        store().receivers.clear();                // gone meanwhile (another device)
        tap(edit, R.id.iv_dele);
        waitDialogShows("您确定要删除地址吗？");
        press(DialogInterface.BUTTON_POSITIVE);
        toast("收货地址不存在");
        assertFalse(edit.isFinishing());

        // Member 13800000002 has no addresses, so the list shows its empty message.
        Device.freshServer();
        Device.login("13800000002", "123456");
        View mine = mine();
        waitShows(mine, "阿港");
        waitShows(go(mine, R.id.ll_magener_addr, MyAddressActivity.class), "尚未设置收货地址");
    }

    @Test
    public void j55RealNameChecksRefusedUploadAndAFailedRecord() throws Exception {
        grantCamera();
        RealNameAuthActivity list = realNameList();
        tap(list, R.id.btn_add);
        AddRealNameAuthActivity add = open(list, AddRealNameAuthActivity.class);
        // Saving checks name, id card and front image in that order.
        tap(add, R.id.tv_right);
        toast("请输入您的真实姓名");
        Device.type(add, R.id.et_name, "赵六");
        tap(add, R.id.tv_right);
        toast("请输入您的身份证号码");
        Device.type(add, R.id.et_idcard, "440106199001011234");   // wrong check digit
        tap(add, R.id.tv_right);
        toast("请选择正面图片");

        // A fresh FileOutputStream truncates the picture to zero bytes. The server refuses the
        // empty upload, yet the next save asks for the back side, not the front. Once the back is
        // uploaded, saving is refused until both sides have uploaded.
        File empty = picture("empty.png");
        new FileOutputStream(empty).close();
        tap(add, R.id.iv_left);
        pickItem(1);
        pickPicture(add, "empty.png");
        toast("请选择要上传的文件");          // the server refuses an empty file
        tap(add, R.id.tv_right);
        toast("请选择反面图片");
        picture("back.png");
        tap(add, R.id.iv_right);
        pickItem(1);
        pickPicture(add, "back.png");
        toast("照片上传成功!");
        tap(add, R.id.tv_right);
        toast("身份证正反面都需要上传");

        // With a good front, the record saves but comes back with status "2" and the failure
        // reason, since the id card number fails the server's check.
        picture("front.png");
        tap(add, R.id.iv_left);
        pickItem(1);
        pickPicture(add, "front.png");
        toast("照片上传成功!");
        tap(add, R.id.tv_right);
        toast("小主人信息已经保存好了，可以愉快地去购物啦！");
        back(list, add);
        waitShows(list, "认证失败");
        waitShows(list, "原因: 身份证号码校验未通过，请核对后重新提交");
        assertEquals("2", certification("赵六").status);
    }

    @Test
    public void j56AnExpiredClaimIsRefusedAndNoCouponsHidesTheClaimEntry() throws Exception {
        CouponListActivity mine = fromMine(R.id.ll_my_coupon, CouponListActivity.class);
        waitShows(mine, "新人5元无门槛券");
        tapText(mine, "去领取优惠券");   // under the list (the rows have their own buttons)
        CouponListActivity claim = open(mine, CouponListActivity.class);
        waitShows(claim, "母婴满200减20");
        // Coupon 4's end date is changed so the server refuses the claim as expired, as the toast
        // assertion expects.
        for (Store.Coupon c : store().coupons) {
            if (c.id.equals("4")) {
                c.endDate = "2024-02-20 23:59:59";
            }
        }
        row(claim, "母婴满200减20").findViewById(R.id.tv_get_coupon).performClick();
        toast("优惠券已过期");

        // Member 13800000002 has no coupons, so the list shows its empty message and the claim
        // entry is hidden.
        Device.freshServer();
        Device.login("13800000002", "123456");
        View other = mine();
        waitShows(other, "阿港");
        CouponListActivity none = go(other, R.id.ll_my_coupon, CouponListActivity.class);
        waitShows(none, "暂无优惠券");
        assertEquals(View.GONE, none.findViewById(R.id.tv_get_coupon).getVisibility());
    }

    @Test
    public void j59ReviewsTheShopHidesAreLeftOut() throws Exception {
        View mine = mineLoggedIn();
        // Review 3 is hidden on the server before the list opens, so only the other seeded review
        // shows.
        for (Store.Review r : store().reviews) {
            if (r.id.equals("3")) {
                r.show = false;
            }
        }
        MyCommentActivity reviews = go(mine, R.id.ll_comment, MyCommentActivity.class);
        waitShows(reviews, "宝宝很爱喝，会回购。");
        assertFalse(shows(reviews, "包装有点压坏了。"));
    }

    @Test
    public void j60FeedbackChecks() throws Exception {
        FeedBackActivity feedback = fromMine(R.id.ll_say, FeedBackActivity.class);
        tap(feedback, R.id.btn_submit);
        toast("请输入您的宝贵意见！");
        Device.type(feedback, R.id.et_content, "物流可以再快点");
        Device.type(feedback, R.id.et_contract_msg, "qq12345");
        tap(feedback, R.id.btn_submit);
        toast("您输入的手机号或邮箱格式有误");
        Device.type(feedback, R.id.et_contract_msg, "me@shop.example");
        tap(feedback, R.id.btn_submit);
        toast("提交成功！示例商城十分感谢您的反馈！");
        assertEquals("me@shop.example", store().feedbacks.get(store().feedbacks.size() - 1).contactWay);
    }

    @Test
    public void j47AllowingOnlyTheStorageOpensNoCamera() throws Exception {
        AccountInfoActivity info = fromMine(R.id.iv_head, AccountInfoActivity.class);
        tap(info, R.id.rl_head);
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        // Denies CAMERA and grants every other requested permission, also in the shadow
        // application. The loop then drains every started intent until Device.next returns null
        // and asserts that none is a capture request.
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = Manifest.permission.CAMERA.equals(asked.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        settle();
        for (Intent started = Device.next(info); started != null; started = Device.next(info)) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
        }
    }

    @Test
    public void j55ANewFrontThatFailsToUploadIsNotSavedAndAPhotoAfterARestartIsSkipped() throws Exception {
        grantCamera();
        RealNameAuthActivity list = realNameList();
        tap(list, R.id.tv_right);
        // Built with a controller so the screen can be recreated later. Front and back are
        // uploaded first. A new front that the server refuses then leaves saving refused, and no
        // record is created.
        ActivityController<AddRealNameAuthActivity> screen =
                Robolectric.buildActivity(AddRealNameAuthActivity.class, opened(list, AddRealNameAuthActivity.class)).setup();
        AddRealNameAuthActivity add = screen.get();
        Device.type(add, R.id.et_name, "李四");
        Device.type(add, R.id.et_idcard, "440106199001011235");
        picture("front.png");
        picture("back.png");
        new FileOutputStream(picture("empty.png")).close();
        int toasts = ShadowToast.shownToastCount();
        tap(add, R.id.iv_left);
        pickItem(1);
        pickPicture(add, "front.png");
        waitToasts(toasts + 1);
        tap(add, R.id.iv_right);
        pickItem(1);
        pickPicture(add, "back.png");
        waitToasts(toasts + 2);
        assertEquals("照片上传成功!", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.iv_left);        // a new front, which the server refuses
        pickItem(1);
        pickPicture(add, "empty.png");
        toast("请选择要上传的文件");
        tap(add, R.id.tv_right);
        toast("身份证正反面都需要上传");
        assertNull(certification("李四"));

        tap(add, R.id.iv_left);        // the camera runs while the system makes the screen anew
        pickItem(0);
        // The capture intent is read before the recreate, so the output file is written where the
        // old instance asked. The result is then delivered to the new instance, and the test
        // checks only that the screen keeps running.
        Intent camera = Device.next(add);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        add = screen.recreate().get();
        settle();
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        assertFalse(add.isFinishing());
    }

    @Test
    public void j58PicksAreDroppedWhenTheListIsLoadedAnew() throws Exception {
        View mine = mineLoggedIn();
        MyHttpClient.sClient.createApi(GoodsApi.class).favorite("1").toBlocking().first();
        MyCollectionActivity favorites = go(mine, R.id.ll_collection, MyCollectionActivity.class);
        waitShows(favorites, "雪花秀滋盈面霜");
        waitShows(favorites, "爱他美婴儿奶粉");
        tapText(favorites, "编辑");
        // 雪花秀 is picked in edit mode, edit mode is left with 完成, and the row's detail screen
        // opens.
        row(favorites, "雪花秀滋盈面霜").findViewById(R.id.iv_check).performClick();
        settle();
        tapText(favorites, "完成");
        tapRow(favorites, "雪花秀滋盈面霜");
        opened(favorites, GoodsDetailActivity.class);
        // unfavorited on the detail screen, which then posts event 7 as GoodsPresenter does
        MyHttpClient.sClient.createApi(GoodsApi.class).cancelFavorite("1").toBlocking().first();
        // The favorites screen is expected to reload on this event without the removed goods.
        // Deleting with nothing picked is then refused, and goods 4 stays a favorite, so the
        // earlier pick was dropped instead of landing on another row.
        EventBus.getDefault().post(new EventCenter<>(7));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(favorites, "雪花秀滋盈面霜") && shows(favorites, "爱他美婴儿奶粉");
            }
        });
        tapText(favorites, "编辑");
        tap(favorites, R.id.tv_dele);
        toast("请选择要移除收藏的商品");
        boolean kept = false;
        for (Store.Favorite f : store().favorites) {
            kept |= f.memberId.equals("1") && f.productId.equals("4");
        }
        assertTrue(kept);
    }

    @Test
    public void j59PullingUpGoesPastAPageOfHiddenReviews() throws Exception {
        View mine = mineLoggedIn();
        for (int i = 1; i <= 20; i++) {     // the newest ten shown, the ten before them hidden by the shop
            Store.Review r = new Store.Review();
            // Ids run 901 to 920. Reviews 1 to 10 are hidden with texts 已隐藏1 to 已隐藏10, and reviews
            // 11 to 20 are shown with texts 新评价11 to 新评价20.
            r.id = String.valueOf(900 + i);
            r.memberId = "1";
            r.productId = "1";
            r.content = (i <= 10 ? "已隐藏" : "新评价") + i;
            r.createdDate = "2024-06-01 10:00:00";
            r.show = i > 10;
            store().reviews.add(r);
        }
        MyCommentActivity reviews = go(mine, R.id.ll_comment, MyCommentActivity.class);
        final ListView list = (ListView) reviews.findViewById(R.id.listView);
        final View loading = reviews.findViewById(R.id.tipLayout);
        waitShows(reviews, "新评价20");
        for (int pull = 0; pull < 2; pull++) {
            // Each pull scrolls to the last row, drags up 300 pixels through HomeJobsTest.drag,
            // and waits until tipLayout is gone again.
            list.setSelection(list.getAdapter().getCount() - 1);
            settle();
            HomeJobsTest.drag(reviews, list, -300);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return loading.getVisibility() == View.GONE;
                }
            });
        }
        // 12 is the ten shown additions plus the two reviews j59MyReviews reads, with none of the
        // ten hidden ones.
        assertEquals(12, list.getAdapter().getCount());    // the older page came: the seeded two
    }

    /** Contacts as the system provider gives them: one contact with a home and a mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone queries are told apart by uri prefix, and only a selection argument of "7"
            // gets rows. TYPE 1 (home) comes first and TYPE 2 (mobile) second, so a screen taking
            // the first row would get the landline. Any other uri gets one contact row whose id is
            // the uri's last segment and which reports having a phone number.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE});
                if ("7".equals(args[0])) {
                    phones.addRow(new Object[]{"020-88886666", 1});
                    phones.addRow(new Object[]{"13955556666", 2});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[]{uri.getLastPathSegment(), 1});
            return contact;
        }

        /**
         * Only queries are served: the type is null, and insert, delete and update change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
