/*
 * Robolectric tests that drive the keyword search page, the search results grid, the article page,
 * the invitation screen and the commission records, each test starting from Device.freshServer.
 * Tests move from page to page by reading the intent a page started with Device.next and starting
 * the next activity from it. searchPage and search build on each other: search opens the keyword
 * page, types, fires the keyboard's search action and follows the results intent, then waits for
 * the spinner to go. Taps, typing and waits go through Device; text lookups, gestures and
 * started-intent descriptions come from HomeJobsTest.
 */
package com.briroza.mall.jobs;

import static com.briroza.mall.jobs.HomeJobsTest.drag;
import static com.briroza.mall.jobs.HomeJobsTest.findText;
import static com.briroza.mall.jobs.HomeJobsTest.later;
import static com.briroza.mall.jobs.HomeJobsTest.pullUntilNoMore;
import static com.briroza.mall.jobs.HomeJobsTest.started;
import static com.briroza.mall.jobs.HomeJobsTest.tapText;
import static com.briroza.mall.jobs.HomeJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briroza.mall.Device;
import com.briroza.mall.R;
import com.briroza.mall.bean.CommissionLogBean;
import com.briroza.mall.feature.home.CommissionLogActivity;
import com.briroza.mall.feature.home.H5DataActivity;
import com.briroza.mall.feature.home.InviteCommissionActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.home.SearchKeyActivity;
import com.briroza.mall.feature.home.SearchResultActivity;
import com.briroza.mall.feature.mine.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

/** Issue 13: search, search results, articles, invitations and commission records. */
@RunWith(RobolectricTestRunner.class)
public class SearchCommissionJobsTest {

    @Before
    public void tapsEnabled() throws Exception {
        // Runs before every test, so each one starts from Device's reset click state rather than
        // whatever the previous test left.
        Device.resetClicks();
    }

    /**
     * The decor view is the root of the whole window, so text searches from it cover every view
     * the activity shows.
     */
    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Builds an explicit intent on the application context, so no extras are passed; the activity
     * Device.start returns is the one the test drives.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Device.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The keyword page as the home search box opens it. */
    private static SearchKeyActivity searchPage() throws Exception {
        MainActivity main = open(MainActivity.class);
        Device.tap(main, R.id.ll_title_search);
        // Starting from the intent the home screen fired gives the keyword page the same extras a
        // real tap would.
        SearchKeyActivity search = Device.start(SearchKeyActivity.class, Device.next(main));
        // The hot keywords only appear once the page's data has loaded, so returning after this
        // leaves the page ready for input.
        waitText(screen(search), "面霜", "口红", "奶粉", "拉拉裤", "维生素");
        return search;
    }

    /** Types the keyword and presses the keyboard's search key; returns the results page it opens. */
    private static SearchResultActivity search(String keyword) throws Exception {
        SearchKeyActivity search = searchPage();
        Device.type(search, R.id.et_search, keyword);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the editor action's handling run on the main looper before the intent it starts is
        // read.
        Device.idle();
        SearchResultActivity result = Device.start(SearchResultActivity.class, Device.next(search));
        waitResults(result);
        return result;
    }

    /**
     * Depth-first walk that returns true at the first ProgressBar found; isShown is true only if
     * the bar and all its ancestors are visible, so a bar inside a hidden layout does not count.
     */
    private static boolean spinning(View v) {
        if (v instanceof ProgressBar) return v.isShown();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (spinning(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** Waits until the page no longer shows its loading spinner. */
    private static void waitResults(final SearchResultActivity result) throws Exception {
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by Device.waitFor until no visible ProgressBar remains under tipLayout.
                return !spinning(result.findViewById(R.id.tipLayout));
            }
        });
    }

    /** The goods names of the result grid in order, null for those not laid out. */
    private static List<String> goods(Activity a) {
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // The array has one slot per adapter item, but only laid-out children fill theirs: with 12
        // items and 10 rows on screen, the last two entries stay null.
        String[] names = new String[grid.getAdapter().getItemCount()];
        for (int i = 0; i < grid.getChildCount(); i++) {
            int at = grid.getChildAdapterPosition(grid.getChildAt(i));
            // Children being removed or animated out can report NO_POSITION and are skipped.
            if (at != RecyclerView.NO_POSITION) {
                names[at] = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_goods_name)).getText().toString();
            }
        }
        return Arrays.asList(names);
    }

    /** Waits until the grid lists these goods, in this order. */
    private static void waitGoods(final Activity a, final String... names) throws Exception {
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = goods(a);
                if (shown.size() != names.length) return false;
                // A null entry, a row not laid out, matches any expected name; only a laid-out row
                // with a different name fails the check.
                for (int i = 0; i < names.length; i++) if (shown.get(i) != null && !shown.get(i).equals(names[i])) return false;
                // Requiring the first row to be laid out stops a grid of the right size but with
                // no rows drawn from passing; with no names expected, an empty adapter passes at
                // once.
                return names.length == 0 || shown.get(0) != null;
            }
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- J12 ----

    @Test
    public void j12_searchByAHotKeywordOrATypedOne() throws Exception {
        Device.freshServer();
        SearchKeyActivity search = searchPage();
        // Tapping a hot keyword both starts the results page and writes the keyword into the
        // field.
        tapText(screen(search), "奶粉");
        // started describes the last intent the page started, as the activity name followed by its
        // extras.
        assertEquals("SearchResultActivity hasSearchBar=true searchKey=奶粉", started(search));
        assertEquals("奶粉", text(search, R.id.et_search));
        // The keyboard's search key searches with the whole typed keyword.
        Device.type(search, R.id.et_search, "Swisse深海");
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Device.idle();
        assertEquals("SearchResultActivity hasSearchBar=true searchKey=Swisse深海", started(search));
    }

    @Test
    public void keywordPageChecksTheFieldClearsItAndTakesAHardwareEnter() throws Exception {
        Device.freshServer();
        SearchKeyActivity search = searchPage();
        EditText field = search.findViewById(R.id.et_search);
        // Searching with an empty field shows a toast and starts nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Device.waitForToast("请输入搜索内容");
        assertNull(started(search));
        Device.type(search, R.id.et_search, "面霜");
        // The clear button appears once there is text; after clearing it becomes INVISIBLE rather
        // than GONE.
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_dele).getVisibility());
        Device.tap(search, R.id.iv_dele);
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.iv_dele).getVisibility());
        // A hardware Enter searches once, when the key comes up.
        Device.type(search, R.id.et_search, "口红");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNull(started(search));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("SearchResultActivity hasSearchBar=true searchKey=口红", started(search));
    }

    // ---- J13 ----

    @Test
    public void j13_resultsOfTheWholeKeywordSortedAndFilteredByBrand() throws Exception {
        Device.freshServer();
        // The keyword is not cut to four characters: "Swis" would find both Swisse goods.
        SearchResultActivity result = search("Swisse深海");
        assertEquals("Swisse深海", text(result, R.id.tv_search_key));
        waitGoods(result, "Swisse深海鱼油");

        result = search("进口");
        waitGoods(result, "Swisse深海鱼油", "Swisse维生素C泡腾片", "花王拉拉裤", "雪花秀滋盈面霜");
        // A second tap on the price button gives exactly the reverse of the order the first tap
        // gave.
        Device.tap(result, R.id.rb_pri);
        waitGoods(result, "Swisse维生素C泡腾片", "花王拉拉裤", "Swisse深海鱼油", "雪花秀滋盈面霜");
        Device.tap(result, R.id.rb_pri);
        waitGoods(result, "雪花秀滋盈面霜", "Swisse深海鱼油", "花王拉拉裤", "Swisse维生素C泡腾片");
        // The sales order differs from both price orders and from the default one.
        Device.tap(result, R.id.rb_sale);
        waitGoods(result, "花王拉拉裤", "雪花秀滋盈面霜", "Swisse维生素C泡腾片", "Swisse深海鱼油");
        // The brand panel lists the brands of the keyword's goods; choosing one narrows the list.
        final SearchResultActivity page = result;
        final View panel = result.findViewById(R.id.ll_filter);
        // The filter tap is repeated on each poll until the brand panel is shown.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Device.tap(page, R.id.cb_filter);
                return panel.isShown();
            }
        });
        waitText(panel, "全部品牌", "雪花秀", "花王", "Swisse");
        // Only the Swisse goods remain once the choice is confirmed.
        tapText(panel, "Swisse");
        Device.tap(result, R.id.btn_confirm);
        waitGoods(result, "Swisse维生素C泡腾片", "Swisse深海鱼油");
        // Changing the sort keeps the brand filter: the same two goods, in the default order.
        Device.tap(result, R.id.rb_multiple);
        waitGoods(result, "Swisse深海鱼油", "Swisse维生素C泡腾片");
        Device.tap(result, R.id.cb_filter);
        // Reset followed by confirm brings back all four goods of the keyword.
        Device.tap(result, R.id.btn_reset);
        Device.tap(result, R.id.btn_confirm);
        waitGoods(result, "Swisse深海鱼油", "Swisse维生素C泡腾片", "花王拉拉裤", "雪花秀滋盈面霜");
        tapText(result.findViewById(R.id.recyclerView), "Swisse深海鱼油");
        // The tapped item opens its detail page with the goods id and a type of 1.
        assertEquals("GoodsDetailActivity goodsId=7 type=1", started(result));
        // The keyword line goes back to the keyword page with the keyword in the field.
        Device.tap(result, R.id.tv_search_key);
        SearchKeyActivity again = Device.start(SearchKeyActivity.class, Device.next(result));
        assertEquals("进口", text(again, R.id.et_search));
    }

    @Test
    public void resultsRefuseTapsWhileLoadingAndShowWhenNothingIsFound() throws Exception {
        Device.freshServer();
        SearchResultActivity result = search("不存在的商品");
        assertTrue(findText(screen(result), "该分类下没有相关的商品，示例商城为你准备以下\n优品，快来看看TA们当中有没有亲喜欢的呢！”") != null);
        // With no names, this waits for an empty grid; the message above is shown instead of
        // goods.
        waitGoods(result);
        Device.tap(result, R.id.cb_filter);
        // With no goods there are no brands, so the panel stays GONE and a toast explains why.
        Device.waitForToast("没有可筛选的品牌");
        assertEquals(View.GONE, result.findViewById(R.id.ll_filter).getVisibility());
        // A second sort tap while the first one's request runs is refused.
        result.findViewById(R.id.rb_sale).performClick();
        result.findViewById(R.id.rb_pri).performClick();
        assertEquals("数据正在加载，请稍后重试", ShadowToast.getTextOfLatestToast());
        result.findViewById(R.id.rb_multiple).performClick();
        assertEquals("数据正在加载，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Clearing the keyword searches everything, once the running request has ended.
        Device.tap(result, R.id.iv_dele);
        assertEquals("", text(result, R.id.tv_search_key));
        final SearchResultActivity page = result;
        // Each poll taps sale and counts toasts; a tap that adds no toast means the earlier
        // request has ended and the tap was taken.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int toasts = ShadowToast.shownToastCount();
                Device.tap(page, R.id.rb_sale);
                return ShadowToast.shownToastCount() == toasts;
            }
        });
        // An empty keyword lists all seven goods of the fresh store.
        waitGoods(result, "爱他美婴儿奶粉", "花王拉拉裤", "雪花秀滋盈面霜", "兰蔻菁纯口红", "兰蔻小黑瓶面膜", "Swisse维生素C泡腾片", "Swisse深海鱼油");
    }

    // ---- J15 ----

    @Test
    public void j15_articlePageShowsTheArticleFromTheBackend() throws Exception {
        Device.freshServer();
        InviteCommissionActivity invite = open(InviteCommissionActivity.class);
        // The invite screen's right-hand title button opens the rules article.
        Device.tap(invite, R.id.iv_right);
        H5DataActivity article = Device.start(H5DataActivity.class, Device.next(invite));
        assertEquals("活动规则", text(article, R.id.tv_title));
        final WebView web = article.findViewById(R.id.web_load_data);
        // The shadow WebView records the last loadDataWithBaseURL call; waiting for it means the
        // backend reply has arrived.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>推荐有礼活动规则</h3><p>邀请好友注册，每位好友奖励5元佣金。</p>"));
    }

    @Test
    public void articlePageShowsTheServersRefusalForAnUnknownArticle() throws Exception {
        Device.freshServer();
        // Settings' FAQ passes an address where an article id belongs.
        SettingActivity setting = open(SettingActivity.class);
        Device.tap(setting, R.id.tv_question);
        Device.start(H5DataActivity.class, Device.next(setting));
        // The toast carries the server's message for the unknown article.
        Device.waitForToast("文章不存在");
    }

    // ---- J16 ----

    @Test
    public void j16_inviteScreenShowsMyFiguresTheRankingAndShares() throws Exception {
        Device.freshServer();
        // Logs in as the member whose figures the following assertions expect.
        Device.login("13800000001", "123456");
        final InviteCommissionActivity invite = open(InviteCommissionActivity.class);
        // The figures load asynchronously, so this waits on the commission total before reading
        // the others.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "35.50".equals(text(invite, R.id.tv_commission));
            }
        });
        assertEquals("10.00", text(invite, R.id.tv_frozen_commission));
        assertEquals("2", text(invite, R.id.tv_invite_total));
        assertEquals("1", text(invite, R.id.tv_record_rank));
        View ranking = invite.findViewById(R.id.list_commission_list);
        // The ranking lists members with their amounts, highest first.
        waitText(ranking, "小宜", "¥35.50", "阿港", "¥2.00");

        Device.tap(invite, R.id.btn_invite_friends);
        // Tapping invite shows the share dialog, read back as the latest dialog Robolectric
        // recorded.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        waitText(share.getWindow().getDecorView(), "邀请好友，赚取佣金");
        // Choosing a share target reports success with a toast.
        tapText(share.getWindow().getDecorView(), "朋友圈");
        Device.waitForToast("分享成功");
        Device.tap(invite, R.id.btn_view_details);
        assertEquals("CommissionLogActivity", started(invite));
    }

    @Test
    public void inviteScreenLoggedOutSendsToLoginAndShowsOnlyTheRanking() throws Exception {
        Device.freshServer();
        InviteCommissionActivity invite = open(InviteCommissionActivity.class);
        // The ranking loads even when logged out, while the personal figures stay at zero.
        waitText(invite.findViewById(R.id.list_commission_list), "小宜");
        assertEquals("0.00", text(invite, R.id.tv_commission));
        assertEquals("0", text(invite, R.id.tv_invite_total));
        Device.tap(invite, R.id.btn_invite_friends);
        // When logged out, inviting opens the login page instead of the share dialog.
        assertEquals("LoginActivity", started(invite));
    }

    // ---- J17 ----

    @Test
    public void j17_commissionRecordsPageByPage() throws Exception {
        Store st = Device.freshServer().store();
        // Twelve extra commission records of 1.5 each for member "1", memos numbered 1 to 12.
        for (int i = 1; i <= 12; i++) {
            st.addCommission(st.member("1"), "DISTRIBUTION_CASH", new BigDecimal("1.5"), "分销奖励" + i);
        }
        Device.login("13800000001", "123456");
        CommissionLogActivity log = open(CommissionLogActivity.class);
        final ListView list = log.findViewById(R.id.list_my_commission_water);
        // The newest record comes first, with its type label and the amount formatted with a space
        // after the currency sign.
        waitText(list, "分销奖励12", "分销返佣", "¥ 1.50");
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getCount());
        // Pulling up at the end brings the next page: the older records.
        list.setSelection(9);
        Device.idle();
        drag(log, list, -300);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Fifteen rows means the second page has been appended to the first ten.
                return list.getAdapter().getCount() == 15;
            }
        });
        // Scrolling to the last row lays out the oldest records so their text can be found.
        list.setSelection(14);
        Device.idle();
        waitText(list, "邀请好友13800000002注册", "注册返佣", "¥ 5.00", "好友13800000002下单返佣", "交易返佣", "¥ 25.50");
    }

    @Test
    public void commissionRecordsShowTheServersRefusalWhenLoggedOut() throws Exception {
        Device.freshServer();
        CommissionLogActivity log = open(CommissionLogActivity.class);
        Device.waitForToast("请先登录");
        // The failed load leaves the list with no rows.
        assertEquals(0, ((ListView) log.findViewById(R.id.list_my_commission_water)).getAdapter().getCount());
    }

    @Test
    public void resultsLoadMoreAgainAfterANewSortOrBrandFilter() throws Exception {
        Store st = Device.freshServer().store();
        // Twelve goods of one keyword: a page of ten and a second page.
        Device.addGoods(st, "6", "测试好物", 12);
        final SearchResultActivity result = search("测试好物");
        final RecyclerView grid = result.findViewById(R.id.recyclerView);
        final View refresh = result.findViewById(R.id.refreshLayout);
        // Only the first page of ten is loaded at first.
        assertEquals(10, grid.getAdapter().getItemCount());
        // After pulling until nothing more comes, both pages are there: 12 items.
        pullUntilNoMore(result, refresh);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Another order starts at its first page, and its second page loads again.
        Device.tap(result, R.id.rb_sale);
        waitResults(result);
        // A new sort reloads from its first page, back to ten items.
        assertEquals(10, grid.getAdapter().getItemCount());
        // Each poll calls later and drags the refresh layout up 600 pixels until the second page
        // of the new order is in, twelve items again.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                later();
                drag(result, refresh, -600);
                return grid.getAdapter().getItemCount() == 12;
            }
        });
    }

    @Test
    public void commissionRecordsWithoutAMemoShowNoneOnScrolledRows() throws Exception {
        Store st = Device.freshServer().store();
        for (int i = 1; i <= 12; i++) {
            // Records 1 to 6 get an empty memo and 7 to 12 a numbered one; newest first, the
            // memo-less ones sit at the bottom of the first page.
            st.addCommission(st.member("1"), "DISTRIBUTION_CASH", new BigDecimal("1.5"), i > 6 ? "分销奖励" + i : "");
        }
        Device.login("13800000001", "123456");
        CommissionLogActivity log = open(CommissionLogActivity.class);
        ListView list = log.findViewById(R.id.list_my_commission_water);
        waitText(list, "分销奖励12");
        // The records without a memo come into view in the rows of those with one.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < 9; i++) {
            drag(log, list, -150);
        }
        Device.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            CommissionLogBean record = (CommissionLogBean) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            // An empty memo must show as empty text, not the memo left in the reused row.
            assertEquals(record.memo, ((TextView) list.getChildAt(i).findViewById(R.id.tv_mobile)).getText().toString());
        }
    }
}
