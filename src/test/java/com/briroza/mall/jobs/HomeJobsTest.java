/*
 * Robolectric tests that drive the mall's main screen against a test backend from
 * Device.freshServer and check where each tap, drag or web-bridge call leads. A test first edits
 * the server's Store where it needs to and only then starts MainActivity, since the home screen
 * loads its data as it starts. It waits until the home fragment's text appears, acts, and compares
 * the next started activity with a one-line string from started. Every helper that touches the UI
 * calls Device.idle or polls through Device.waitFor, so that posted work has run before anything
 * is checked.
 */
package com.briroza.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.briroza.mall.Device;
import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.feature.center.CenterFragment;
import com.briroza.mall.feature.home.HomeFragment;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.home.MilkFragment;
import com.briroza.mall.feature.home.RecommendFragment;
import com.briroza.mall.feature.home.TipsActivity;
import com.briroza.mall.feature.mine.MineFragment;
import com.google.gson.Gson;
import com.obvira.http.MyHttpClient;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.MallServer;
import backend.Store;

/** Issue 13: the home page and its tabs, H5 pages, the placeholder screens and the centre tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone-sized screen, as the device console has
public class HomeJobsTest {

    /**
     * ButterKnife lets one tap through until the main looper runs its re-enable; a test that ended
     * right after a tap leaves that switch off for the tests after it in this sandbox.
     */
    @Before
    public void tapsEnabled() {
        Device.resetClicks();
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals the given text. A subtree is
     * skipped as soon as its root is not shown, so views on hidden tabs or pages never match.
     * Returns the first match in child order, or null.
     */
    static TextView findText(View v, String text) {
        if (!v.isShown()) return null;
        // The match is exact, not by prefix, so looking for "推荐" does not hit "推荐有礼".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Polls until every given text is shown somewhere under root. With no texts the condition
     * holds on the first check.
     */
    static void waitText(final View root, final String... shown) throws Exception {
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String s : shown) if (findText(root, s) == null) return false;
                return true;
            }
        });
    }

    /** Lets two seconds of the app's clock pass (delayed posts such as a finishing footer run). */
    static void later() {
        // Advances the paused main looper by two seconds and runs whatever became due, such as the
        // posts that finish a refresh footer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void click(View v) {
        // Idling after the tap lets the handlers posted by the click run before the caller checks
        // anything.
        v.performClick();
        Device.idle();
    }

    /** Pulls the list up at its end until the footer says there is no more. */
    static void pullUntilNoMore(final Activity a, final View refreshLayout) throws Exception {
        // On each poll, delayed posts run first so the previous load can finish. Then the list is
        // dragged up again, and the loop ends only once the end-of-list footer text is shown.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                later();
                // -600 moves the finger 600 pixels upward, the pull that asks the refresh layout
                // to load more.
                drag(a, refreshLayout, -600);
                return findText(refreshLayout, "~客官,我是有底线的哦~ ^_^") != null;
            }
        });
    }

    /** Taps the shown text, through the nearest view that listens for taps. */
    static void tapText(View root, String text) {
        View v = findText(root, text);
        // The assertion message names the missing text, so a failure says which label was not on
        // screen.
        assertNotNull("no " + text + " on screen", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // The loop above climbs from the text to the first ancestor with a click listener, because
        // labels usually sit inside a clickable layout. If no ancestor has one, the topmost view
        // reached is clicked.
        v.performClick();
        Device.idle();
    }

    /**
     * A finger drag through the window over the part of the view on screen (inside its parents), by dy
     * pixels (negative = up); over the lower screen when none of the view is shown.
     */
    static void drag(Activity a, View view, float dy) {
        // Window coordinates of the view, used only for x. y comes from the part of the view that
        // is actually visible.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int height = a.getWindow().getDecorView().getHeight();
        Rect shown = new Rect();
        // x is the view's horizontal centre. y is the centre of its visible rectangle, or three
        // quarters down the window when getGlobalVisibleRect reports that none of it is visible.
        float x = at[0] + view.getWidth() / 2f, y = view.getGlobalVisibleRect(shown) ? shown.exactCenterY() : height * 3 / 4f;
        long down = SystemClock.uptimeMillis();
        // Twenty-two events: DOWN at i = 0, MOVE for i = 1 to 20, and UP at i = 21. Math.min(i,
        // 20) makes UP land where the last MOVE ended.
        for (int i = 0; i <= 21; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each MOVE adds one twentieth of dy. With dy = -600 the steps are 30 pixels, so at i
            // = 10 the finger is 300 pixels above where it started.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy * Math.min(i, 20) / 20, 0);
            a.dispatchTouchEvent(e);
            // The event goes back to the MotionEvent pool once dispatched, and idling after each
            // event lets the view react step by step.
            e.recycle();
            Device.idle();
        }
    }

    /** The activity this one started and its extras, as "Class key=value ..." in key order. */
    static String started(Activity a) {
        // Returns null when Device.next has no started intent, which is how tests assert that a
        // tap opened nothing.
        Intent i = Device.next(a);
        if (i == null) return null;
        // The greedy regex strips everything up to the last dot, so
        // "com.x.feature.home.TipsActivity" becomes "TipsActivity".
        StringBuilder sb = new StringBuilder(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        if (i.getExtras() != null) {
            // A TreeSet sorts the extra keys, so the string is stable, e.g. "GoodsDetailActivity
            // goodsId=1 type=1". Each value is appended through its toString.
            for (String k : new java.util.TreeSet<>(i.getExtras().keySet())) sb.append(' ').append(k).append('=').append(i.getExtras().get(k));
        }
        return sb.toString();
    }

    /** The Java bridge a page reaches as window.jumpAndroid, called the way the page calls it. */
    static void h5ToAndroid(WebView web, String json) throws Exception {
        // ShadowWebView returns the object the app registered under this name with
        // addJavascriptInterface.
        Object bridge = shadowOf(web).getJavascriptInterface("jumpAndroid");
        // The bridge's class is looked up by reflection, and setAccessible lets the call go
        // through even if that class is not public. The JSON string reaches the method just as the
        // page would pass it.
        Method m = bridge.getClass().getMethod("h5ToAndroid", String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
        Device.idle();
    }

    static void login() throws Exception {
        // Logs in with a fixed test phone number and password through Device.
        Device.login("13800000001", "123456");
    }

    private static <T extends Fragment> T fragment(List<Fragment> list, Class<T> cls) {
        // Returns the first fragment of the class whose view is shown, so fragments behind another
        // bottom tab are skipped. Returns null when there is none.
        for (Fragment f : list) if (cls.isInstance(f) && f.getView() != null && f.getView().isShown()) return cls.cast(f);
        return null;
    }

    private static MainActivity main() {
        return Device.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static View home(MainActivity main) throws Exception {
        // Requires the home fragment to be the shown one, because getView is called on the result.
        View home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class).getView();
        // A tab label and an icon label must both appear, which shows the home request has
        // returned and been drawn.
        waitText(home, "推荐", "美妆", "自助买单");
        return home;
    }

    /** The home tab page now selected. */
    private static View tab(MainActivity main, Class<? extends Fragment> cls) {
        // The home tabs are child fragments of HomeFragment. The selected one is picked by
        // getUserVisibleHint, which the ViewPager's fragment adapter sets true only on the current
        // page. Returns null when no page of the class is current.
        HomeFragment home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getUserVisibleHint()) return f.getView();
        }
        return null;
    }

    /** The number of dots under a banner: one per picture. */
    private static int bannerDots(View banner) {
        // Reads the banner's layout: the first child is the pager and the second holds the
        // indicator dots.
        ViewGroup dots = (ViewGroup) ((ViewGroup) banner).getChildAt(1);
        return dots.getChildCount();
    }

    private static void tapBanner(View slider, int page) {
        ViewPager pager = (ViewPager) ((ViewGroup) slider).getChildAt(0);
        // The jump is made without animation, so after one idle the pager has scrolled exactly
        // onto the chosen page.
        pager.setCurrentItem(page, false);
        Device.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages sit side by side, so the page now on screen is the one whose left edge equals
            // the pager's scrollX. For page 1 of width w, both values are w.
            if (child.getLeft() == pager.getScrollX()) child.performClick();
        }
        Device.idle();
    }

    /** Scrolls the list to its end, noting every goods name that came into view. */
    static void scrollToEnd(RecyclerView list, Set<String> seen) {
        // Takes at most 100 steps. Names are read before each scroll, so the first screen counts
        // too. The loop returns once the list cannot scroll any further down.
        for (int i = 0; i < 100; i++) {
            for (TextView t : allTexts(list)) if (t.getId() == R.id.tv_goods_name && t.isShown()) seen.add(t.getText().toString());
            if (!list.canScrollVertically(1)) return;
            // Each step is half the list's height, so consecutive screens overlap.
            list.scrollBy(0, list.getHeight() / 2);
            Device.idle();
        }
    }

    /**
     * Collects every TextView in the tree, shown or not. Callers filter with isShown.
     */
    private static List<TextView> allTexts(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    // ---- J08 ----

    @Test
    public void j08_homePageShowsTheBannerIconsAdsAndTabsFromTheBackend() throws Exception {
        Device.freshServer();
        MainActivity main = main();
        View home = home(main);
        waitText(home, "推荐", "美妆", "母婴", "保健", "自助买单", "推荐有礼", "新品上市", "限时特惠", "全球好货");
        // The default store gives the top banner two pictures.
        assertEquals(2, bannerDots(home.findViewById(R.id.home_top_banner)));
        // The bottom icon becomes the centre tab's page and label.
        assertEquals(Device.server().baseUrl() + "h5/page?title=港淘新款&ids=1,3,4,5", Hawk.get("gt_active_page"));
        assertEquals("港淘新款", ((TextView) main.findViewById(R.id.cb_text_center)).getText().toString());

        // Banner page 0 links to goods 1, so tapping it opens that goods detail.
        tapBanner(home.findViewById(R.id.home_top_banner), 0);
        assertEquals("GoodsDetailActivity goodsId=1 type=1", started(main));
    }

    @Test
    public void homeTapsGoWhereTheirLinksAndTheLoginStateSay() throws Exception {
        MallServer server = Device.freshServer();
        String host = server.baseUrl();
        MainActivity main = main();
        View home = home(main);
        tapBanner(home.findViewById(R.id.home_top_banner), 1);
        assertEquals("JumpWebViewActivity showShare=true title=母婴好物节 url=" + host + "h5/page?title=母婴好物节&ids=4,5", started(main));
        tapText(home, "推荐有礼");
        assertEquals("InviteCommissionActivity", started(main));
        tapText(home, "自助买单");
        assertEquals("TipsActivity title=自助买单", started(main));
        tapText(home, "新品上市");
        assertEquals("JumpWebViewActivity showShare=true title=新品上市 url=" + host + "h5/page?title=新品上市&ids=3,6,7", started(main));
        Device.tap(main, R.id.iv_center_left);
        assertEquals("JumpWebViewActivity showShare=true title=新品速递 url=" + host + "h5/page?title=新品速递&ids=3,6", started(main));
        Device.tap(main, R.id.ll_title_search);
        assertEquals("SearchKeyActivity", started(main));
        // The right middle ad is the register offer: only for a shopper not logged in.
        Device.tap(main, R.id.iv_center_right);
        assertEquals("RegisterActivity", started(main));
        login();
        Device.tap(main, R.id.iv_center_right);
        // Once logged in, the register ad starts nothing, so started returns null.
        assertNull(started(main));
        Device.tap(main, R.id.fl_msg);
        assertEquals("NewsCentreActivity", started(main));
    }

    @Test
    public void homeShowsTheNetworkErrorWhenTheBackendFailsAndReloads() throws Exception {
        Store st = Device.freshServer().store();
        // The real home data is kept as an Object and cast back to restore it.
        Object saved = st.home;
        st.home = null; // the home request now fails on the server
        MainActivity main = main();
        View home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class).getView();
        waitText(home, "网络连接失败，请检查网络");
        st.home = (Store.Home) saved;
        // The reload button sends the home request again, now against restored data, and the tabs
        // and icons then appear.
        tapText(home, "重新加载");
        waitText(home, "自助买单", "美妆");
    }

    // ---- J09 ----

    @Test
    public void j09_recommendTabShowsActivitiesPromotionsAndLoadsMoreGoods() throws Exception {
        Store st = Device.freshServer().store();
        // Twelve more goods recommendations, so the list has a second page.
        Device.addGoods(st, "6", "推荐好物", 12);
        MainActivity main = main();
        home(main);
        final View rec = tab(main, RecommendFragment.class);
        waitText(rec, "美妆专场", "大牌美妆低至7折", "母婴好物", "营养健康", "新品速递", "爆款推荐");
        tapText(rec, "美妆专场");
        // This card's link is taken as stored in the data, not built from the server's base URL.
        assertEquals("JumpWebViewActivity showShare=true title=美妆专场 url=https://web.shop.example/#/special/?specialId=1&name=美妆专场&ad=美妆专场", started(main));
        // Scrolling to the bottom loads the next page of goods, ten a page.
        final RecyclerView list = rec.findViewById(R.id.recyclerView);
        final Set<String> seen = new HashSet<>();
        // On each poll, delayed posts run and the whole list is scrolled again. That way each page
        // appended by load-more is scrolled through as well, and seen keeps what earlier polls
        // collected.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                later();
                scrollToEnd(list, seen);
                return seen.contains("推荐好物21");
            }
        });
        // All twelve added goods, 10 to 21, must have been shown.
        for (int i = 10; i < 22; i++) assertTrue(seen.contains("推荐好物" + i));
        assertTrue(seen.contains("雪花秀滋盈面霜"));
        tapText(rec, "雪花秀滋盈面霜");
        assertEquals("GoodsDetailActivity goodsId=1 type=1", started(main));
        // Past the last page the footer says there is no more.
        pullUntilNoMore(main, rec.findViewById(R.id.refreshLayout));
    }

    // ---- J10 ----

    @Test
    public void j10_categoryTabLoadsItsOwnUrlWithEveryBanner() throws Exception {
        Device.freshServer();
        MainActivity main = main();
        View home = home(main);
        // Tapping the tab label switches the home pager, and tab then returns that page.
        tapText(home, "美妆");
        final View milk = tab(main, MilkFragment.class);
        waitText(milk, "护肤", "彩妆", "热卖产品");
        // Both of the tab's banners are shown (the last one is no longer dropped).
        View banner = milk.findViewById(R.id.bannerView);
        assertEquals(2, ((ViewPager) banner).getAdapter().getCount());
        tapText(milk, "护肤");
        // A category tap passes its id and name, and both flags are false.
        assertEquals("CategoryGoodsListActivity categoryID=11 categoryName=护肤 hasSearchBar=false isBrandGoodsList=false", started(main));
        Set<String> seen = new HashSet<>();
        scrollToEnd((RecyclerView) milk.findViewById(R.id.recyclerView), seen);
        // An exact set: only these three goods may appear in this tab's list.
        assertEquals(new HashSet<>(java.util.Arrays.asList("雪花秀滋盈面霜", "兰蔻小黑瓶面膜", "兰蔻菁纯口红")), seen);
        tapText(milk, "兰蔻菁纯口红");
        assertEquals("GoodsDetailActivity goodsId=3 type=1", started(main));
    }

    @Test
    public void categoryTabFillsPlaceholdersAndEndsLoadMoreWhenTheBackendHasNothing() throws Exception {
        Store st = Device.freshServer().store();
        // A new tab with id 9 whose URL points at the milk route, for which the store holds no
        // banners, categories or goods.
        Store.Navigation empty = new Store.Navigation();
        empty.id = "9";
        empty.name = "空页";
        empty.categoryId = "999";
        empty.url = Device.server().baseUrl() + "briroza-server/navigation/milk?navigationId=9";
        st.navigation.add(empty);
        MainActivity main = main();
        View home = home(main);
        tapText(home, "空页");
        final View milk = tab(main, MilkFragment.class);
        waitText(milk, "热卖产品");
        RecyclerView list = milk.findViewById(R.id.recyclerView);
        // One empty banner, eight empty categories and four empty goods.
        assertEquals(1 + 8 + 1 + 4, list.getAdapter().getItemCount());
        scrollToEnd(list, new HashSet<String>());
        // Even with no goods, load-more must end with the no-more footer.
        pullUntilNoMore(main, milk.findViewById(R.id.refreshLayout));
    }

    // ---- J11 ----

    private static JumpWebViewActivity h5FromHomeBanner() throws Exception {
        MainActivity main = main();
        // Banner page 1 links to an H5 page, and the activity that main asked for is started from
        // that same intent.
        tapBanner(home(main).findViewById(R.id.home_top_banner), 1);
        return Device.start(JumpWebViewActivity.class, Device.next(main));
    }

    @Test
    public void j11_h5PageLoadsOpensGoodsFromItsBridgeAndShares() throws Exception {
        MallServer server = Device.freshServer();
        JumpWebViewActivity h5 = h5FromHomeBanner();
        assertEquals("母婴好物节", ((TextView) h5.findViewById(R.id.tv_title)).getText().toString());
        WebView web = h5.findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "h5/page?title=母婴好物节&ids=4,5", shadowOf(web).getLastLoadedUrl());
        h5ToAndroid(web, "{\"goodsid\":\"4\"}");
        // A JSON message with only goodsid opens that goods detail with type 1.
        assertEquals("GoodsDetailActivity goodsId=4 type=1", started(h5));

        Device.tap(h5, R.id.iv_right);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Picking a share target in the dialog must end with a success toast.
        tapText(share.getWindow().getDecorView(), "微信好友");
        Device.waitForToast("分享成功");
    }

    @Test
    public void h5BridgeOpensTheSpecSheetNewcomerDetailOrRegister() throws Exception {
        Store st = Device.freshServer().store();
        JumpWebViewActivity h5 = h5FromHomeBanner();
        WebView web = h5.findViewById(R.id.web_view);
        // Logged out, the register call opens the register page.
        h5ToAndroid(web, "{\"type\":10}");
        assertEquals("RegisterActivity", started(h5));
        // newComing true adds the isNewComing extra to the detail intent.
        h5ToAndroid(web, "{\"goodsid\":\"5\",\"newComing\":true}");
        assertEquals("GoodsDetailActivity goodsId=5 isNewComing=true type=1", started(h5));

        login();
        // Logged in, a type 10 call starts nothing, even when it also carries a goodsid.
        h5ToAndroid(web, "{\"type\":10,\"goodsid\":\"5\"}");
        assertNull(started(h5));
        // The page hands over the product with the chosen spec: the sheet adds that to the cart.
        String product = new Gson().toJson(MyHttpClient.sClient.createApi(GoodsApi.class)
                .goodsDetail("4").toBlocking().first().data.product);
        // The product JSON is put into the outer message as a string value under goodsDetail, not
        // as a nested object.
        h5ToAndroid(web, new Gson().toJson(java.util.Collections.singletonMap("goodsDetail", product)));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tapText(sheet.getWindow().getDecorView(), "加入购物车");
        Device.waitForToast("加入购物车成功");
        // The first cart line of member 1 holds sku 4001 with quantity 1.
        assertEquals("4001", st.cart(st.member("1")).get(0).skuId);
        assertEquals(1, st.cart(st.member("1")).get(0).quantity);
    }

    // ---- J14 ----

    @Test
    public void j14_scanSelfCheckoutAndRedPacketsShowTheUnderDevelopmentPage() throws Exception {
        Device.freshServer();
        login();
        MainActivity main = main();
        View home = home(main);
        Device.tap(main, R.id.iv_scan);
        // The started TipsActivity is launched so its own layout can be checked.
        TipsActivity scan = Device.start(TipsActivity.class, Device.next(main));
        assertEquals("扫一扫", ((TextView) scan.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(findText(scan.getWindow().getDecorView(), "功能开发中，敬请期待"));
        // The tips page hides the right-hand title icon.
        assertFalse(scan.findViewById(R.id.iv_right).isShown());
        tapText(home, "自助买单");
        assertEquals("TipsActivity title=自助买单", started(main));
        // The mine bottom tab is switched to before its red-packet row is tapped.
        Device.tap(main, R.id.cb_mine);
        View mine = fragment(main.getSupportFragmentManager().getFragments(), MineFragment.class).getView();
        click(mine.findViewById(R.id.ll_bag));
        assertEquals("TipsActivity title=红包", started(main));
    }

    // ---- J21 ----

    @Test
    public void j21_centreTabShowsTheCampaignPageFromTheHomeBottomIcon() throws Exception {
        MallServer server = Device.freshServer();
        MainActivity main = main();
        home(main);
        Device.tap(main, R.id.ll_center);
        // The centre tab shows the page and label that the home request stored under
        // gt_active_page.
        View centre = fragment(main.getSupportFragmentManager().getFragments(), CenterFragment.class).getView();
        assertEquals("港淘新款", ((TextView) centre.findViewById(R.id.tv_title)).getText().toString());
        WebView web = centre.findViewById(R.id.web_view);
        assertEquals(server.baseUrl() + "h5/page?title=港淘新款&ids=1,3,4,5", shadowOf(web).getLastLoadedUrl());
        h5ToAndroid(web, "{\"goodsid\":\"3\"}");
        assertEquals("GoodsDetailActivity goodsId=3 type=1", started(main));
        // The centre page's share icon opens the same kind of share dialog as the H5 activity.
        click(centre.findViewById(R.id.iv_share));
        Dialog share = ShadowDialog.getLatestDialog();
        tapText(share.getWindow().getDecorView(), "QQ");
        Device.waitForToast("分享成功");
    }

    /** A server list that cannot be read: the route that sends it answers with a server error. */
    static class Unreadable<T> extends ArrayList<T> {
        /**
         * Any iteration throws, so code that walks the list fails. add and size still behave as in
         * ArrayList.
         */
        @Override
        public java.util.Iterator<T> iterator() {
            throw new IllegalStateException("the store cannot be read");
        }
    }

    @Test
    public void homeShowsFewerThanFiveIconsAndTheErrorViewWhenTheTabsFail() throws Exception {
        Store st = Device.freshServer().store();
        // Clears the fourth and fifth icons of the default five, leaving the first three.
        st.home.icon.subList(3, 5).clear();
        List<Store.Navigation> navigation = st.navigation;
        // The navigation list is swapped for one that cannot be read, so the tab request fails.
        // The original is put back before reload.
        st.navigation = new Unreadable<>();
        MainActivity main = main();
        View home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class).getView();
        waitText(home, "网络连接失败，请检查网络");
        st.navigation = navigation;
        tapText(home, "重新加载");
        waitText(home, "自助买单", "推荐有礼", "新品上市", "推荐", "美妆");
        // A removed icon's label must not come back after the reload.
        assertNull(findText(home, "限时特惠"));
    }

    /** The activity cards and promotions on screen show and open their own goods and pages. */
    private static void checkCardsOnScreen(MainActivity main, RecyclerView list, Store st) {
        // Only the children currently laid out are checked, which are the ones whose holders were
        // bound for this screen.
        for (int c = 0; c < list.getChildCount(); c++) {
            View card = list.getChildAt(c);
            TextView name = card.findViewById(R.id.tv_name);
            View second = card.findViewById(R.id.tv_product2_price);
            if (name != null && second != null) {
                // The second product price must be shown only on the 美妆专场 card. In setup the other
                // card holds a single product. The card name is the assertion message.
                assertEquals(name.getText().toString(), "美妆专场".equals(name.getText().toString()), second.isShown());
            }
            RecyclerView row = card.findViewById(R.id.recyclerView);
            if (row != null && row.getChildCount() > 0) {
                String first = ((TextView) row.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
                int k = 1;
                while (!st.product(String.valueOf(k)).name.equals(first)) k++;
                // The last adapter position in the row. It is scrolled into view so that its
                // holder exists before it is tapped.
                int all = row.getAdapter().getItemCount() - 1;
                row.scrollToPosition(all);
                Device.idle();
                row.findViewHolderForAdapterPosition(all).itemView.performClick();
                // The tapped link must belong to promotion k itself, through specialId 6k and name
                // 促销k, not to a card whose holder was reused.
                assertTrue(started(main).contains("specialId=6" + k + "&name=促销" + k + "&"));
                // Scrolling the row back to its start lets a later pass read the first product
                // again.
                row.scrollToPosition(0);
                Device.idle();
            }
        }
    }

    @Test
    public void recommendTabListsItsFirstGoodsPageAndReusedCardsShowTheirOwnGoods() throws Exception {
        final Store st = Device.freshServer().store();
        // The second activity card has a single product; six promotions of one product each.
        st.home.recCategory.get(1).productIds = new ArrayList<>(java.util.Collections.singletonList("4"));
        Gson gson = new Gson();
        List<Store.Section> promotions = new ArrayList<>();
        for (int k = 1; k <= 6; k++) {
            // A Gson round trip gives each promotion its own deep copy of the first one.
            Store.Section p = gson.fromJson(gson.toJson(st.home.promotion.get(0)), Store.Section.class);
            p.id = "6" + k;
            p.name = "促销" + k;
            p.productIds = new ArrayList<>(java.util.Collections.singletonList(String.valueOf(k)));
            promotions.add(p);
        }
        st.home.promotion = promotions;
        // Size of the first recommendation page (page 1, ten per page), read through the app's own
        // API client.
        final int goods = MyHttpClient.sClient.createApi(com.briroza.mall.api.IndexApi.class)
                .GoodProductRecommend(1, 10).toBlocking().first().data.size();
        MainActivity main = main();
        home(main);
        View rec = tab(main, RecommendFragment.class);
        waitText(rec, "美妆专场", "母婴好物");
        // Ad, title, 2 + 3 activity cards, 6 promotions, then the goods title and the first goods page.
        final RecyclerView list = rec.findViewById(R.id.recyclerView);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Fourteen fixed rows plus the goods. If goods is 10, the list must reach 24 rows.
                return list.getAdapter().getItemCount() == 1 + 1 + 2 + 3 + 6 + 1 + goods;
            }
        });
        // Down to the end and back: cards and promotions come into view in reused holders.
        for (int direction = 1; direction >= -1; direction -= 2) {
            // At most 100 half-screen steps each way, fewer once the list cannot scroll further.
            for (int i = 0; i < 100 && list.canScrollVertically(direction); i++) {
                list.scrollBy(0, direction * list.getHeight() / 2);
                Device.idle();
                checkCardsOnScreen(main, list, st);
            }
        }
    }
}
