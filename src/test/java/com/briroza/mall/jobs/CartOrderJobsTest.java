/*
 * Walks the mall app's cart, order sheet, real-name check, payment, order list and detail,
 * logistics, after-sales and review screens under Robolectric, against a backend Store that each
 * test resets through begin and then seeds or inspects directly. Each test starts a bare Host
 * screen and opens screens through their own static open methods. nextOf waits for the intent a
 * screen starts next, and follow builds that screen from it so its controller is kept. Assertions
 * read both the views and the Store's records, while EventCenter codes posted by the screens are
 * collected in events. tearDown must run after every test: it unregisters from EventBus, resets
 * the Alipay answer to unpaid and destroys every screen opened through open, newest first.
 */
package com.briroza.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayAnswer;
import com.briroza.mall.Device;
import com.briroza.mall.R;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.feature.cart.CartFragment;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.im.ChatActivity;
import com.briroza.mall.feature.mine.ApplyRefundActivity;
import com.briroza.mall.feature.mine.MyCommentActivity;
import com.briroza.mall.feature.mine.RealNameAuthDialogActivity;
import com.briroza.mall.feature.mine.RefundDetailActivity;
import com.briroza.mall.feature.mine.RefundListActivity;
import com.briroza.mall.feature.order.CommentCenterActivity;
import com.briroza.mall.feature.order.CommentSuccessActivity;
import com.briroza.mall.feature.order.CommentTemplateActivity;
import com.briroza.mall.feature.order.DoOrderActivity;
import com.briroza.mall.feature.order.LogisticsActivity;
import com.briroza.mall.feature.order.MyOrderActivity;
import com.briroza.mall.feature.order.OrderDetailActivity;
import com.briroza.mall.feature.order.PostCommentActivity;
import com.briroza.mall.feature.pay.PayMethodActivity;
import com.briroza.mall.feature.pay.PaySuccessActivity;
import com.briroza.mall.feature.share.ThirdShareDialog;
import com.briroza.mall.widget.QuantityView;
import com.briroza.mall.wxapi.WXPayEntryActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Store;
import device.Console;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Issue 15, jobs J30–J45: cart, checkout, real-name check, payment, orders, logistics, after-sales and
 * reviews of bought goods, walked through the app against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderJobsTest {
    /**
     * Store of the server made by the latest begin call; helpers and tests read and change its
     * records directly, so a second begin in one test swaps it for a fresh one.
     */
    private Store st;
    /**
     * Codes of every EventCenter received while this test is registered, in arrival order; it is
     * never cleared within a test, so contains checks also see codes posted by earlier steps.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Every controller built by open, in start order; tearDown walks it backwards, and some tests
     * take the last entry to pause, resume or recreate the newest screen.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** A bare screen that opens the job's first screen the way its callers do. */
    public static class Host extends BaseActivity {
        /**
         * Returns 0 as its layout id, so Host supplies no layout resource of its own.
         */
        @Override
        public int getLayoutId() {
            return 0;
        }

        /**
         * Nothing to set up: Host only serves as the caller whose started intents nextOf reads.
         */
        @Override
        public void initActivity(Bundle savedInstanceState) {
        }
    }

    /**
     * Makes a fresh server and keeps its store, logs in unless phone is null, registers this test
     * for EventBus and opens a Host. One particular test account gets a different password from
     * the rest. Because EventBus rejects a second registration of the same subscriber, a test that
     * calls begin twice must unregister first.
     */
    private Host begin(String phone) throws Exception {
        st = Device.freshServer().store();
        if (phone != null) {
            Device.login(phone, phone.equals("13800000003") ? "654321" : "123456");
        }
        EventBus.getDefault().register(this);
        return open(Host.class, new Intent(RuntimeEnvironment.getApplication(), Host.class));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Resets the Alipay answer to unpaid so the next test starts from the refusing case that
        // j36 and payingCoversTheSheet rely on.
        AlipayAnswer.paid(false);
        // Newest first, so a screen is stopped before the screen that started it.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                // A RuntimeException here comes from a screen the test already ended; it is
                // swallowed so the remaining screens still get destroyed.
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    /**
     * Records only the code of each EventCenter; tests check with contains that a screen posted
     * it.
     */
    @Subscribe
    public void onEvent(EventCenter event) {
        events.add(event.getEventCode());
    }

    // ---- helpers ----

    /** Starts a screen and keeps its controller, so tearDown ends it (and its EventBus subscription). */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Every screen, Host included, goes through here so its controller lands in controllers
        // and tearDown ends it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        if (cls == Host.class) {
            // The app theme is set only on Host, before setup, because a theme must be in place
            // before the window is created.
            controller.get().setTheme(R.style.AppTheme);
        }
        controllers.add(controller);
        // setup drives the screen through create, start and resume before the instance is taken.
        T activity = controller.setup().get();
        Device.idle();
        return activity;
    }

    /** Waits for the screen that `from` starts next, checks it is `cls`, and returns its intent. */
    private static Intent nextOf(final Activity from, Class<?> cls) throws Exception {
        // One-element array because the anonymous Callable can only capture effectively final
        // locals, yet must hand the found intent back out.
        final Intent[] next = new Intent[1];
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Device.next is polled until it yields an intent; waitFor keeps calling until the
                // callable returns true.
                next[0] = Device.next(from);
                return next[0] != null;
            }
        });
        // Compares class names, so a different screen started next fails here with both names
        // shown.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        // Waits for the next intent of from, passes it through Console.parcelled and builds the
        // screen from the result, so the new screen's controller is kept.
        return open(cls, Console.parcelled(nextOf(from, cls)));
    }

    /**
     * The view under id must be a TextView or a subclass such as EditText or Button; the cast
     * throws for other views.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Polls until the text equals expected exactly; a nearby but different text keeps waiting.
     */
    private static void waitText(final View root, final int id, final String expected) throws Exception {
        Device.waitFor(() -> expected.equals(text(root, id)));
    }

    private static void waitText(Activity a, int id, String expected) throws Exception {
        waitText(a.getWindow().getDecorView(), id, expected);
    }

    /**
     * The click's handler runs synchronously, then Device.idle lets the work it scheduled run
     * before the test reads the result.
     */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        Device.idle();
    }

    /**
     * Sets the text only; no click or idle follows, so the screen sees it when a later tap reads
     * the field.
     */
    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** A row of a list as its adapter draws it. */
    private static View row(AdapterView<?> list, int position) {
        // Passing null as convertView makes the adapter build a new row on every call, so a row
        // reflects the adapter's data at that moment; tests call row again after a change instead
        // of keeping an old row.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depth-first over the tree, clicking every TextView whose text matches; it does not descend
     * into a matched view but keeps visiting its siblings, so duplicates are all clicked.
     */
    private static void tapText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            Device.idle();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * True when any TextView with exactly this text is shown; a hidden match does not stop the
     * search, the other children are still tried.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first pre-order search that can return view itself; null when nothing in the tree is
     * of cls.
     */
    private static <T extends View> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends a cart line for the member straight into the store; the cart screen sees it on its
     * next load.
     */
    private void cartLine(String memberId, String skuId, int quantity) {
        Store.CartLine line = new Store.CartLine();
        line.skuId = skuId;
        line.quantity = quantity;
        st.cart(st.member(memberId)).add(line);
    }

    /**
     * Linear search over the store's orders by sn; null when none matches, so callers that
     * dereference it expect the order to exist.
     */
    private Store.Order order(String sn) {
        for (Store.Order o : st.orders) {
            if (o.sn.equals(sn)) {
                return o;
            }
        }
        return null;
    }

    /** Places an order of one sku through the app's own call; returns its sn. */
    private static String placeOrder(String skuId, String receiverId, String balance) {
        Map<String, String> params = new HashMap<>();
        params.put("skuId", skuId);
        params.put("quantity", "1");
        params.put("receiverId", receiverId);
        params.put("balance", balance);
        return MyHttpClient.sClient.createApi(OrderApi.class).create(params).toBlocking().first().data.orderSns.get(0);
    }

    /** With both permissions, the front photo from the album (submit then asks for the back), then the back. */
    private void uploadBothPhotos(Activity auth, View root) throws Exception {
        // Both permissions are granted first so the photo choice goes straight to the picker
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(root, R.id.iv_left);
        // Item 1 of the source dialog is the album; the camera is item 0, as
        // realNameSheetSubmitsOnly shows by getting an image-capture intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickImage(auth, "front.png");
        Device.waitForToast("照片上传成功!");
        // Submitting between the photos checks that a front photo alone is refused with a request
        // for the back.
        tap(root, R.id.btn_submit);
        Device.waitForToast("请选择反面图片");
        tap(root, R.id.iv_right);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickImage(auth, "back.png");
        Device.waitForToast("照片上传成功!");
    }

    /** Picks the named picture through the image picker stand-in and hands the result to `host`. */
    private void pickImage(Activity host, String name) throws Exception {
        // The file is written into the public pictures directory, where the picker screen lists it
        // by name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // The last byte is the name's length, so files whose names differ in length also
            // differ in content.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, (byte) name.length()});
        }
        // Waits for the host to start the picker; the request intent is kept so the result can be
        // delivered for it.
        Intent request = nextOf(host, MultiImageSelectorActivity.class);
        MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, request);
        // The picker's first ListView in depth-first order holds the file names.
        ListView list = first(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by equality with the plain file name, and every match is clicked.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The picker's result code and intent are delivered to host as the answer to the original
        // request, then idle lets the host start its upload.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Device.idle();
    }

    private MainActivity openCart() throws Exception {
        // Opens the main screen and switches to the cart tab; callers then use cartView to wait
        // for the fragment's view.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Device.tap(main, R.id.cb_cart);
        return main;
    }

    /**
     * Waits for both the fragment and its view, since the fragment may be added before its view is
     * created.
     */
    private static View fragmentView(final FragmentActivity a, final String tag) throws Exception {
        Device.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static View cartView(MainActivity main) throws Exception {
        // The cart fragment is added under its class name as tag.
        return fragmentView(main, CartFragment.class.getName());
    }

    /**
     * Waits for an exact count, so a list still showing an earlier, longer load keeps waiting
     * until it reloads.
     */
    private static ListView loadedList(View root, int id, final int count) throws Exception {
        final ListView list = (ListView) root.findViewById(id);
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Opens the order sheet for a single sku through openBuyNow and builds it from the intent Host
     * starts; the last argument is always false here.
     */
    private DoOrderActivity buyNow(Host host, String skuId, int quantity, String goodsId, boolean abroad) throws Exception {
        DoOrderActivity.openBuyNow(host, skuId, quantity, goodsId, abroad, false);
        return follow(host, DoOrderActivity.class);
    }

    // ---- F. cart ----

    @Test
    public void j30CartListsItsItemsAndTotalsThePickedOnes() throws Exception {
        // Member 1 gets two cart lines: two of sku 2001 and one of sku 6001.
        begin("13800000001");
        cartLine("1", "2001", 2);
        cartLine("1", "6001", 1);
        MainActivity main = openCart();
        View cart = cartView(main);
        ListView list = loadedList(cart, R.id.listView, 2);
        assertEquals("兰蔻小黑瓶面膜", text(row(list, 0), R.id.tv_name));
        assertEquals("*2", text(row(list, 0), R.id.tv_num));

        // Picking only the first row totals that line: 2 × 199.00 = 398.00.
        row(list, 0).findViewById(R.id.ll_check).performClick();
        assertEquals("¥398.00", text(cart.findViewById(R.id.ll_caculate), R.id.tv_pri));
        // Picking all adds the sku 6001 line: 398.00 + 79.00 = 477.00.
        tap(cart, R.id.cb_check_caculate);
        assertEquals("¥477.00", text(cart.findViewById(R.id.ll_caculate), R.id.tv_pri));

        // The second row belongs to goods 6, so tapping it opens that goods detail.
        list.performItemClick(null, 1, 1);
        assertEquals("6", nextOf(main, GoodsDetailActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void j31QuantityChangesWithTheButtonsAndTheQuantityDialog() throws Exception {
        // One cart line of sku 2001 with quantity 2, changed first by the plus button, then by the
        // quantity dialog.
        begin("13800000001");
        cartLine("1", "2001", 2);
        View cart = cartView(openCart());
        final ListView list = loadedList(cart, R.id.listView, 1);
        // The right title button toggles edit mode and its label, and in edit mode each row shows
        // its quantity control.
        tap(cart, R.id.tv_right);
        assertEquals("完成", text(cart, R.id.tv_right));
        QuantityView quantity = (QuantityView) row(list, 0).findViewById(R.id.quantityView);
        assertEquals(View.VISIBLE, quantity.getVisibility());

        // Plus takes 2 to 3; the wait re-reads a fresh row until the adapter shows 3, and the
        // store already holds 3 by then.
        quantity.findViewById(R.id.ivAdd).performClick();
        Device.waitFor(() -> ((QuantityView) row(list, 0).findViewById(R.id.quantityView)).getNum() == 3);
        assertEquals(3, st.cart(st.member("1")).get(0).quantity);

        // Tapping the number opens a dialog whose field sets the quantity directly; confirming
        // saves 5 to the store.
        row(list, 0).findViewById(R.id.viewClick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.etQuanlity, "5");
        dialog.findViewById(R.id.tv_confirm).performClick();
        Device.waitFor(() -> st.cart(st.member("1")).get(0).quantity == 5
                && ((QuantityView) row(list, 0).findViewById(R.id.quantityView)).getNum() == 5);

        // Leaving edit mode and picking all totals 5 × 199.00 = 995.00.
        tap(cart, R.id.tv_right);
        tap(cart, R.id.cb_check_caculate);
        assertEquals("¥995.00", text(cart.findViewById(R.id.ll_caculate), R.id.tv_pri));
    }

    @Test
    public void j32DeletingPickedItemsRemovesThemFromTheCart() throws Exception {
        begin("13800000001");
        cartLine("1", "2001", 1);
        cartLine("1", "6001", 1);
        View cart = cartView(openCart());
        ListView list = loadedList(cart, R.id.listView, 2);
        tap(cart, R.id.tv_right);
        // Delete with nothing picked is refused with a toast and keeps both lines.
        tap(cart, R.id.tv_dele);
        Device.waitForToast("请选择你要删除的商品");

        // Picking the second row (sku 6001) and deleting leaves only the sku 2001 line, in the
        // store and on the list.
        row(list, 1).findViewById(R.id.ll_check).performClick();
        tap(cart, R.id.tv_dele);
        list = loadedList(cart, R.id.listView, 1);
        assertEquals(1, st.cart(st.member("1")).size());
        assertEquals("2001", st.cart(st.member("1")).get(0).skuId);
        assertEquals("兰蔻小黑瓶面膜", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void j33CheckingOutPassesThePickedSkusToTheOrderSheet() throws Exception {
        // Two cart lines: one of sku 2001 and two of sku 6001.
        begin("13800000001");
        cartLine("1", "2001", 1);
        cartLine("1", "6001", 2);
        MainActivity main = openCart();
        View cart = cartView(main);
        ListView list = loadedList(cart, R.id.listView, 2);
        // Checkout with nothing picked is refused with a toast.
        tap(cart, R.id.btn_caculate);
        Device.waitForToast("请选择要购买的商品");

        // Rows are picked second first, and the sku list carries them in picking order, not row
        // order: "6001,2001".
        row(list, 1).findViewById(R.id.ll_check).performClick();
        row(list, 0).findViewById(R.id.ll_check).performClick();
        tap(cart, R.id.btn_caculate);
        Intent sheet = nextOf(main, DoOrderActivity.class);
        assertEquals("6001,2001", sheet.getStringExtra("skuId"));
        assertEquals(2, sheet.getIntExtra("type", 0));

        // the cart comes back empty (ordered elsewhere): the old picks must not outlive their rows
        st.cart(st.member("1")).clear();
        EventBus.getDefault().post(new EventCenter<>(6));
        controllers.get(controllers.size() - 1).pause().resume();
        // Totals must drop to 0.00 and checkout must refuse again, so picks of vanished rows are
        // gone.
        waitText(cart.findViewById(R.id.ll_caculate), R.id.tv_pri, "¥0.00");
        tap(cart, R.id.btn_caculate);
        Device.waitForToast("请选择要购买的商品");
    }

    @Test
    public void cartEmptyShowsItsAdAndLoggedOutShowsTheEmptyView() throws Exception {
        // Member 2 has an empty cart, so the cart shows its empty view with an ad that leads to
        // goods 4.
        begin("13800000002");
        MainActivity main = openCart();
        View cart = cartView(main);
        Device.waitFor(() -> cart.findViewById(R.id.rl_default_adv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_no_data).getVisibility());
        tap(cart, R.id.iv_adv);
        assertEquals("4", nextOf(main, GoodsDetailActivity.class).getStringExtra("goodsId"));

        // Unregistered first because begin registers this test again.
        EventBus.getDefault().unregister(this);
        // Null phone: begin makes a fresh server and skips login.
        begin(null);
        View loggedOut = cartView(openCart());
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.tv_right).getVisibility());
        // With no session the list has an adapter but no rows, and the edit button is hidden.
        assertEquals(0, ((ListView) loggedOut.findViewById(R.id.listView)).getAdapter().getCount());
    }

    // ---- G. order placement and payment ----

    @Test
    public void j34SubmittingTheCartWithCouponAndBalanceOpensPayment() throws Exception {
        // Two of sku 2001 and one of sku 6001 in the cart; the sheet opens on both skus.
        Host host = begin("13800000001");
        cartLine("1", "2001", 2);
        cartLine("1", "6001", 1);
        DoOrderActivity.openOnCart(host, "2001,6001");
        DoOrderActivity sheet = follow(host, DoOrderActivity.class);
        // Goods total 2 × 199.00 + 79.00 = 477.00, with member 1's default receiver filled in.
        waitText(sheet.findViewById(R.id.ll_pri), R.id.tv_pri, "¥477.00");
        assertEquals("张小宜 天河路385号太古汇1座", text(sheet, R.id.tv_name_address));

        waitText(sheet, R.id.tv_coupon, "选择优惠券");
        tap(sheet.getWindow().getDecorView(), R.id.rl_coupon_layout);
        ListView coupons = (ListView) sheet.findViewById(R.id.couponListView);
        assertEquals(View.VISIBLE, coupons.getVisibility());
        // Clicks the coupon row whose title matches; the list shows only after the coupon layout
        // is tapped.
        for (int i = 0; i < coupons.getAdapter().getCount(); i++) {
            View coupon = row(coupons, i);
            if (text(coupon, R.id.tv_title).equals("全场满300减50")) {
                coupon.performClick();
            }
        }
        // The 50 coupon takes 477.00 to 427.00.
        waitText(sheet.findViewById(R.id.ll_pri), R.id.tv_pri, "¥427.00");
        assertEquals("50", text(sheet, R.id.tv_coupon));
        waitText(sheet, R.id.tv_account_money_left, "账号余额200.0元");

        // The balance switch takes the 200 balance: 427.00 − 200.00 = 227.00.
        tap(sheet.getWindow().getDecorView(), R.id.switch_account);
        waitText(sheet.findViewById(R.id.ll_pri), R.id.tv_pri, "¥227.00");
        // The price breakdown opens on tap and is closed again by the second tap; the balance line
        // is shown with one decimal, unlike the others.
        tap(sheet.getWindow().getDecorView(), R.id.fl_pri_layout);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_pri_list).getVisibility());
        assertEquals("¥477.00", text(sheet, R.id.tv_list_goods_pri));
        assertEquals("-¥50.00", text(sheet, R.id.tv_list_coupon));
        assertEquals("-¥200.0", text(sheet, R.id.tv_list_account));
        tap(sheet.getWindow().getDecorView(), R.id.fl_pri_layout);

        // Submit without the agreement checkbox is refused; with it, the sheet starts payment for
        // the rest.
        tap(sheet.getWindow().getDecorView(), R.id.btn_submit);
        Device.waitForToast("请同意用户协议");
        tap(sheet.getWindow().getDecorView(), R.id.cb_protocol);
        tap(sheet.getWindow().getDecorView(), R.id.btn_submit);
        Intent pay = nextOf(sheet, PayMethodActivity.class);
        // Payment gets 227, what remains after coupon and balance.
        assertEquals(227.0, pay.getDoubleExtra("money", 0), 0.001);
        Store.Order placed = order(pay.getStringArrayListExtra("orderSnList").get(0));
        assertEquals("PENDING_PAYMENT", placed.status);
        // The order's amount 427.00 is the total after the coupon; the 200.00 balance is recorded
        // separately and taken from the member, leaving 0.00.
        assertEquals("427.00", placed.amount.toPlainString());
        assertEquals("200.00", placed.balancePaid.toPlainString());
        assertEquals("FULL50Q3M9W", placed.couponCode);
        assertEquals("0.00", st.member("1").balance.toPlainString());
        // Submitting empties the cart and posts code 6, the same refresh code j33 posts by hand,
        // then the sheet finishes.
        assertTrue(st.cart(st.member("1")).isEmpty());
        assertTrue(events.contains(6));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void j34APayableOfNothingGoesStraightToPaymentSuccess() throws Exception {
        // Member 1 buys one of sku 6001 outright: the sheet shows 89.00 and a balance of 200.
        Host host = begin("13800000001");
        DoOrderActivity sheet = buyNow(host, "6001", 1, "6", false);
        waitText(sheet.findViewById(R.id.ll_pri), R.id.tv_pri, "¥89.00");
        waitText(sheet, R.id.tv_account_money_left, "账号余额200.0元");
        tap(sheet.getWindow().getDecorView(), R.id.switch_account);
        // Balance covers it all: 89.00 − 89.00 = 0.00, so submit skips payment for the success
        // screen.
        waitText(sheet.findViewById(R.id.ll_pri), R.id.tv_pri, "¥0.00");
        tap(sheet.getWindow().getDecorView(), R.id.cb_protocol);
        tap(sheet.getWindow().getDecorView(), R.id.btn_submit);
        nextOf(sheet, PaySuccessActivity.class);
        // The order just placed is the store's last one; it is already waiting for shipment and
        // the balance is 200.00 − 89.00 = 111.00.
        Store.Order placed = st.orders.get(st.orders.size() - 1);
        assertEquals("PENDING_SHIPMENT", placed.status);
        assertEquals("111.00", st.member("1").balance.toPlainString());
    }

    @Test
    public void orderSheetAddressChecksAddEditChooseAndAStockRefusal() throws Exception {
        // Member 2 has no address; a cart line of 81 of sku 2001 is more than its stock, so
        // opening the sheet on it is refused.
        Host host = begin("13800000002");
        cartLine("2", "2001", 81);
        DoOrderActivity.openOnCart(host, "2001");
        follow(host, DoOrderActivity.class);
        Device.waitForToast("该商品库存不足");

        final DoOrderActivity sheet = buyNow(host, "6001", 1, "6", false);
        View root = sheet.getWindow().getDecorView();
        // With no address the sheet asks for one, and submit is refused until one is chosen.
        waitText(sheet, R.id.tv_name_address, "请添加收货地址");
        tap(root, R.id.cb_protocol);
        tap(root, R.id.btn_submit);
        Device.waitForToast("请选择地址");

        tap(root, R.id.rl_address_layout);
        ListView addresses = (ListView) sheet.findViewById(R.id.addressListView);
        assertEquals(View.VISIBLE, addresses.getVisibility());
        // The last row of the address list opens the add-address form.
        row(addresses, addresses.getAdapter().getCount() - 1).performClick();
        // Each step types one more field, then saves and expects the next missing-field toast; the
        // 0 in fields means the first step types nothing.
        String[][] steps = {{"", "请输入真实姓名"}, {"李四", "请输入正确的手机号"}, {"13900000000", "请选择区域"}};
        int[] fields = {0, R.id.et_name, R.id.et_phone};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] != 0) {
                type(root, fields[i], steps[i][0]);
            }
            tap(root, R.id.btn_save_address);
            Device.waitForToast(steps[i][1]);
        }
        tap(root, R.id.rl_province_city_area);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The area picker has three levels; each wait clicks the matching row once the recycler
        // shows it, then the next level is searched.
        for (String area : new String[]{"广东省", "广州市", "天河区"}) {
            final View pickerRoot = picker.getWindow().getDecorView();
            Device.waitFor(() -> {
                ViewGroup list = (ViewGroup) pickerRoot.findViewById(R.id.recycler);
                for (int c = 0; c < list.getChildCount(); c++) {
                    if (((TextView) list.getChildAt(c)).getText().toString().equals(area)) {
                        list.getChildAt(c).performClick();
                        return true;
                    }
                }
                return false;
            });
        }
        // The district field is filled only after the last level is picked.
        Device.waitFor(() -> text(sheet, R.id.tv_district).contains("天河区"));
        tap(root, R.id.btn_save_address);
        Device.waitForToast("请输入详细地址");
        type(root, R.id.et_detail_address, "体育西路1号");
        tap(root, R.id.btn_save_address);
        // Saving succeeds once the detail address is typed; the new receiver belongs to member 2
        // with the picked area id.
        Device.waitForToast("添加成功");
        final ListView list = addresses;
        // The list grows to two rows: the new address and the add row.
        Device.waitFor(() -> list.getAdapter().getCount() == 2);
        Store.Receiver added = st.receivers.get(st.receivers.size() - 1);
        assertEquals("2", added.memberId);
        assertEquals("440106", added.areaId);

        // Choosing the first row puts the new receiver on the sheet, and the totals reload to
        // 89.00.
        addresses.performItemClick(null, 0, 0);
        assertEquals("李四 体育西路1号", text(sheet, R.id.tv_name_address));
        Device.waitFor(() -> text(sheet.findViewById(R.id.ll_pri), R.id.tv_pri).equals("¥89.00"));

        tap(root, R.id.rl_address_layout);
        // Tapping a row's address text opens it in the form with its detail filled; saving a
        // changed detail updates the same store record.
        row(addresses, 0).findViewById(R.id.tv_address).performClick();
        assertEquals("体育西路1号", text(sheet, R.id.et_detail_address));
        type(root, R.id.et_detail_address, "体育西路2号");
        tap(root, R.id.btn_change_address);
        Device.waitForToast("更新成功");
        assertEquals("体育西路2号", added.address);
    }

    @Test
    public void j35ACrossBorderOrderAsksForTheRealNameCheckWithUploadedIdPhotos() throws Exception {
        // A default receiver for member 2 is added so the cross-border sheet can submit without
        // the address step.
        Host host = begin("13800000002");
        Store.Receiver receiver = new Store.Receiver();
        receiver.id = "7002";
        receiver.memberId = "2";
        receiver.consignee = "阿港";
        receiver.phone = "13800000002";
        receiver.areaId = "440106";
        receiver.address = "天河路1号";
        receiver.isDefault = true;
        st.receivers.add(receiver);
        // The abroad flag is true for sku 1001, and the sheet shows 435.31.
        DoOrderActivity sheet = buyNow(host, "1001", 1, "1", true);
        waitText(sheet.findViewById(R.id.ll_pri), R.id.tv_pri, "¥435.31");
        tap(sheet.getWindow().getDecorView(), R.id.cb_protocol);
        tap(sheet.getWindow().getDecorView(), R.id.btn_submit);
        // Submitting without a real-name record opens the real-name screen instead of payment.
        RealNameAuthDialogActivity auth = follow(sheet, RealNameAuthDialogActivity.class);
        View root = auth.getWindow().getDecorView();

        // Submit checks name, then id number, then the front photo, each with its own toast.
        tap(root, R.id.btn_submit);
        Device.waitForToast("请输入您的真实姓名");
        type(root, R.id.et_name, "李阿港");
        tap(root, R.id.btn_submit);
        Device.waitForToast("请输入您的身份证号码");
        type(root, R.id.et_idcode, "11010519491231002X");
        tap(root, R.id.btn_submit);
        Device.waitForToast("请选择正面图片");

        uploadBothPhotos(auth, root);

        // With both photos uploaded the record is saved and the screen finishes.
        tap(root, R.id.btn_submit);
        Device.waitForToast("小主人信息已经保存好了，可以愉快地去购物啦！");
        assertTrue(auth.isFinishing());
        // The newest certification is member 2's, with status "1" and two upload URLs that differ
        // from each other.
        Store.Certification c = st.certifications.get(st.certifications.size() - 1);
        assertEquals("2", c.memberId);
        assertEquals("1", c.status);
        assertTrue(c.idcardImgFront.contains("/upload/"));
        assertTrue(c.idcardImgReverse.contains("/upload/"));
        assertFalse(c.idcardImgFront.equals(c.idcardImgReverse));

        // The order is not resubmitted by itself; submitting again places it.
        tap(sheet.getWindow().getDecorView(), R.id.btn_submit);
        nextOf(sheet, PayMethodActivity.class);
    }

    @Test
    public void j36AlipayPaysOnlyWhenItsStandInAnswersPaidAndWeChatHandsItsResultBack() throws Exception {
        // One unpaid order of sku 6001 for member 1, paid for 89.0 within 24 hours.
        Host host = begin("13800000001");
        ArrayList<String> sns = new ArrayList<>();
        sns.add(placeOrder("6001", "701", "0"));
        PayMethodActivity.open(host, sns, 89.0, 24);
        PayMethodActivity pay = follow(host, PayMethodActivity.class);
        assertEquals("请您在24小时内完成支付", text(pay, R.id.tv_time));
        assertEquals("确认支付 ¥89.0", text(pay, R.id.btn_confirm));

        // The Alipay answer is unpaid after tearDown, so the first confirm shows an error and the
        // order stays unpaid.
        tap(pay.getWindow().getDecorView(), R.id.btn_confirm);
        Device.waitForToast("支付异常");
        assertEquals("PENDING_PAYMENT", order(sns.get(0)).status);

        // With a paid answer the order moves to waiting for shipment, the last payment record is
        // PAID and the success screen opens.
        AlipayAnswer.paid(true);
        tap(pay.getWindow().getDecorView(), R.id.btn_confirm);
        nextOf(pay, PaySuccessActivity.class);
        assertEquals("PENDING_SHIPMENT", order(sns.get(0)).status);
        assertEquals("PAID", st.payments.get(st.payments.size() - 1).status);

        // WeChat Pay: the real SDK finds no WeChat; its result screen hands results to the paying screen.
        sns.set(0, placeOrder("6001", "701", "0"));
        PayMethodActivity.open(host, sns, 89.0, 24);
        PayMethodActivity wechat = follow(host, PayMethodActivity.class);
        ((ListView) wechat.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        tap(wechat.getWindow().getDecorView(), R.id.btn_confirm);
        // Waits for the third payment record, made by this WeChat confirm; no screen is started
        // from it.
        Device.waitFor(() -> st.payments.size() == 3);
        assertEquals("weixinAppPaymentPlugin", st.payments.get(2).pluginId);
        assertEquals(null, Device.next(wechat));

        // The result screen finishes itself as soon as it opens, yet its onResp still passes
        // results on to the paying screen.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
        assertTrue(entry.isFinishing());
        PayResp resp = new PayResp();
        // errCode −2 gives the error toast; errCode 0 then starts the success screen from the
        // paying screen.
        resp.errCode = -2;
        entry.onResp(resp);
        Device.waitForToast("支付异常");
        resp.errCode = 0;
        entry.onResp(resp);
        nextOf(wechat, PaySuccessActivity.class);
    }

    @Test
    public void j37AfterPayingTheShopperLooksAtOrdersOrGoesOnShopping() throws Exception {
        Host host = begin("13800000001");
        PaySuccessActivity.open(host);
        PaySuccessActivity done = follow(host, PaySuccessActivity.class);
        // Looking at orders opens the order list on position 0 and closes the success screen.
        tap(done.getWindow().getDecorView(), R.id.tv_look_order);
        assertEquals(0, nextOf(done, MyOrderActivity.class).getIntExtra("position", -1));
        assertTrue(done.isFinishing());

        PaySuccessActivity.open(host);
        PaySuccessActivity again = follow(host, PaySuccessActivity.class);
        // Going on shopping posts code 5 and closes the screen.
        tap(again.getWindow().getDecorView(), R.id.tv_continue);
        assertTrue(events.contains(5));
        assertTrue(again.isFinishing());
    }

    // ---- H. orders and after-sales ----

    private static View orderTab(MyOrderActivity orders, String type) throws Exception {
        // Scans all fragments for the tab whose "type" argument matches and whose view exists; the
        // empty type is the all-orders tab. When several match, the last one wins.
        final Fragment[] tab = new Fragment[1];
        Device.waitFor(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                if (type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                    tab[0] = f;
                }
            }
            return tab[0] != null;
        });
        return tab[0].getView();
    }

    @Test
    public void j38MyOrdersListsByStatusAndSuggestsGoodsWhenATabIsEmpty() throws Exception {
        // Member 1 has three orders; the first group shown is a shipped one.
        Host host = begin("13800000001");
        MyOrderActivity.open(host, 0);
        MyOrderActivity orders = follow(host, MyOrderActivity.class);
        final ExpandableListView all = (ExpandableListView) orderTab(orders, "").findViewById(R.id.expandableListView);
        Device.waitFor(() -> all.getExpandableListAdapter().getGroupCount() == 3);
        View group = all.getExpandableListAdapter().getGroupView(0, true, null, all);
        assertEquals("订单号: 20240601000501", text(group, R.id.tv_order_no));
        assertEquals("已发货", text(group, R.id.tv_order_status));

        // Tapping the to-pay tab label posts code 10 and loads that tab.
        tapText(orders.findViewById(R.id.tabLayout), "待付款");
        assertTrue(events.contains(10));
        final View toPay = orderTab(orders, "PENDING_PAYMENT");
        // Member 1 has nothing to pay, so the tab shows its recommendation block with at least one
        // goods item.
        Device.waitFor(() -> toPay.findViewById(R.id.view_rec).getVisibility() == View.VISIBLE
                && ((android.support.v7.widget.RecyclerView) toPay.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);

        // Clicking the first group opens its detail with the order sn.
        all.performItemClick(null, 0, 0);
        assertEquals("20240601000501", nextOf(orders, OrderDetailActivity.class).getStringExtra("orderSn"));
    }

    @Test
    public void j39TheDetailOfAReceivedOrderBuysAgainAndLeadsToReviewAndAfterSales() throws Exception {
        // Order 20240520000502 is received, has one parcel with two items and a signed-for
        // logistics message.
        Host host = begin("13800000001");
        OrderDetailActivity.open(host, "20240520000502");
        OrderDetailActivity detail = follow(host, OrderDetailActivity.class);
        final View root = detail.getWindow().getDecorView();
        waitText(root, R.id.tv_order_status, "已收货");
        final ViewGroup goods = (ViewGroup) root.findViewById(R.id.ll_container);
        Device.waitFor(() -> goods.getChildCount() == 1);
        assertEquals("快件已签收，签收人：张小宜，感谢使用中通快递", text(goods.getChildAt(0), R.id.tv_logistics_msg));
        ViewGroup items = (ViewGroup) goods.getChildAt(0).findViewById(R.id.ll_goods_container);
        assertEquals(2, items.getChildCount());

        // Each item has its own apply button; the refund screen gets order id 502, not the sn.
        tap(items.getChildAt(0), R.id.btn_apply);
        Intent refund = nextOf(detail, ApplyRefundActivity.class);
        assertEquals("502", refund.getStringExtra("orderId"));
        tap(root, R.id.btn_comment);
        assertEquals("20240520000502", nextOf(detail, CommentCenterActivity.class).getStringExtra("orderNo"));

        // Buying again adds both items to member 1's cart, the first with quantity 2, and starts
        // the main screen.
        tap(root, R.id.btn_buy);
        Intent cartTab = nextOf(detail, MainActivity.class);
        Device.waitForToast("加入购物车成功");
        assertEquals(2, st.cart(st.member("1")).size());
        assertEquals(2, st.cart(st.member("1")).get(0).quantity);
        // The main screen built from that intent shows its cart with both lines and a back arrow.
        MainActivity main = open(MainActivity.class, cartTab);
        View cart = cartView(main);
        loadedList(cart, R.id.listView, 2);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.iv_back).getVisibility());
    }

    @Test
    public void orderActionsFollowTheOrderStatus() throws Exception {
        Host host = begin("13800000001");
        // Shipped: logistics and confirm receipt.
        OrderDetailActivity.open(host, "20240601000501");
        OrderDetailActivity shipped = follow(host, OrderDetailActivity.class);
        View root = shipped.getWindow().getDecorView();
        waitText(root, R.id.tv_order_status, "已发货");
        tap(root, R.id.btn_logistics);
        assertEquals("SH20240601000501", nextOf(shipped, LogisticsActivity.class).getStringExtra("orderShippingSn"));
        // Confirming receipt asks in a dialog; its confirm button sets the order RECEIVED, posts
        // code 4 and closes the detail.
        tap(root, R.id.btn_confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Device.waitFor(() -> "RECEIVED".equals(order("20240601000501").status));
        Device.waitFor(() -> events.contains(4));
        assertTrue(shipped.isFinishing());

        // Pending payment: pay and cancel.
        String sn = placeOrder("6001", "701", "0");
        OrderDetailActivity.open(host, sn);
        OrderDetailActivity pending = follow(host, OrderDetailActivity.class);
        root = pending.getWindow().getDecorView();
        waitText(root, R.id.tv_order_status, "待付款");
        tap(root, R.id.btn_pay);
        assertEquals(sn, nextOf(pending, PayMethodActivity.class).getStringArrayListExtra("orderSnList").get(0));
        tap(root, R.id.btn_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Device.waitForToast("订单已取消");
        assertEquals("CANCELED", order(sn).status);

        // Paid, waiting for shipment: contact the seller.
        String paid = placeOrder("6001", "701", "200");
        OrderDetailActivity.open(host, paid);
        OrderDetailActivity waiting = follow(host, OrderDetailActivity.class);
        root = waiting.getWindow().getDecorView();
        waitText(root, R.id.tv_order_status, "待发货");
        // The chat account is the member id that the Mine tab keeps; the first tap may still be signing in.
        Hawk.put("userId", "1");
        final View contact = root.findViewById(R.id.btn_contract_mm);
        // Taps are repeated with idle between them until one starts the chat screen; earlier taps
        // may start nothing.
        Device.waitFor(() -> {
            contact.performClick();
            Device.idle();
            Intent next = Device.next(waiting);
            return next != null && ChatActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void j40TrackingAShipmentListsItsStepsAndDialsTheNumbersInThem() throws Exception {
        // The tracking screen gets the shipping sn, tracking number and carrier name; the last
        // argument is empty.
        Host host = begin("13800000001");
        LogisticsActivity.open(host, "SH20240601000501", "SF1234567890", "顺丰速运", "");
        LogisticsActivity track = follow(host, LogisticsActivity.class);
        // Three steps; the carrier's number and the tracking number are shown above them.
        ListView steps = loadedList(track.getWindow().getDecorView(), R.id.listView, 3);
        assertEquals("联系号码:95338", text(track, R.id.tv_contactPhone));
        assertEquals("快递单号:SF1234567890", text(track, R.id.tv_expressCode));
        TextView latest = (TextView) row(steps, 0).findViewById(R.id.tv_content);
        assertEquals("【广州天河】快件派送中，派送员：王师傅，电话：13800138000", latest.getText().toString());
        // The step time is shown as date and time on two lines.
        assertEquals("06-03\n08:30", text(row(steps, 0), R.id.tv_time));

        Spanned spanned = (Spanned) latest.getText();
        ClickableSpan[] numbers = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The step text holds exactly one clickable span, over the phone number in it.
        assertEquals(1, numbers.length);
        // The span asks in a dialog first; its positive button starts a dial intent for that
        // number.
        numbers[0].onClick(latest);
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent dial = Device.next(track);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getData().toString());
    }

    /**
     * Opens the received order's detail, waits for its single parcel and taps apply on the item at
     * that index, returning the refund screen.
     */
    private ApplyRefundActivity applyFor(Host host, int item) throws Exception {
        OrderDetailActivity.open(host, "20240520000502");
        OrderDetailActivity detail = follow(host, OrderDetailActivity.class);
        final ViewGroup goods = (ViewGroup) detail.findViewById(R.id.ll_container);
        Device.waitFor(() -> goods.getChildCount() == 1);
        tap(((ViewGroup) goods.getChildAt(0).findViewById(R.id.ll_goods_container)).getChildAt(item), R.id.btn_apply);
        return follow(detail, ApplyRefundActivity.class);
    }

    @Test
    public void j41ARefundRequestUploadsItsImagesAndIsKept() throws Exception {
        Host host = begin("13800000001");
        // Item 0 is the first item, order item 5021.
        ApplyRefundActivity apply = applyFor(host, 0);
        View root = apply.getWindow().getDecorView();
        assertEquals("Swisse维生素C泡腾片", text(root, R.id.tv_name));
        assertEquals("订单号:502", text(root, R.id.tv_order_no));

        // Submit checks the text first, then that an image is chosen.
        tap(root, R.id.btn_submit);
        Device.waitForToast("请输入详细信息");
        type(root, R.id.et_content, "少发了一盒");
        tap(root, R.id.btn_submit);
        Device.waitForToast("请务必选择一张图片");

        // The first grid cell opens the picker; after picking, the grid's adapter holds one image.
        row((AdapterView<?>) root.findViewById(R.id.gridView), 0).findViewById(R.id.iv_local_img).performClick();
        pickImage(apply, "refund.png");
        assertEquals(1, ((com.briroza.mall.feature.mine.DisplayLocalImgAdapter) ((AdapterView<?>) root.findViewById(R.id.gridView)).getAdapter()).getData().size());
        QuantityView quantity = (QuantityView) root.findViewById(R.id.quantityView);
        // Plus raises the refund quantity from 1 to 2.
        quantity.findViewById(R.id.ivAdd).performClick();
        assertEquals(2, quantity.getNum());

        // The stored request has the item id, quantity 2, the typed reason and an upload URL; the
        // screen then opens the request list and finishes.
        tap(root, R.id.btn_submit);
        Device.waitForToast("提交成功！稍后会有售后专员和您对接");
        Store.Aftersales a = st.aftersales.get(st.aftersales.size() - 1);
        assertEquals("5021", a.orderItemId);
        assertEquals(2, a.quantity);
        assertEquals("少发了一盒", a.reason);
        assertTrue(a.imageUrl.contains("/upload/"));
        nextOf(apply, RefundListActivity.class);
        assertTrue(apply.isFinishing());
    }

    @Test
    public void j42TheAfterSalesListLeadsToEachRequestsDetail() throws Exception {
        // Member 1 has one finished request, number 601.
        Host host = begin("13800000001");
        host.startActivity(null, RefundListActivity.class);
        RefundListActivity refunds = follow(host, RefundListActivity.class);
        ListView list = loadedList(refunds.getWindow().getDecorView(), R.id.listView, 1);
        assertEquals("服务单号:601", text(row(list, 0), R.id.tv_order_no));
        assertEquals("已完成", text(row(list, 0), R.id.tv_order_status));

        // Clicking it opens its detail with the reason text and one image.
        list.performItemClick(null, 0, 0);
        RefundDetailActivity detail = follow(refunds, RefundDetailActivity.class);
        assertEquals("服务单号：601", text(detail, R.id.tv_no));
        assertEquals("外包装破损，申请退货退款", text(detail, R.id.tv_quenstion));
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void j43TheReviewCentreSplitsItemsToReviewFromReviewedOnes() throws Exception {
        // Both items of order 502 wait for review, and none is reviewed yet.
        Host host = begin("13800000001");
        CommentCenterActivity.open(host, "20240520000502", false);
        CommentCenterActivity centre = follow(host, CommentCenterActivity.class);
        waitText(centre, R.id.rb_left, "待评价(2)");
        assertEquals("已评价(0)", text(centre, R.id.rb_right));
        ListView toReview = (ListView) centre.findViewById(R.id.leftListView);
        assertEquals("评价晒单", text(row(toReview, 0), R.id.btn_comment));
        // Each row's review button opens the review screen with the order id and the order item
        // id.
        tap(row(toReview, 0), R.id.btn_comment);
        Intent post = nextOf(centre, PostCommentActivity.class);
        assertEquals("502", post.getStringExtra("orderId"));
        assertEquals("5021", post.getStringExtra("orderItemId"));

        // With true the centre opens on the reviewed side.
        CommentCenterActivity.open(host, "20240520000502", true);
        final CommentCenterActivity reviewed = follow(host, CommentCenterActivity.class);
        Device.waitFor(() -> reviewed.findViewById(R.id.rightScrollView).getVisibility() == View.VISIBLE);
    }

    /** Opens the often-used sentences once the review screen has them. */
    private CommentTemplateActivity openTemplates(final PostCommentActivity post) throws Exception {
        // Taps the template button until the started intent carries five sentences; earlier taps
        // may come before the screen has loaded them.
        final Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            post.findViewById(R.id.tv_template).performClick();
            next[0] = Device.next(post);
            return next[0].getStringArrayListExtra("oftenSentence").size() == 5;
        });
        // The templates screen is built from the intent after passing it through
        // Console.parcelled.
        return open(CommentTemplateActivity.class, Console.parcelled(next[0]));
    }

    @Test
    public void j44AndJ45PostingAReviewWithStarsTextImageAndAnonymity() throws Exception {
        // Member 1 reviews order item 5021 of order 502.
        Host host = begin("13800000001");
        PostCommentActivity.open(host, "502", "5021");
        PostCommentActivity post = follow(host, PostCommentActivity.class);
        View root = post.getWindow().getDecorView();
        // Publishing with no text is refused with a toast.
        tap(root, R.id.btn_publish);
        Device.waitForToast("请输入您的评价!");

        CommentTemplateActivity templates = openTemplates(post);
        // Confirming with no sentence picked is refused with a toast.
        tap(templates.getWindow().getDecorView(), R.id.tv_right);
        Device.waitForToast("请选择常用文本");
        ListView sentences = (ListView) templates.findViewById(R.id.listView);
        // Row 2 is picked before row 0; the text that comes back is asserted as a whole below.
        sentences.performItemClick(null, 2, 2);
        sentences.performItemClick(null, 0, 0);
        tap(templates.getWindow().getDecorView(), R.id.tv_right);
        assertTrue(templates.isFinishing());
        // The templates' result goes back to the review screen through Console.parcelled and fills
        // the content field.
        shadowOf(post).receiveResult(new Intent(post, CommentTemplateActivity.class), shadowOf(templates).getResultCode(),
                Console.parcelled(shadowOf(templates).getResultIntent()));
        Device.idle();
        String content = "正品保证，会继续回购的。宝贝收到了，和描述的一样，很满意！";
        assertEquals(content, text(root, R.id.et_content));

        View stars = root.findViewById(R.id.ratingbar);
        long now = SystemClock.uptimeMillis();
        // A touch at 70% of the rating bar's width is expected to store score 4.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 1, 0));
        tap(root, R.id.cb_anonymous);
        row((AdapterView<?>) root.findViewById(R.id.gridView), 0).findViewById(R.id.iv_local_img).performClick();
        pickImage(post, "review.png");

        // Publishing stores the review with score, text, anonymity and an upload URL, posts code 4
        // and starts the thank-you screen.
        tap(root, R.id.btn_publish);
        Intent success = nextOf(post, CommentSuccessActivity.class);
        Store.Review review = st.reviews.get(st.reviews.size() - 1);
        assertEquals("5021", review.orderItemId);
        assertEquals(4, review.score);
        assertEquals(content, review.content);
        assertTrue(review.flagAnonymity);
        assertTrue(review.imageUrl.contains("/upload/"));
        assertTrue(events.contains(4));

        // J45: the thank-you screen.
        CommentSuccessActivity done = open(CommentSuccessActivity.class, success);
        // The thank-you screen repeats the text, its right button opens the member's reviews and
        // share shows the share dialog.
        assertEquals(content, text(done, R.id.tv_content));
        tap(done.getWindow().getDecorView(), R.id.tv_right);
        nextOf(done, MyCommentActivity.class);
        tap(done.getWindow().getDecorView(), R.id.btn_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThirdShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theServerRefusesASecondRefundOrReviewOfAnItemAndTheScreensShowIt() throws Exception {
        Host host = begin("13800000001");
        // Item 1 is order item 5022, which already has a request, so a second one is refused by
        // the server and toasted.
        ApplyRefundActivity apply = applyFor(host, 1);
        View root = apply.getWindow().getDecorView();
        type(root, R.id.et_content, "再退一次");
        row((AdapterView<?>) root.findViewById(R.id.gridView), 0).findViewById(R.id.iv_local_img).performClick();
        pickImage(apply, "again.png");
        tap(root, R.id.btn_submit);
        Device.waitForToast("该商品已申请过售后");

        // A review of 5022 is posted straight through the API so the screen's attempt is the
        // second and is refused.
        MyHttpClient.sClient.createApi(OrderApi.class).postComment("5022", 5, "好", "", false).toBlocking().first();
        PostCommentActivity.open(host, "502", "5022");
        PostCommentActivity post = follow(host, PostCommentActivity.class);
        type(post.getWindow().getDecorView(), R.id.et_content, "再评一次");
        tap(post.getWindow().getDecorView(), R.id.btn_publish);
        Device.waitForToast("该商品已评价");

        // No requests yet: the after-sales list says so.
        EventBus.getDefault().unregister(this);
        // Member 2 has no after-sales requests, so the list shows its empty text.
        host = begin("13800000002");
        host.startActivity(null, RefundListActivity.class);
        RefundListActivity empty = follow(host, RefundListActivity.class);
        Device.waitFor(() -> shows(empty.getWindow().getDecorView(), "暂无相关订单"));
    }

    @Test
    public void realNameSheetSubmitsOnlyUploadedPhotosAndSkipsACameraAnswerAfterARestart() throws Exception {
        Host host = begin("13800000002");
        RealNameAuthDialogActivity.open(host);
        RealNameAuthDialogActivity auth = follow(host, RealNameAuthDialogActivity.class);
        // Taken right after follow, this is the real-name screen's controller, used below to
        // recreate it.
        ActivityController<?> sheet = controllers.get(controllers.size() - 1);
        View root = auth.getWindow().getDecorView();
        type(root, R.id.et_name, "李阿港");
        type(root, R.id.et_idcode, "11010519491231002X");

        // Both photos uploaded, then a new front photo that the server refuses (an empty file).
        uploadBothPhotos(auth, root);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A zero-length file, which the upload refuses.
        new FileOutputStream(new File(dir, "empty.png")).close();
        tap(root, R.id.iv_left);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent request = nextOf(auth, MultiImageSelectorActivity.class);
        MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, request);
        ListView list = first(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("empty.png".equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // The picker's answer goes to the sheet; the refused upload gives a toast.
        shadowOf(auth).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Device.waitForToast("请选择要上传的文件");
        // Submit is refused with the both-sides toast, and no certification with the typed name is
        // stored.
        tap(root, R.id.btn_submit);
        Device.waitForToast("身份证正反面都需要上传");
        for (Store.Certification c : st.certifications) {
            assertFalse(c.name.equals("李阿港"));
        }

        // The camera runs while the system makes the sheet anew: its answer is skipped, no crash.
        tap(root, R.id.iv_left);
        // Item 0 is the camera; the sheet starts an image-capture intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = Device.next(auth);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // recreate gives a new sheet instance, which then gets the camera result with no data and
        // must not finish.
        auth = (RealNameAuthDialogActivity) sheet.recreate().get();
        Device.idle();
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, null);
        Device.idle();
        assertFalse(auth.isFinishing());
    }

    @Test
    public void payingCoversTheSheetWhileThePaymentRequestRuns() throws Exception {
        // One unpaid order and an unpaid Alipay answer, so the request ends in the error toast.
        Host host = begin("13800000001");
        ArrayList<String> sns = new ArrayList<>();
        sns.add(placeOrder("6001", "701", "0"));
        PayMethodActivity.open(host, sns, 89.0, 24);
        PayMethodActivity pay = follow(host, PayMethodActivity.class);
        View loading = pay.findViewById(R.id.ll_loading);
        // No idle after the click, so the loading view is checked while the request still runs; it
        // is gone after the toast.
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        Device.waitForToast("支付异常");
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void theOrderSheetLeavesItsLoadingViewWhenCheckoutOrTotalsFail() throws Exception {
        // A cart line of 81 of sku 2001 exceeds the stock, so checkout is refused and the loading
        // view must go away.
        Host host = begin("13800000001");
        // Checkout refused: more than the stock.
        cartLine("1", "2001", 81);
        DoOrderActivity.openOnCart(host, "2001");
        final DoOrderActivity refused = follow(host, DoOrderActivity.class);
        Device.waitForToast("该商品库存不足");
        Device.waitFor(() -> refused.findViewById(R.id.ll_loading).getVisibility() == View.GONE);

        // The totals refused: the last ones sell while the sheet is open.
        final DoOrderActivity single = buyNow(host, "6001", 1, "6", false);
        waitText(single.findViewById(R.id.ll_pri), R.id.tv_pri, "¥89.00");
        // Stock drops to 0 after the sheet loaded; the balance switch reloads the totals, which
        // fail, and loading must still clear.
        st.sku("6001").stock = 0;
        tap(single.getWindow().getDecorView(), R.id.switch_account);
        Device.waitFor(() -> single.findViewById(R.id.ll_loading).getVisibility() == View.GONE);

        // The 81 line is cut to 1 so checkout passes: 1 × 199.00 = 199.00, then the same stock
        // drop is repeated on the cart sheet.
        st.cart(st.member("1")).get(0).quantity = 1;
        DoOrderActivity.openOnCart(host, "2001");
        final DoOrderActivity cart = follow(host, DoOrderActivity.class);
        waitText(cart.findViewById(R.id.ll_pri), R.id.tv_pri, "¥199.00");
        st.sku("2001").stock = 0;
        tap(cart.getWindow().getDecorView(), R.id.switch_account);
        Device.waitFor(() -> cart.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
    }

    @Test
    public void orderDetailRefundsTheTappedParcelsItemAndItsBackArrowCloses() throws Exception {
        Host host = begin("13800000001");
        // The received order went out in two parcels: the tablets, then the fish oil.
        Store.Shipping first = order("20240520000502").shippings.get(0);
        first.itemIds = java.util.Collections.singletonList("5021");
        Store.Shipping second = new Store.Shipping();
        second.id = "5522";
        second.sn = "SH20240520000502B";
        second.deliveryCorpCode = first.deliveryCorpCode;
        second.trackingNo = "ZTO7700112234";
        second.createdDate = first.createdDate;
        second.itemIds = java.util.Collections.singletonList("5022");
        second.steps.addAll(first.steps);
        order("20240520000502").shippings.add(second);

        OrderDetailActivity.open(host, "20240520000502");
        OrderDetailActivity detail = follow(host, OrderDetailActivity.class);
        final ViewGroup goods = (ViewGroup) detail.findViewById(R.id.ll_container);
        // Two parcels are drawn; the item is found by name in each parcel's first row.
        Device.waitFor(() -> goods.getChildCount() == 2);
        for (int i = 0; i < goods.getChildCount(); i++) {
            View item = ((ViewGroup) goods.getChildAt(i).findViewById(R.id.ll_goods_container)).getChildAt(0);
            if (text(item, R.id.tv_name).equals("Swisse深海鱼油")) {
                tap(item, R.id.btn_apply);
            }
        }
        Intent refund = nextOf(detail, ApplyRefundActivity.class);
        // The refund screen gets item 5022, the one in the tapped parcel.
        assertEquals("5022", ((com.briroza.mall.bean.order.OrderItem) refund.getSerializableExtra("orderItem")).id);

        // The back arrow finishes the detail and starts nothing.
        tap(detail.getWindow().getDecorView(), R.id.iv_back);
        assertTrue(detail.isFinishing());
        assertEquals(null, Device.next(detail));
    }
}
