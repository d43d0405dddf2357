/*
 * Drives the mall app's goods screens under Robolectric against an in-process server, and checks
 * what each screen shows and what the server's Store holds afterwards. Tests open screens through
 * Device and then wait with until, because loading finishes on other threads and on the main
 * looper. The text helpers find, sees and tap walk a view tree by exact visible text, and follow
 * and assertOpened check the intent that Device.next reports for a screen. The store field is
 * replaced before every test, so each test can change products, stock, reviews or favorites
 * directly without affecting the others.
 */
package com.briroza.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briroza.mall.Device;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.auth.LoginDialogActivity;
import com.briroza.mall.feature.category.AllBrandActivity;
import com.briroza.mall.feature.center.CategoryGoodsListActivity;
import com.briroza.mall.feature.goods.CommentListActivity;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.goods.ReplyCommentActivity;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.im.ChatActivity;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.briroza.mall.feature.order.DoOrderActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.Store;

/** Issue 14: categories, brands, goods lists, product detail, favorites, specs, buy now, share, service, reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp") // a tall screen, so the lists show all their rows
public class GoodsJobsTest {
    /**
     * The data behind the server that setUp creates. Tests change it to set up a case, such as
     * stock at zero or a product off sale, and read it back to check what a tap caused on the
     * server side. allBrandsReloadedAfterAFailureShowEachTypeOnce assigns it a second time.
     */
    private Store store;

    @Before
    public void setUp() {
        // A new server for every test, so a product made unmarketable or a sku emptied in one test
        // is seen by no other test.
        store = Device.freshServer().store();
    }

    // ---- what the tests share ----

    /** Lets the main looper and the screen's clock run in real time until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 seconds of wall-clock time. When it passes, the test fails with a
        // message instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before any waiting, so a condition that already holds returns
        // at once. An exception thrown by the condition ends the wait and fails the test.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) fail("the screen did not reach the expected state in time");
            // Each round sleeps 20 ms of real time so that work on background threads can finish.
            // It then advances the main looper's clock by 20 ms so that posted and delayed UI
            // messages run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void toast(final String text) throws Exception {
        // Only the latest toast is compared. A test that expects a toast whose text may already be
        // showing calls ShadowToast.reset first, as j26 does before its second share.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first shown TextView under root with exactly this text. */
    private static TextView find(View root, String text) {
        // A TextView matches only when its whole text is equal and isShown is true, which needs
        // the view and all its ancestors to be visible. A hidden copy of the same text, for
        // example on an unselected page, is skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        // The search is depth-first in child order and stops at the first match. When two shown
        // views hold the same text, the one earlier in the tree is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * True only when some shown TextView under root holds exactly this text. Partial or hidden
     * matches do not count.
     */
    private static boolean sees(View root, String text) {
        return find(root, text) != null;
    }

    /** Taps the text as a finger would: the nearest view that takes the click, or the list row. */
    private static void tap(View root, String text) {
        // Fails the test at once when the text is not on screen, rather than returning null to the
        // loop below.
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        // The loop climbs from the matched text towards the root. At each view it first checks for
        // a click listener, and then checks whether the parent is an AdapterView.
        while (v != null) {
            // A view's own click listener wins over its list. A row with a listener gets
            // performClick, not the list's item click.
            if (v.hasOnClickListeners()) {
                v.performClick();
                Device.idle();
                return;
            }
            ViewParent parent = v.getParent();
            // Rows of a ListView or GridView usually have no listener of their own. Their list's
            // item click is fired with the row's position and item id, as a real tap would.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                Device.idle();
                return;
            }
            // RecyclerView is not an AdapterView, so a RecyclerView row is tapped only through a
            // listener on the row or on one of its descendants.
            v = parent instanceof View ? (View) parent : null;
        }
        // The climb reached the window root without finding a listener or a list.
        fail("nothing takes a tap on \"" + text + "\"");
    }

    /** A tap on the view; the looper then runs, as between two taps of a finger (ButterKnife ignores a second one before). */
    private static void click(View v) {
        // performClick returns false when the view has no click listener. The assertion therefore
        // also checks that the view is wired to respond.
        assertTrue(v.performClick());
        Device.idle();
    }

    private static View screen(Activity a) {
        // The decor view is the root of the whole window, so searches from it cover the title bar
        // as well as the content.
        return a.getWindow().getDecorView();
    }

    private static View dialog() {
        // ShadowDialog tracks the last dialog created. A dismissed dialog gives null here, which
        // tests use to check that a sheet has closed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException when the id is not a TextView, and a NullPointerException
        // when the id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The goods names of a grid, in the order they are laid out. */
    private static List<String> names(Activity a) {
        // Only the children the RecyclerView has laid out are read. The tall screen qualifier lets
        // every row of these short lists be laid out, so the sizes counted here match the data.
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Children without a goods name, such as a header or a footer, are skipped, so the
            // list holds goods rows only.
            if (grid.getChildAt(i).findViewById(R.id.tv_goods_name) != null) out.add(text(grid.getChildAt(i), R.id.tv_goods_name));
        }
        return out;
    }

    /** The next screen this one opened, started from its intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Device.next gives the intent started from this screen. Its target class is checked
        // before Device.start builds the new screen from that same intent, so the extras reach it
        // unchanged.
        Intent next = Device.next(from);
        assertNotNull("no screen opened", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Device.start(cls, next);
    }

    private static void assertOpened(Activity from, Class<?> cls) {
        // Same check as follow, but the screen is not started. This fits targets such as the login
        // screen that the test does not go on to use.
        Intent next = Device.next(from);
        assertNotNull("no screen opened", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    /** The tab host, the screen the other screens are opened from. */
    private static MainActivity main() {
        // Each call starts a new main screen with a plain launch intent.
        return Device.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static GoodsDetailActivity detail(MainActivity main, String goodsId) throws Exception {
        // openNormalDetail is called with main as its caller, so the detail intent is recorded
        // against main and follow can pick it up.
        GoodsDetailActivity.openNormalDetail(main, goodsId);
        final GoodsDetailActivity d = follow(main, GoodsDetailActivity.class);
        // An enabled buy-now button is the sign that the product has loaded. It is enabled but
        // hidden for a sold-out product, so this wait still works there. A product that fails to
        // load never gets here, so detailOfAGoneSoldOutOrMissingProduct opens those products
        // without this helper.
        until(() -> d.findViewById(R.id.btn_buy_now).isEnabled());
        return d;
    }

    // ---- one test per job ----

    @Test
    public void j18_browseCategories() throws Exception {
        final MainActivity main = main();
        // Switches the main screen to the category tab, where the left list holds the category
        // types and the right panels hold their contents.
        Device.tap(main, R.id.cb_category);
        final View left = main.findViewById(R.id.leftListView);
        final View hot = main.findViewById(R.id.rightListView_hot_recommend);
        // Both lists load separately, so the wait covers the left types and the hot-recommend
        // panel together.
        until(() -> sees(left, "美容彩妆") && sees(left, "热门品牌") && sees(hot, "面霜") && sees(hot, "婴儿奶粉"));
        assertTrue(sees(left, "热门推荐") && sees(left, "营养保健"));
        tap(hot, "查看更多");
        Intent tagged = Device.next(main);
        // The tag id "2" is the same tag that goodsListRules opens with openHotRecommed, where it
        // lists four goods.
        assertEquals("2", tagged.getStringExtra("productTagId"));

        tap(left, "美容彩妆");
        final View right = main.findViewById(R.id.rightListView);
        // Choosing a type on the left replaces the right panel with that type's subcategories.
        until(() -> sees(right, "护肤") && sees(right, "面膜") && sees(right, "口红"));
        tap(right, "面膜");
        Intent list = Device.next(main);
        assertEquals(CategoryGoodsListActivity.class.getName(), list.getComponent().getClassName());
        // The intent carries both the id and the display name, so the goods list can title itself
        // without a further request.
        assertEquals("112", list.getStringExtra("categoryID"));
        assertEquals("面膜", list.getStringExtra("categoryName"));

        tap(left, "热门品牌");
        final View brands = main.findViewById(R.id.rightListView_hot_brand);
        // The hot-brand panel shows brands, the all-brands link and the other category types
        // together, and all three are waited for.
        until(() -> sees(brands, "雪花秀") && sees(brands, "查看全部品牌") && sees(brands, "母婴专区"));
        tap(brands, "雪花秀");
        Intent brand = Device.next(main);
        assertEquals("1", brand.getStringExtra("brandId"));
        // The isBrandGoodsList flag sends the goods list into brand mode. goodsListRules shows
        // that in this mode the brand filter is refused.
        assertTrue(brand.getBooleanExtra("isBrandGoodsList", false));
        tap(brands, "查看全部品牌");
        assertOpened(main, AllBrandActivity.class);
    }

    @Test
    public void j19_browseAllBrands() throws Exception {
        // Started directly, without typeName, so the pager opens on its first tab.
        final AllBrandActivity a = Device.start(AllBrandActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllBrandActivity.class));
        final View tabs = a.findViewById(R.id.tabLayout);
        // The tabs and the A-Z list come from separate requests, so the wait covers both.
        until(() -> sees(tabs, "热门品牌") && sees(tabs, "营养保健") && sees(a.findViewById(R.id.rv), "花王"));
        // The A-Z list: every brand, by pinyin, with its goods count.
        RecyclerView az = a.findViewById(R.id.rv);
        // The expected order is alphabetical by pinyin initial: A, H, L, S, X.
        String[] byPinyin = {"爱他美", "花王", "兰蔻", "Swisse", "雪花秀"};
        // The loop is bounded by the laid-out rows, and any sixth row would run past the end of
        // the array. The list must therefore show exactly these five brands, or fewer.
        for (int i = 0; i < az.getChildCount(); i++) assertEquals(byPinyin[i], text(az.getChildAt(i), R.id.tv_brand_name));
        // The goods count of the first row, the infant formula brand, is 1.
        assertEquals("1", text(az.getChildAt(0), R.id.tv_goods_quantity));
        tap(az, "花王");
        Intent brand = Device.next(a);
        assertEquals(CategoryGoodsListActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("4", brand.getStringExtra("brandId"));

        // A brand-type tab lists the brands of that category.
        tap(tabs, "母婴专区");
        final ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        until(() -> sees(currentPage(pager), "爱他美") && sees(currentPage(pager), "花王"));
        // 兰蔻 belongs to the beauty type, not to the infant type, so it must not appear on this
        // page.
        assertFalse(sees(currentPage(pager), "兰蔻"));
        tap(currentPage(pager), "花王");
        assertEquals("4", Device.next(a).getStringExtra("brandId"));
    }

    /** The page the pager shows. */
    private static View currentPage(ViewPager pager) {
        // Reads the view of the fragment that the adapter's getItem returns for the current index.
        // A page whose view has not been created gives null, so callers wait until the page has
        // been shown.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void j20_goodsListWithSortAndBrandFilter() throws Exception {
        MainActivity main = main();
        // The arguments are the title and the category id. "11" is the skin-care subcategory,
        // which holds two goods on sale.
        CategoryGoodsListActivity.open(main, "护肤", "11");
        final CategoryGoodsListActivity a = follow(main, CategoryGoodsListActivity.class);
        // Waiting on the row count makes sure the first page has been bound before the order is
        // checked.
        until(() -> names(a).size() == 2);
        assertEquals("护肤", text(screen(a), R.id.tv_title));
        assertEquals("兰蔻小黑瓶面膜", names(a).get(0)); // newest first
        // Each order differs from the one before it: sales, price low to high, price high to low.
        Device.tap(a, R.id.rb_sale);
        // Sales order puts the cream first.
        until(() -> names(a).get(0).equals("雪花秀滋盈面霜"));
        Device.tap(a, R.id.rb_pri);
        // The first tap on price sorts low to high: the mask at 199.00 comes before the cream at
        // 399.00. j25 shows the mask price, where 2 units make ¥398.00.
        until(() -> names(a).get(0).equals("兰蔻小黑瓶面膜"));
        Device.tap(a, R.id.rb_pri);
        // A second tap on the same price button reverses the order, so the 399.00 cream comes
        // first.
        until(() -> names(a).get(0).equals("雪花秀滋盈面霜"));

        // The brand filter offers the brands of the category; ticking one narrows the list.
        Device.tap(a, R.id.cb_filter);
        final View brands = a.findViewById(R.id.listView);
        // The filter panel offers only the brands found in this category, so both skin-care brands
        // are waited for.
        until(() -> sees(brands, "雪花秀") && sees(brands, "兰蔻"));
        tap(brands, "兰蔻");
        Device.tap(a, R.id.btn_confirm);
        // The filter takes effect only on confirm. One brand ticked leaves one product of the two.
        until(() -> names(a).size() == 1 && names(a).get(0).equals("兰蔻小黑瓶面膜"));
        tap(a.findViewById(R.id.recyclerView), "兰蔻小黑瓶面膜");
        // The mask's product id is "2", the same id the favorite and buy-now tests open.
        assertEquals("2", Device.next(a).getStringExtra("goodsId"));
    }

    @Test
    public void j22_productDetail() throws Exception {
        // Product 1 is the cream. Most of the detail, review and chat tests use it.
        final GoodsDetailActivity d = detail(main(), "1");
        View s = screen(d);
        assertEquals("雪花秀滋盈面霜", text(s, R.id.tv_name));
        assertEquals("韩国进口 深层滋养", text(s, R.id.tv_des));
        assertEquals("399.00", text(s, R.id.tv_new_pri));
        assertEquals("520.00", text(s, R.id.tv_old_pri));
        // The destination part of the label is the default area, before any choice is made in the
        // picker below.
        assertEquals("韩国仁川保税仓 至 广东省广州市", text(s, R.id.tv_area_to_area));
        assertEquals("满99元包邮", text(s, R.id.tv_freight));
        assertEquals("满199减30", text(s, R.id.tv_promotions));
        // With no spec chosen, the default spec's name is shown.
        assertEquals("60ml", text(s, R.id.tv_already_choose));
        // The first review shown, newest first, and the count.
        assertEquals("Ta们都这么说(3)", text(s, R.id.tv_they_say));
        assertEquals("包装有点压坏了。", text(s, R.id.tv_comment_content));
        assertEquals("查看全部3条评论>", text(s, R.id.tv_all_comment));
        // The page stays while the shopper reads it (the empty order barrage does not flip).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("雪花秀滋盈面霜", text(s, R.id.tv_name));

        // Tabs: detail, parameters, other hot sellers.
        View tabs = d.findViewById(R.id.tabLayout);
        assertTrue(sees(tabs, "图文详情") && sees(tabs, "产品参数") && sees(tabs, "其他热卖"));
        tap(tabs, "产品参数");
        final ViewPager pager = d.findViewById(R.id.viewPager);
        // The parameters page loads on its first selection, so the wait covers both the pager
        // index and its content.
        until(() -> pager.getCurrentItem() == 1 && sees(pager, "韩国") && sees(pager, "3年"));
        tap(tabs, "其他热卖");
        // Index 2 is the third tab, other hot sellers, which lists a product other than this one.
        until(() -> pager.getCurrentItem() == 2 && sees(pager, "爱他美婴儿奶粉"));

        // The delivery area picker only changes the label.
        Device.tap(d, R.id.ll_distribution);
        // The picker is a dialog, and each level appears only after the previous choice, so each
        // level is waited for.
        until(() -> dialog() != null && sees(dialog(), "广东省"));
        tap(dialog(), "广东省");
        until(() -> sees(dialog(), "广州市"));
        tap(dialog(), "广州市");
        until(() -> sees(dialog(), "天河区"));
        tap(dialog(), "天河区");
        // Only the destination part changes, and the district is appended to the province and city
        // already shown.
        until(() -> text(s, R.id.tv_area_to_area).equals("韩国仁川保税仓 至 广东省广州市天河区"));

        // Freight and service notes.
        Device.tap(d, R.id.ll_freight);
        // The freight dialog is read from the latest dialog right after the tap.
        assertTrue(sees(dialog(), "运费说明") && sees(dialog(), "单笔订单满99元包邮，不满99元收取运费10元。"));
        // Closing the freight note means the latest dialog read next is the service note.
        ShadowDialog.getLatestDialog().dismiss();
        Device.tap(d, R.id.rl_service);
        // ShadowDialog reports the dialog created last, which is the service note opened by this
        // tap.
        assertTrue(sees(dialog(), "正品保障，7天无理由退货（跨境商品除外）。"));
    }

    @Test
    public void j23_favoriteAndUnfavorite() throws Exception {
        // Logging in before opening the detail means the page loads as member "1", whose favorites
        // the store checks below.
        Device.login("13800000001", "123456");
        GoodsDetailActivity d = detail(main(), "2");
        Device.tap(d, R.id.btn_collection);
        // The favorite button toggles: the first tap adds a favorite, and the store then holds one
        // for member 1 and product 2.
        toast("收藏成功");
        assertNotNull(store.favorite(store.member("1"), "2"));
        // Clears the first toast, so the wait below can only be met by the toast from the second
        // tap.
        ShadowToast.reset();
        Device.tap(d, R.id.btn_collection);
        toast("取消收藏");
        // The second tap removes the favorite from the store.
        assertNull(store.favorite(store.member("1"), "2"));
    }

    @Test
    public void j24_chooseSpecAndAddToCart() throws Exception {
        Device.login("13800000001", "123456");
        // Product 5 has two spec groups, so the default spec name joins one value from each group
        // with 、.
        final GoodsDetailActivity d = detail(main(), "5");
        assertEquals("L、单包", text(screen(d), R.id.tv_already_choose));
        Device.tap(d, R.id.btn_add_to_cart);
        // The add-to-cart sheet opens directly with its confirm button labeled for the cart.
        final View sku = dialog();
        assertEquals("加入购物车", text(sku, R.id.btn_confirm));
        assertEquals("¥89.00", text(sku, R.id.tv_pri));
        tap(sku, "XL");
        tap(sku, "三包");
        // The price follows the chosen pair: XL with the three-pack costs ¥265.00, against ¥89.00
        // for the default.
        assertEquals("¥265.00", text(sku, R.id.tv_pri));
        assertEquals("已选:XL、三包", text(sku, R.id.tv_already_choose));
        // The plus icon has no text, so it is found by id and clicked rather than tapped by text.
        click(sku.findViewById(R.id.quantityViewTop).findViewById(R.id.ivAdd));
        assertEquals("2", text(sku.findViewById(R.id.quantityViewTop), R.id.etQuanlity));
        click(sku.findViewById(R.id.btn_confirm));
        toast("加入购物车成功");
        // After the cart request succeeds, the sheet closes and the cart badge shows the new
        // quantity: one line of 2 units gives "2".
        until(() -> !ShadowDialog.getLatestDialog().isShowing() && text(screen(d), R.id.tv_unread_num).equals("2"));
        assertEquals(1, store.cart(store.member("1")).size());
        // sku 5004 is the XL three-pack. Its one cart line holds the 2 units chosen.
        assertEquals("5004", store.cart(store.member("1")).get(0).skuId);
        assertEquals(2, store.cart(store.member("1")).get(0).quantity);
        // The detail line follows the chosen spec.
        assertEquals("XL、三包", text(screen(d), R.id.tv_already_choose));
    }

    @Test
    public void j25_buyNow() throws Exception {
        Device.login("13800000001", "123456");
        GoodsDetailActivity d = detail(main(), "2");
        Device.tap(d, R.id.btn_buy_now);
        View sku = dialog();
        assertEquals("确认", text(sku, R.id.btn_confirm));
        // The first buy-now panel hides the quantity row. The quantity is chosen on the bottom
        // panel that confirm opens.
        assertEquals(View.GONE, sku.findViewById(R.id.rl_quantity_layout).getVisibility());
        click(sku.findViewById(R.id.btn_confirm));
        // Confirm does not start the order here. It shows the bottom panel, which has its own
        // quantityView and its own confirm-buy button.
        assertEquals(View.VISIBLE, sku.findViewById(R.id.ll_sku_bottom).getVisibility());
        click(sku.findViewById(R.id.quantityView).findViewById(R.id.ivAdd));
        // 2 units at 199.00 come to ¥398.00.
        assertEquals("¥398.00", text(sku, R.id.tv_bottom_pri));
        click(sku.findViewById(R.id.btn_confirm_buy));
        Intent order = Device.next(d);
        assertEquals(DoOrderActivity.class.getName(), order.getComponent().getClassName());
        // sku 2001 is the default spec of product 2.
        assertEquals("2001", order.getStringExtra("skuId"));
        assertEquals(2, order.getIntExtra("quantity", 0));
        // The default given is true, so this check fails when isNewComing is missing as well as
        // when it is true.
        assertFalse(order.getBooleanExtra("isNewComing", true));
    }

    @Test
    public void j25_buyNowAtTheNewUserPriceSendsTheChosenSku() throws Exception {
        // Member 2 is logged in here because buyNowRules shows the new-user price refused to
        // member 1 as not a first order.
        Device.login("13800000002", "123456");
        MainActivity main = main();
        // The last argument marks the detail as a new-user special. The page then shows the
        // new-user price prefix and 359.00 in place of the normal 399.00.
        GoodsDetailActivity.openNewSpecialDetail(main, "1", true);
        final GoodsDetailActivity d = follow(main, GoodsDetailActivity.class);
        until(() -> d.findViewById(R.id.btn_buy_now).isEnabled());
        assertEquals("新人价 ¥", text(screen(d), R.id.tv_price_prefix));
        assertEquals("359.00", text(screen(d), R.id.tv_new_pri));
        Device.tap(d, R.id.btn_buy_now);
        View sku = dialog();
        tap(sku, "30ml");
        // The 30ml spec at the new-user price is ¥209.00, against ¥229.00 at the normal price in
        // the tax test.
        assertEquals("¥209.00", text(sku, R.id.tv_pri));
        click(sku.findViewById(R.id.btn_confirm));
        click(sku.findViewById(R.id.btn_confirm_buy));
        final Intent[] order = new Intent[1];
        // The order screen opens only after a server check, so the intent is polled for. The array
        // cell lets the lambda keep the intent it found.
        until(() -> (order[0] = Device.next(d)) != null);
        assertEquals(DoOrderActivity.class.getName(), order[0].getComponent().getClassName());
        // The intent carries the chosen spec, sku 1002, not the default one.
        assertEquals("1002", order[0].getStringExtra("skuId"));
        // The default given is false, so this passes only when the extra is present and true.
        assertTrue(order[0].getBooleanExtra("isNewComing", false));
    }

    @Test
    public void j26_shareAProduct() throws Exception {
        GoodsDetailActivity d = detail(main(), "1");
        // The share icon opens a sheet of share targets.
        Device.tap(d, R.id.iv_right);
        View share = dialog();
        tap(share, "微信好友");
        toast("分享成功");
        // A finished share closes the sheet.
        assertNull(dialog());
        ShadowToast.reset();
        Device.tap(d, R.id.tv_shareGift);
        // The gift-share entry opens its own sheet, and its QQ target is found by id.
        click(dialog().findViewById(R.id.tv_share_qq));
        toast("分享成功");
    }

    @Test
    public void j27_askCustomerServiceAboutAProduct() throws Exception {
        // The app's start-up asked a stand-in that freshServer has replaced: ask this one.
        MyApplication.getInstance().getImConfigFromServer();
        until(() -> Hawk.contains("im_appKey"));
        Device.login("13800000001", "123456");
        final GoodsDetailActivity d = detail(main(), "1");
        // The chat sign-in is asynchronous: the chat opens once it is done.
        final Intent[] next = new Intent[1];
        // The tap is repeated inside the wait because a tap made before the chat sign-in finishes
        // opens nothing. Each round taps once and keeps any intent that appears.
        until(() -> {
            Device.tap(d, R.id.btn_mm);
            return (next[0] = Device.next(d)) != null;
        });
        Intent chat = next[0];
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity c = Device.start(ChatActivity.class, chat);
        View s = screen(c);
        // The chat opens with a card for the product it was started from.
        assertTrue(s.findViewById(R.id.rl_goods_data).isShown());
        assertEquals("雪花秀滋盈面霜", text(s, R.id.tv_goods_title));
        assertEquals("￥399.00", text(s, R.id.tv_price));
        assertEquals("￥520.00", text(s, R.id.tv_price_original));
        // Clicking the card sends it and hides it. The last message in the service conversation
        // then carries the product's title and price as a visitor track.
        click(s.findViewById(R.id.rl_goods_data));
        Device.idle();
        assertFalse(s.findViewById(R.id.rl_goods_data).isShown());
        // Messages are read from the chat client's conversation with the service number, not from
        // the screen.
        List<Message> sent = ChatClient.getInstance().chatManager().getConversation(HXKFChatUtil.IM_SERVICE_NUMBER).getAllMessages();
        assertEquals("雪花秀滋盈面霜", MessageHelper.getVisitorTrack(sent.get(sent.size() - 1)).getTitle());
        assertEquals("￥399.00", MessageHelper.getVisitorTrack(sent.get(sent.size() - 1)).getPrice());
    }

    @Test
    public void j28_readReviewsFilterByTagAndLike() throws Exception {
        Device.login("13800000001", "123456");
        GoodsDetailActivity d = detail(main(), "1");
        Device.tap(d, R.id.tv_all_comment);
        final CommentListActivity c = follow(d, CommentListActivity.class);
        final View s = screen(c);
        // The review list loads after the screen opens, so the title and the first review are
        // waited for together.
        until(() -> text(s, R.id.tv_title).equals("评论(3)") && sees(s, "很滋润，是正品，物流也快！"));
        // 2 good reviews out of 3 give 2 / 3 = 66.7% when rounded to one decimal.
        assertEquals("66.7%好评", text(s, R.id.tv_good_comment_percent));
        // Each tag shows its count, and a review can count under more than one tag: 2 good, 1 bad
        // and 2 with fast delivery.
        assertTrue(sees(s, "全部 (3)") && sees(s, "好评 (2)") && sees(s, "差评 (1)") && sees(s, "物流快 (2)"));
        // A review posted anonymously shows the anonymous label in place of the member's name.
        assertTrue(sees(s, "小样装刚好试用。") && sees(s, "匿名") && sees(s, "包装有点压坏了。"));
        // A review awaiting approval is left out of both the list and the counts.
        assertFalse(sees(s, "待审核的评论"));

        tap(s, "差评 (1)");
        // Ticking the bad tag reloads the list with only that review.
        until(() -> !sees(s, "很滋润，是正品，物流也快！") && sees(s, "包装有点压坏了。"));
        ShadowToast.reset();
        View row = find(s, "包装有点压坏了。");
        while (row.getParent() != c.findViewById(R.id.listView)) row = (View) row.getParent();
        // The like count is tapped on the row that is a direct child of the list, so the same row
        // can be read back afterwards.
        click(row.findViewById(R.id.tv_praise_num));
        toast("点赞成功");
        // The count rises from 0 to 1 on the row itself, and index 2 of the store's reviews
        // records member "1" as a liker.
        assertEquals("1", text(row, R.id.tv_praise_num));
        assertTrue(store.reviews.get(2).thumbsUps.contains("1"));
    }

    @Test
    public void j29_repliesOfAReviewLikeAndReply() throws Exception {
        Device.login("13800000001", "123456");
        GoodsDetailActivity d = detail(main(), "1");
        Device.tap(d, R.id.tv_all_comment);
        final CommentListActivity c = follow(d, CommentListActivity.class);
        until(() -> sees(screen(c), "很滋润，是正品，物流也快！"));
        tap(screen(c), "很滋润，是正品，物流也快！");
        final ReplyCommentActivity r = follow(c, ReplyCommentActivity.class);
        final View s = screen(r);
        until(() -> sees(s, "同感，我也回购了。") && sees(s, "感谢您的支持！"));

        EditText input = r.findViewById(R.id.et_content);
        input.setText("我也觉得很好用");
        // The emoji panel adds a smiley to the text.
        Device.tap(r, R.id.iv_emo);
        View emojis = r.findViewById(R.id.emojicon_menu_container);
        assertTrue(emojis.isShown());
        // The emoji grid is the first child of the first child of the menu container. Its first
        // item is picked with no row view.
        AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) ((ViewGroup) emojis).getChildAt(0)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        String typed = input.getText().toString();
        // Only the growth in length is checked. The smiley is kept as whatever it was typed as,
        // and the stored reply is compared with that text below.
        assertTrue(typed.length() > "我也觉得很好用".length());
        // The keyboard's send action posts the reply. Success clears the field and adds the reply
        // to the list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(() -> find(r.findViewById(R.id.listView), "感谢您的支持！") != null && input.getText().length() == 0);
        // The newest entry in the store's reviews is the reply just posted.
        Store.Review reply = store.reviews.get(store.reviews.size() - 1);
        assertEquals(typed, reply.content);
        until(() -> sees(r.findViewById(R.id.listView), typed));
        // A reply is stored as a review linked to review "1", with the member and product of this
        // session.
        assertEquals("1", reply.forReviewId);
        assertEquals("1", reply.memberId);
        assertEquals("1", reply.productId);
        // The reply screen reports RESULT_OK to the review list once a reply has been posted.
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());

        ShadowToast.reset();
        View row = find(s, "同感，我也回购了。");
        while (row.getParent() != r.findViewById(R.id.listView)) row = (View) row.getParent();
        // Replies can be liked just like reviews. Index 4 of the store's reviews is this reply.
        click(row.findViewById(R.id.tv_praise_num));
        toast("点赞成功");
        assertTrue(store.reviews.get(4).thumbsUps.contains("1"));
    }

    // ---- the rules, branches and error paths these jobs rest on ----

    @Test
    public void categoryBannersFollowTheirLink() throws Exception {
        final MainActivity main = main();
        // The category tab has to be shown before its banner exists.
        Device.tap(main, R.id.cb_category);
        final View hot = main.findViewById(R.id.rightListView_hot_recommend);
        until(() -> sees(hot, "面霜"));
        // The recommend banner links a product: the goods detail opens.
        click(hot.findViewById(R.id.iv_banner));
        Intent goods = Device.next(main);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("4", goods.getStringExtra("goodsId"));
        // A category asks for the banner of its ad position (美容彩妆 is 29), which links a page.
        tap(main.findViewById(R.id.leftListView), "美容彩妆");
        final View right = main.findViewById(R.id.rightListView);
        until(() -> sees(right, "护肤"));
        // Each category panel has its own banner, so this one is read from the right list of the
        // chosen category.
        click(right.findViewById(R.id.iv_banner));
        Intent page = Device.next(main);
        assertEquals(JumpWebViewActivity.class.getName(), page.getComponent().getClassName());
        // A page link opens the web screen with the banner's title.
        assertEquals("美妆专场", page.getStringExtra("title"));
    }

    @Test
    public void brandScreenOpensOnTheAskedTypeAndItsTagGrid() throws Exception {
        // typeName picks the starting tab by name. 营养保健 is the third category, which puts it at
        // index 3 after the hot-brand tab.
        Intent typed = new Intent(RuntimeEnvironment.getApplication(), AllBrandActivity.class).putExtra("typeName", "营养保健");
        final AllBrandActivity a = Device.start(AllBrandActivity.class, typed);
        final ViewPager pager = a.findViewById(R.id.viewPager);
        // The adapter is set only after the types load, so the wait checks for it before reading a
        // page.
        until(() -> pager.getAdapter() != null && pager.getCurrentItem() == 3 && sees(currentPage(pager), "Swisse"));
        assertFalse(sees(currentPage(pager), "兰蔻"));
        // The arrow opens the grid of types; picking one shows its page and closes the grid.
        Device.tap(a, R.id.iv_arrow);
        View grid = a.findViewById(R.id.gridView);
        assertTrue(grid.isShown());
        tap(grid, "美容彩妆");
        // Picking 美容彩妆, the first category, selects index 1 and closes the grid at once, before
        // its page content loads.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(grid.isShown());
        until(() -> sees(currentPage(pager), "雪花秀") && sees(currentPage(pager), "兰蔻"));
    }

    @Test
    public void goodsListRules() throws Exception {
        MainActivity main = main();
        // A brand's list has no brands to filter; a sort tap while the list is loading is refused.
        CategoryGoodsListActivity.openBrandGoodsList(main, "Swisse", "5");
        final CategoryGoodsListActivity brand = follow(main, CategoryGoodsListActivity.class);
        until(() -> names(brand).size() == 2);
        Device.tap(brand, R.id.cb_filter);
        // A brand list has no brands to filter. The tap is refused with a toast and the filter
        // panel stays closed.
        assertEquals("没有可筛选的品牌", ShadowToast.getTextOfLatestToast());
        assertFalse(brand.findViewById(R.id.ll_filter).isShown());
        // Both clicks run without idling between them, so the second arrives while the sales sort
        // is still loading. It is refused and its button is left unchecked.
        brand.findViewById(R.id.rb_sale).performClick();
        brand.findViewById(R.id.rb_multiple).performClick();
        assertEquals("数据正在加载，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(((RadioButton) brand.findViewById(R.id.rb_multiple)).isChecked());
        // The sales sort still completes. The product with 150 sales comes before the one with 90.
        until(() -> names(brand).get(0).equals("Swisse维生素C泡腾片")); // sales: 150 before 90

        // The hot-recommend tag lists the goods so tagged.
        CategoryGoodsListActivity.openHotRecommed(main, "热门推荐", "2");
        final CategoryGoodsListActivity hot = follow(main, CategoryGoodsListActivity.class);
        // Tag "2" lists the four tagged goods. Their order is not checked, only that all four are
        // there.
        until(() -> names(hot).size() == 4);
        assertTrue(names(hot).containsAll(java.util.Arrays.asList("雪花秀滋盈面霜", "爱他美婴儿奶粉", "花王拉拉裤", "Swisse深海鱼油")));

        // A category without goods on sale says so.
        store.product("3").marketable = false;
        CategoryGoodsListActivity.open(main, "彩妆", "12");
        final CategoryGoodsListActivity empty = follow(main, CategoryGoodsListActivity.class);
        until(() -> empty.findViewById(R.id.tv_unfind_content).isShown());
        // Only the start of the message is compared.
        assertTrue(text(screen(empty), R.id.tv_unfind_content).startsWith("该分类下没有相关的商品"));
    }

    @Test
    public void detailOfAGoneSoldOutOrMissingProduct() throws Exception {
        MainActivity main = main();
        GoodsDetailActivity.openNormalDetail(main, "8");
        final GoodsDetailActivity delisted = follow(main, GoodsDetailActivity.class);
        // An off-sale product shows a toast and closes the screen.
        toast("该商品已下架，请刷新页面数据");
        assertTrue(delisted.isFinishing());

        GoodsDetailActivity.openNormalDetail(main, "99");
        final GoodsDetailActivity missing = follow(main, GoodsDetailActivity.class);
        toast("商品不存在");
        // An unknown id shows both the server's message and the load-failure text, and leaves
        // buying disabled.
        assertTrue(sees(screen(missing), "网络连接失败，请检查网络"));
        assertFalse(missing.findViewById(R.id.btn_buy_now).isEnabled());

        // With the one sku of product 6 at stock 0, the product is sold out.
        store.sku("6001").stock = 0;
        GoodsDetailActivity soldOut = detail(main, "6");
        assertTrue(soldOut.findViewById(R.id.btn_sold_out).isShown());
        assertEquals("售罄", text(screen(soldOut), R.id.tv_image_text));
        // When sold out, the sold-out button replaces buy-now, and the image label marks the
        // product sold out.
        assertFalse(soldOut.findViewById(R.id.btn_buy_now).isShown());
    }

    @Test
    public void loggedOutShopperIsSentToLogIn() throws Exception {
        GoodsDetailActivity d = detail(main(), "1");
        // Logged out, the favorite and chat buttons open the login screen without calling the
        // server.
        Device.tap(d, R.id.btn_collection);
        assertOpened(d, LoginActivity.class);
        Device.tap(d, R.id.btn_mm);
        assertOpened(d, LoginActivity.class);
        Device.tap(d, R.id.btn_add_to_cart);
        // The cart sheet still opens. Only its confirm sends the shopper to the login dialog, with
        // the default spec "1001" so the choice is not lost.
        click(dialog().findViewById(R.id.btn_confirm));
        Intent cart = Device.next(d);
        assertEquals(LoginDialogActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("1001", cart.getStringExtra("specId"));
        Device.tap(d, R.id.btn_buy_now);
        click(dialog().findViewById(R.id.btn_confirm));
        // Buy-now goes through both panels before the login dialog opens, again with the chosen
        // spec.
        click(dialog().findViewById(R.id.btn_confirm_buy));
        Intent buy = Device.next(d);
        assertEquals(LoginDialogActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1001", buy.getStringExtra("specId"));

        Device.tap(d, R.id.tv_all_comment);
        final CommentListActivity c = follow(d, CommentListActivity.class);
        until(() -> sees(screen(c), "包装有点压坏了。"));
        View row = find(screen(c), "包装有点压坏了。");
        while (row.getParent() != c.findViewById(R.id.listView)) row = (View) row.getParent();
        click(row.findViewById(R.id.tv_praise_num));
        // Liking a review or opening its replies while logged out leads to login. No like reaches
        // the store.
        assertOpened(c, LoginActivity.class);
        click(row);
        assertOpened(c, LoginActivity.class);
        // Index 2 is the bad review. Its likers stay empty.
        assertTrue(store.reviews.get(2).thumbsUps.isEmpty());
    }

    @Test
    public void favoriteRefusedByTheServerIsShown() throws Exception {
        Device.login("13800000001", "123456");
        GoodsDetailActivity d = detail(main(), "2");
        // Favorited elsewhere after this page loaded.
        Store.Favorite f = new Store.Favorite();
        f.id = store.nextId();
        f.memberId = "1";
        f.productId = "2";
        f.createdDate = Store.now();
        store.favorites.add(f);
        Device.tap(d, R.id.btn_collection);
        // The page still shows the product as not favorited, so the tap tries to add it and the
        // server refuses with its reason.
        toast("该商品已收藏");
    }

    @Test
    public void specStockAndQuantityRules() throws Exception {
        Device.login("13800000001", "123456");
        MainActivity main = main();
        // A spec out of stock can't be added.
        GoodsDetailActivity lipstick = detail(main, "3");
        Device.tap(lipstick, R.id.btn_add_to_cart);
        // The spec labeled 274 is the out-of-stock one, and the sheet shows its stock as 0.
        tap(dialog(), "274");
        assertEquals("库存0", text(dialog(), R.id.tv_sku_num));
        click(dialog().findViewById(R.id.btn_confirm));
        // Confirm is refused with a toast, and nothing reaches the cart.
        toast("该商品库存不足");
        assertTrue(store.cart(store.member("1")).isEmpty());

        // The quantity stays between 1 and the purchase cap (5 per person here).
        GoodsDetailActivity cream = detail(main, "1");
        Device.tap(cream, R.id.btn_add_to_cart);
        View sku = dialog();
        // The limit of 5 per person comes from the product and is shown in the sheet.
        assertEquals("每人最多能购买5件", text(sku, R.id.tv_restricted_num));
        View quantity = sku.findViewById(R.id.quantityViewTop);
        click(quantity.findViewById(R.id.ivSub));
        // The quantity starts at 1, so a minus tap is refused with a toast.
        assertEquals("不能再减啦~", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) click(quantity.findViewById(R.id.ivAdd));
        // Four plus taps take 1 to 5, the limit.
        assertEquals("5", text(quantity, R.id.etQuanlity));
        click(quantity.findViewById(R.id.ivAdd));
        // A sixth unit is refused with a toast, and the field stays at 5.
        assertEquals("不能添加更多了哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(quantity, R.id.etQuanlity));

        // The cap counts what the cart already holds: the server refuses, and says why.
        Store.CartLine held = new Store.CartLine();
        held.skuId = "1001";
        held.quantity = 1;
        store.cart(store.member("1")).add(held);
        click(sku.findViewById(R.id.btn_confirm));
        // 1 held plus 5 requested is 6, which is over the limit of 5, so the server refuses. The
        // held line keeps its 1 unit.
        toast("每人最多能购买5件");
        assertEquals(1, store.cart(store.member("1")).get(0).quantity);
    }

    @Test
    public void buyNowRules() throws Exception {
        // The new-user price is for a first order only: the server refuses, and nothing opens.
        Device.login("13800000001", "123456");
        MainActivity main = main();
        // Member 1 is logged in for a new-user special, and buyNowRules expects the server to
        // refuse the new-user price to this member.
        GoodsDetailActivity.openNewSpecialDetail(main, "4", true);
        final GoodsDetailActivity d = follow(main, GoodsDetailActivity.class);
        until(() -> d.findViewById(R.id.btn_buy_now).isEnabled());
        Device.tap(d, R.id.btn_buy_now);
        click(dialog().findViewById(R.id.btn_confirm));
        click(dialog().findViewById(R.id.btn_confirm_buy));
        toast("新人专享价仅限首次下单使用");
        // No order screen opens after the refusal.
        assertNull(Device.next(d));

        // Coming back from the order screen with RESULT_OK reopens the dialog at its confirm panel.
        GoodsDetailActivity normal = detail(main, "2");
        Device.tap(normal, R.id.btn_buy_now);
        click(dialog().findViewById(R.id.btn_confirm));
        click(dialog().findViewById(R.id.btn_confirm_buy));
        Intent order = Device.next(normal);
        // Starting the order closes the buy sheet.
        assertNull(dialog());
        // The order screen's result is delivered to the detail. RESULT_OK shows the sheet again at
        // its bottom confirm panel.
        shadowOf(normal).receiveResult(order, Activity.RESULT_OK, null);
        Device.idle();
        assertTrue(dialog().findViewById(R.id.ll_sku_bottom).isShown());
    }

    @Test
    public void replyRules() throws Exception {
        Device.login("13800000001", "123456");
        GoodsDetailActivity d = detail(main(), "1");
        Device.tap(d, R.id.tv_all_comment);
        final CommentListActivity c = follow(d, CommentListActivity.class);
        until(() -> sees(screen(c), "很滋润，是正品，物流也快！"));
        // The reply count opens the replies as well.
        View row = find(screen(c), "很滋润，是正品，物流也快！");
        while (row.getParent() != c.findViewById(R.id.listView)) row = (View) row.getParent();
        // The review has 2 replies, and tapping the count opens them like tapping the text does.
        assertEquals("2", text(row, R.id.tv_comment_num));
        click(row.findViewById(R.id.tv_comment_num));
        final ReplyCommentActivity r = follow(c, ReplyCommentActivity.class);
        until(() -> sees(screen(r), "感谢您的支持！"));
        // The review count before sending, used to check that nothing is added.
        int reviews = store.reviews.size();
        EditText input = r.findViewById(R.id.et_content);
        // Empty text is not sent.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Device.idle();
        assertEquals(reviews, store.reviews.size());
        // The review is gone meanwhile: the server's refusal is shown and the text stays.
        store.reviews.remove(0);
        input.setText("还在吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("评论不存在");
        // On refusal the typed text stays in the field, and the store only lost the removed
        // review.
        assertEquals("还在吗", input.getText().toString());
        assertEquals(reviews - 1, store.reviews.size());
    }

    @Test
    public void reviewsComeBackFilteredByTheCheckedTag() throws Exception {
        GoodsDetailActivity d = detail(main(), "1");
        Device.tap(d, R.id.tv_all_comment);
        // Built through a Robolectric controller, not Device.start, so the test can take the
        // screen through its lifecycle below.
        ActivityController<CommentListActivity> controller = Robolectric.buildActivity(CommentListActivity.class, Device.next(d)).setup();
        final View s = screen(controller.get());
        until(() -> sees(s, "很滋润，是正品，物流也快！"));
        tap(s, "差评 (1)");
        until(() -> !sees(s, "很滋润，是正品，物流也快！") && sees(s, "包装有点压坏了。"));
        // A new bad review meanwhile; the shopper leaves the screen and comes back to it.
        Store.Review bad = new Store.Review();
        bad.id = store.nextId();
        bad.productId = "1";
        bad.memberId = "2";
        bad.storeId = "1";
        // Score 1 makes the new review a bad one, so it falls under the checked tag.
        bad.score = 1;
        bad.content = "用了过敏。";
        bad.createdDate = Store.now();
        store.reviews.add(bad);
        // Going away and coming back makes the list load again, with the tag that was checked.
        controller.pause().stop().restart().start().resume();
        until(() -> sees(s, "用了过敏。"));
        // The tag label is still 差评 (1), the same RadioButton, and it stays checked. The reloaded
        // list shows both bad reviews.
        assertTrue(sees(s, "包装有点压坏了。") && ((RadioButton) find(s, "差评 (1)")).isChecked());
        assertFalse(sees(s, "很滋润，是正品，物流也快！"));
        // Neither good review comes back while the bad tag is checked.
        assertFalse(sees(s, "小样装刚好试用。"));
    }

    @Test
    public void aListThatReachedItsEndLoadsMoreAgainAfterANewSort() throws Exception {
        // Ten more goods under 护肤, so its list has a second page (ten goods a page).
        Device.addGoods(store, "2", "面膜", 10);
        MainActivity main = main();
        CategoryGoodsListActivity.open(main, "护肤", "11");
        final CategoryGoodsListActivity a = follow(main, CategoryGoodsListActivity.class);
        final RecyclerView grid = a.findViewById(R.id.recyclerView);
        final View refresh = a.findViewById(R.id.refreshLayout);
        // The first page holds 10 of the 12 goods.
        until(() -> grid.getAdapter().getItemCount() == 10);
        // Pulling up until no more pages remain loads the last 2 goods: 10 + 2 = 12.
        HomeJobsTest.pullUntilNoMore(a, refresh);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Back at the top, a new order starts the list anew, and pulling up brings its second page.
        grid.scrollToPosition(0);
        Device.idle();
        // A new sort starts over at the first page, so the count drops back to 10.
        Device.tap(a, R.id.rb_sale);
        until(() -> grid.getAdapter().getItemCount() == 10);
        // The pull is repeated until the second page arrives. A pull made before the list will
        // take one changes nothing.
        until(() -> {
            HomeJobsTest.later();
            HomeJobsTest.drag(a, refresh, -600);
            return grid.getAdapter().getItemCount() == 12;
        });
    }

    @Test
    public void allBrandsReloadedAfterAFailureShowEachTypeOnce() throws Exception {
        // This server answers the hot brands (no categories, no recommended brand) but fails the list of
        // all brands (a listed product without a brand).
        store.categories.clear();
        for (Store.Brand b : store.brands) b.recommend = false;
        store.product("1").brandId = null;
        final AllBrandActivity a = Device.start(AllBrandActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllBrandActivity.class));
        until(() -> sees(screen(a), "网络连接失败，请检查网络"));
        // A sound server: reload.
        store = Device.freshServer().store();
        // The reload button is on the failure page that the first load left.
        tap(screen(a), "重新加载");
        final View tabs = a.findViewById(R.id.tabLayout);
        until(() -> sees(tabs, "营养保健") && sees(a.findViewById(R.id.rv), "花王"));
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The tabs are counted once: one hot-brand tab plus one per top-level category. A tab kept
        // from the failed load would raise this count.
        assertEquals(1 + store.children(null).size(), pager.getAdapter().getCount());
        tap(tabs, "母婴专区");
        // 母婴专区 is still at index 2, as in j19.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void specSheetShowsTheTaxWhereCommasMarkDecimals() throws Exception {
        Locale saved = Locale.getDefault();
        // The German locale writes decimals with a comma. The prices are expected with a point, so
        // the sheet's formatting must not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            GoodsDetailActivity d = detail(main(), "1");
            Device.tap(d, R.id.btn_add_to_cart);
            View sku = dialog();
            tap(sku, "30ml");
            assertEquals("¥229.00", text(sku, R.id.tv_pri));
            // The tax line of the 30ml spec at ¥229.00 is read with a point as well.
            assertEquals("¥20.84", text(sku, R.id.tv_tax_pri1));
        } finally {
            // The default locale is restored even when an assertion fails, so other tests in the
            // same run keep their own.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void productParametersComeBackWhenTheScreenIsRestoredFromItsSavedState() throws Exception {
        MainActivity main = main();
        GoodsDetailActivity.openNormalDetail(main, "1");
        Intent open = Device.next(main);
        // A controller is used so that its state can be saved and the screen destroyed and
        // rebuilt.
        ActivityController<GoodsDetailActivity> first = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup();
        until(() -> first.get().findViewById(R.id.btn_buy_now).isEnabled());
        // The system keeps the state of a screen set aside as a parcel, and rebuilds the screen from it.
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the state into a Parcel and reading it back means only what survives parcelling
        // reaches the new screen.
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        // The first screen is destroyed before the second is built, so nothing is shared between
        // them but the bundle.
        first.pause().stop().destroy();
        // The same intent and the restored state rebuild the detail. Its pages are recreated from
        // that state, not from a new launch.
        final GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup(restored).get();
        until(() -> d.findViewById(R.id.btn_buy_now).isEnabled());
        tap(d.findViewById(R.id.tabLayout), "产品参数");
        final ViewPager pager = d.findViewById(R.id.viewPager);
        // The parameters tab must still load its content on the rebuilt screen.
        until(() -> pager.getCurrentItem() == 1 && sees(pager, "韩国") && sees(pager, "3年"));
    }
}
