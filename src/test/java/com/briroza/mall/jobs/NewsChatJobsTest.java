/*
 * Robolectric tests drive the app's message centre, its three message lists and the
 * customer-service chat against an in-process backend whose store the tests read and change
 * directly. Most tests start from loggedInMain, tap through screens, catch the next activity's
 * intent with waitNext and start it with Device.start. Device.waitFor then polls until the UI or
 * the store reaches the expected state. The helpers shows and waitShows search a window for
 * visible text; group, rows and tapRow open a message group and work its ListView; read checks a
 * message's readBy set. The tests lean on seeded data (message ids 971, 972 and 974, an order
 * number, goods "1") and on static state shared across screens: Hawk keys, the ChatClient login
 * and MyHttpClient.baseUrl.
 */
package com.briroza.mall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.mall.Device;
import com.briroza.mall.R;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.category.CategoryFragment;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.HomeFragment;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.im.ChatActivity;
import com.briroza.mall.feature.im.ChatRowGoods;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.briroza.mall.feature.mine.MineFragment;
import com.briroza.mall.feature.news.NCLogisticsActivity;
import com.briroza.mall.feature.news.NCNotificationActivity;
import com.briroza.mall.feature.news.NCPromotionActivity;
import com.briroza.mall.feature.news.NewsCentreActivity;
import com.briroza.mall.feature.order.LogisticsActivity;
import com.briroza.mall.feature.order.OrderDetailActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.obvira.http.MyHttpClient;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.MallServer;
import backend.MemberRoutes;
import backend.Store;

/** Issue 17: the message centre and its three lists (J61–J64), the customer-service chat (J65). */
@RunWith(RobolectricTestRunner.class)
public class NewsChatJobsTest {

    /**
     * Depth-first search: a TextView whose text contains the substring answers with isShown(), so
     * a hidden match gives false and the loop goes on to its siblings. A ViewGroup is true as soon
     * as any child is.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Polls rather than checking once, because screens fill in from asynchronous server replies;
     * the whole decor view is searched, so text in dialogs or other windows is not seen.
     */
    private static void waitShows(final Activity activity, final String text) throws Exception {
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        });
    }

    /**
     * The one-element array carries the intent out of the anonymous Callable, whose captured
     * locals must be final. The intent is only returned, not started; callers start it themselves.
     */
    private static Intent waitNext(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = Device.next(activity);
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * The fragment is found by its class name used as tag. This throws NullPointerException if the
     * tab is not added yet or has no view, which is why centre waits for HomeFragment first.
     */
    private static View inTab(FragmentActivity main, Class<?> tab, int id) {
        return main.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView().findViewById(id);
    }

    /**
     * True only when the message exists and member "1", the member loggedInMain signs in as, is in
     * its readBy. A message missing from the store counts as unread.
     */
    private static boolean read(Store st, String messageId) {
        for (Store.Message x : st.messages) if (x.id.equals(messageId)) return x.readBy.contains("1");
        return false;
    }

    @Test
    public void j61MessageCentreFromMineShowsUnreadGroupsAndReadingClearsTheDot() throws Exception {
        final MainActivity main = loggedInMain();
        Device.tap(main, R.id.cb_mine);
        // The Mine tab's unread dot is kept as a view reference and checked again at the end, so
        // the tab must stay attached while the group screens are open.
        final View dot = inTab(main, MineFragment.class, R.id.view_red_circle);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });
        inTab(main, MineFragment.class, R.id.fl_msg).performClick();
        ActivityController<NewsCentreActivity> centre = Robolectric.buildActivity(NewsCentreActivity.class, waitNext(main)).setup();
        final NewsCentreActivity news = centre.get();
        // All three group dots must be visible before any reading, so the final check proves that
        // reading cleared them.
        final int[] dots = {R.id.view_notification_unread, R.id.view_promotion_unread, R.id.view_logistics_unread};
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : dots) if (news.findViewById(id).getVisibility() != View.VISIBLE) return false;
                return shows(news.getWindow().getDecorView(), "消息中心");
            }
        });

        // the shopper reads each group: the notification by a tap, the other two by opening them
        tapRow(rows(group(news, R.id.ll_notification, NCNotificationActivity.class), 1), 0);
        // Promotion and logistics are never tapped: the store check below shows that opening them
        // is enough to mark them read. The row counts only make sure each list has loaded.
        rows(group(news, R.id.ll_promotion, NCPromotionActivity.class), 1);
        rows(group(news, R.id.ll_logistics, NCLogisticsActivity.class), 2);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the live store on each poll; 971, 972 and 974 are the ids the later tests
                // tie to the notification, promotion and logistics groups.
                return read(Device.server().store(), "971") && read(Device.server().store(), "972") && read(Device.server().store(), "974");
            }
        });
        // The dots clear only after the centre goes through pause and resume, as it would when
        // coming back into view after the group screens close.
        centre.pause().resume();
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int id : dots) if (news.findViewById(id).getVisibility() == View.VISIBLE) return false;
                return dot.getVisibility() == View.GONE;
            }
        });
        // The default is true, so a missing key fails; only an explicitly stored false passes.
        assertFalse(Hawk.get("has_unread_message", true));
    }

    /** Logged in as member 1 with the main screen up (its start-up stores the user and the hotline). */
    private static MainActivity loggedInMain() throws Exception {
        // A fresh server restores the seeded store, so reads marked by one test do not leak into
        // the next.
        Device.freshServer();
        Device.login("13800000001", "123456");
        final MainActivity main = Device.start(MainActivity.class, new Intent());
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both keys are written by the main screen's start-up requests. Waiting for them
                // means later screens that read the user id or the hotline number find them.
                return Hawk.contains("userId") && Hawk.contains("Customer_Service_Phone");
            }
        });
        return main;
    }

    /** The message centre as Home's message button opens it. */
    private static NewsCentreActivity centre(final MainActivity main) throws Exception {
        // Guards inTab, which would throw before the Home fragment is added.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()) != null;
            }
        });
        inTab(main, HomeFragment.class, R.id.fl_msg).performClick();
        final NewsCentreActivity news = Device.start(NewsCentreActivity.class, waitNext(main));
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The logistics dot alone serves as the sign that the centre's unread request has
                // answered.
                return news.findViewById(R.id.view_logistics_unread).getVisibility() == View.VISIBLE;
            }
        });
        return news;
    }

    /**
     * Asserts that the tap launched exactly the expected class before starting it, so a wrong
     * route fails here and not later as a missing view.
     */
    private static <T extends Activity> T group(NewsCentreActivity news, int id, Class<T> cls) throws Exception {
        Device.tap(news, id);
        Intent intent = waitNext(news);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Device.start(cls, intent);
    }

    private static ListView rows(final Activity screen, final int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.listview);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Footer views are subtracted because a list can carry a footer such as the "no
                // more messages" row. For example, one message plus one footer gives 2 - 1 = 1 >=
                // 1. getChildCount > 0 means rows are laid out, so getChildAt works.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() >= count
                        && list.getChildCount() > 0;
            }
        });
        return list;
    }

    private static void tapRow(ListView list, int position) {
        // The child index equals the adapter position only while the list is scrolled to the top.
        // The position is also passed as the id. Device.idle runs the work the click queued.
        list.performItemClick(list.getChildAt(position), position, position);
        Device.idle();
    }

    @Test
    public void j62NotificationTappedIsMarkedRead() throws Exception {
        MainActivity main = loggedInMain();
        final MallServer server = Device.server();
        NCNotificationActivity screen = group(centre(main), R.id.ll_notification, NCNotificationActivity.class);
        waitShows(screen, "欢迎来到示例商城");
        final ListView list = rows(screen, 1);
        // The row's dot is visible before the tap, so the later check shows that the tap cleared
        // it.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_red_circle).getVisibility());
        assertTrue(shows(screen.getWindow().getDecorView(), "没有更多消息了"));
        tapRow(list, 0);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only when both the server record and the row's dot reflect the read.
                return read(server.store(), "971") && list.getChildAt(0).findViewById(R.id.view_red_circle).getVisibility() != View.VISIBLE;
            }
        });
    }

    @Test
    public void j63PromotionsAreAllReadAndOneOpens() throws Exception {
        MainActivity main = loggedInMain();
        final MallServer server = Device.server();
        NCPromotionActivity screen = group(centre(main), R.id.ll_promotion, NCPromotionActivity.class);
        waitShows(screen, "护肤节满199减30");
        final ListView list = rows(screen, 1);
        // The promotion becomes read just by showing the list; the tap below is only for opening
        // the page.
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return read(server.store(), "972") && list.getChildAt(0).findViewById(R.id.view_red_circle).getVisibility() != View.VISIBLE;
            }
        });
        tapRow(list, 0);
        Intent web = waitNext(screen);
        assertEquals(JumpWebViewActivity.class.getName(), web.getComponent().getClassName());
        JumpWebViewActivity page = Device.start(JumpWebViewActivity.class, web);
        waitShows(page, "护肤节满199减30");
        // The web page loads a path under the server's base URL, carrying the promotion's query as
        // is.
        assertEquals(server.baseUrl() + "h5/page?title=护肤节&ids=1,2,3", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void j64LogisticsMessageOpensTheShipmentsTracking() throws Exception {
        MainActivity main = loggedInMain();
        final MallServer server = Device.server();
        NCLogisticsActivity screen = group(centre(main), R.id.ll_logistics, NCLogisticsActivity.class);
        waitShows(screen, "已由顺丰速运发出");
        // Waits for at least two rows before tapping the first.
        final ListView list = rows(screen, 2);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return read(server.store(), "974");
            }
        });
        tapRow(list, 0);
        Intent next = waitNext(screen);
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
        LogisticsActivity tracking = Device.start(LogisticsActivity.class, next);
        waitShows(tracking, "快件派送中");
        // The tracking screen must show the waybill number and the contact number, not only the
        // status line.
        assertTrue(shows(tracking.getWindow().getDecorView(), "快递单号:SF1234567890"));
        assertTrue(shows(tracking.getWindow().getDecorView(), "联系号码:95338"));
    }

    @Test
    public void j65ChatFromMineSendsDeletesThenAProductsCardAndTheHotline() throws Exception {
        MainActivity main = loggedInMain();
        Device.tap(main, R.id.cb_mine);
        inTab(main, MineFragment.class, R.id.ll_contract_mm).performClick();
        Intent intent = waitNext(main);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Device.start(ChatActivity.class, intent);
        waitShows(chat, "客服小宜");
        Device.type(chat, R.id.hd_input, "请问几天发货？");
        Device.tap(chat, R.id.hd_send);
        waitShows(chat, "请问几天发货？");
        Conversation conversation = ChatClient.getInstance().chatManager().getConversation(HXKFChatUtil.IM_SERVICE_NUMBER);
        // The sent text is message 0 of the service-number conversation, which means the
        // conversation began empty.
        assertEquals("请问几天发货？", conversation.getAllMessages().get(0).getText());

        ListView messages = (ListView) chat.findViewById(R.id.hd_message_list);
        // Calls the long-click listener directly; item 0 of the dialog it opens is taken as
        // delete, and the empty conversation afterwards confirms it.
        messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getChildAt(0), 0, 0);
        Device.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Device.idle();
        assertEquals(0, conversation.getAllMessages().size());
        assertFalse(shows(chat.getWindow().getDecorView(), "请问几天发货？"));
        // The same conversation object is reused below, where the goods card becomes message 0
        // because the delete emptied it.
        chat.finish();

        // asking about a product: its card above the chat, sent by a tap
        GoodsDetailActivity.openNormalDetail(main, "1");
        final GoodsDetailActivity goods = Device.start(GoodsDetailActivity.class, waitNext(main));
        waitShows(goods, "雪花秀滋盈面霜");
        Device.tap(goods, R.id.btn_mm);
        chat = Device.start(ChatActivity.class, waitNext(goods));
        assertTrue(chat.findViewById(R.id.rl_goods_data).isShown());
        assertEquals("雪花秀滋盈面霜", ((TextView) chat.findViewById(R.id.tv_goods_title)).getText().toString());
        // Tapping the card sends it and hides it; the next lines check both.
        Device.tap(chat, R.id.rl_goods_data);
        assertFalse(chat.findViewById(R.id.rl_goods_data).isShown());
        assertEquals("雪花秀滋盈面霜", MessageHelper.getVisitorTrack(conversation.getAllMessages().get(0)).getTitle());
        messages = (ListView) chat.findViewById(R.id.hd_message_list);
        Device.idle();
        // The sent card is drawn with the goods row type, not as a text row.
        assertTrue(messages.getChildAt(0) instanceof ChatRowGoods);
        assertTrue(shows(messages.getChildAt(0), "雪花秀滋盈面霜"));

        Device.tap(chat, R.id.iv_call);
        Dialog call = ShadowDialog.getLatestDialog();
        // The prompt shows the hotline stored during start-up.
        assertTrue(shows(call.getWindow().getDecorView(), "是否拨打电话？\n400-800-8888"));
        call.findViewById(R.id.btn_confirm).performClick();
        // Read without waiting, so the confirm click must start the call at once.
        Intent dial = Device.next(chat);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getDataString());
    }

    @Test
    public void messageCentreNeedsLoginAndShowsTheServersRefusal() throws Exception {
        // No login here, so the message button on the category tab leads to LoginActivity.
        Device.freshServer();
        MainActivity main = Device.start(MainActivity.class, new Intent());
        Device.tap(main, R.id.cb_category);
        inTab(main, CategoryFragment.class, R.id.fl_msg).performClick();
        assertEquals(LoginActivity.class.getName(), waitNext(main).getComponent().getClassName());

        // a session the server no longer knows: its refusal and the reload page
        main = loggedInMain();
        inTab(main, HomeFragment.class, R.id.fl_msg).performClick();
        Intent intent = waitNext(main);
        // The token is swapped after the intent is caught but before the centre starts, so its
        // first request carries a token the server does not know. The result is the login toast
        // and the reload page.
        Hawk.put("token", "expired");
        NewsCentreActivity news = Device.start(NewsCentreActivity.class, intent);
        Device.waitForToast("请先登录");
        waitShows(news, "网络连接失败，请检查网络");
    }

    @Test
    public void messageListsEmptyStateAndRefusals() throws Exception {
        MainActivity main = loggedInMain();
        Store st = Device.server().store();
        NewsCentreActivity news = centre(main);
        // a message gone from the server: the tap's refusal, the mark stays
        NCNotificationActivity notes = group(news, R.id.ll_notification, NCNotificationActivity.class);
        ListView list = rows(notes, 1);
        // The id comes from the adapter's item, so the deleted message is the one actually on
        // screen. The loop runs backwards so that removal does not skip entries.
        String shown = ((com.briroza.mall.bean.MessageBean) list.getAdapter().getItem(0)).id;
        for (int i = st.messages.size() - 1; i >= 0; i--) {
            if (shown.equals(st.messages.get(i).id)) {
                st.messages.remove(i);
            }
        }
        tapRow(list, 0);
        Device.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("消息不存在");
            }
        });
        // A refused tap leaves the unread mark in place.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_red_circle).getVisibility());

        // a promotion without a page opens nothing
        MemberRoutes.notify(st, "1", "2", "会员日", "会员日全场9折", null, null);
        NCPromotionActivity promotions = group(news, R.id.ll_promotion, NCPromotionActivity.class);
        tapRow(rows(promotions, 2), 0);
        assertNull(Device.next(promotions));

        // a logistics message whose order is gone: the refusal and the reload page
        MemberRoutes.notify(st, "1", "3", "订单已发货", "您的订单已发出", "404", null);
        NCLogisticsActivity logistics = group(news, R.id.ll_logistics, NCLogisticsActivity.class);
        tapRow(rows(logistics, 3), 0);
        Device.waitForToast("订单不存在");
        waitShows(logistics, "网络连接失败，请检查网络");

        // another member has no logistics messages: the empty page leads back home
        Device.login("13800000002", "123456");
        logistics = group(news, R.id.ll_logistics, NCLogisticsActivity.class);
        waitShows(logistics, "暂时没有相关消息");
        // Cleared first so the assertion proves the tap set the flag.
        MainActivity.IS_CHANGE_HOME = false;
        Device.tap(logistics, R.id.tv_do_text);
        assertTrue(MainActivity.IS_CHANGE_HOME);
        assertTrue(logistics.isFinishing());
    }

    @Test
    public void chatLogsInFromAnOrderWhenSignedOutAndItsFailures() throws Exception {
        MainActivity main = loggedInMain();
        HXKFChatUtil.logout();
        Hawk.delete("im_appKey");
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        // an order paid just now, waiting for shipment, whose detail offers 联系卖家
        for (Store.Order o : Device.server().store().orders) {
            if (o.sn.equals("20240601000501")) {
                o.status = "PENDING_SHIPMENT";
                o.paidDate = Store.now();
            }
        }
        OrderDetailActivity.open(main, "20240601000501");
        OrderDetailActivity order = Device.start(OrderDetailActivity.class, waitNext(main));
        final TextView status = order.findViewById(R.id.tv_order_status);
        Device.waitFor(() -> status.getText().toString().equals("待发货"));
        Device.tap(order, R.id.btn_contract_mm);
        Intent intent = waitNext(order);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("briroza#mall", Hawk.get("im_appKey"));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());

        // no hotline number
        Hawk.delete("Customer_Service_Phone");
        ChatActivity chat = Device.start(ChatActivity.class, intent);
        Device.tap(chat, R.id.iv_call);
        Device.waitForToast("热线忙，请直接与在线客服联系");

        // signed out of the chat with the server out of reach
        HXKFChatUtil.logout();
        // Port 1 on loopback is out of reach. initHttp is called again so the client picks up the
        // new base URL.
        MyHttpClient.baseUrl = "http://127.0.0.1:1/";
        MyHttpClient.initHttp(RuntimeEnvironment.getApplication());
        Device.tap(order, R.id.btn_contract_mm);
        Device.waitForToast("会话失效，请重新登录后再次尝试");
        // After the failed login no chat screen is started.
        assertNull(Device.next(order));
    }

    @Test
    public void chatAboutAProductLogsInFirstWhenSignedOutOfTheChat() throws Exception {
        MainActivity main = loggedInMain();
        // Signed out of the chat but still a member, the product path must log in to the chat
        // before it opens.
        HXKFChatUtil.logout();
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
        GoodsDetailActivity.openNormalDetail(main, "1");
        GoodsDetailActivity goods = Device.start(GoodsDetailActivity.class, waitNext(main));
        waitShows(goods, "雪花秀滋盈面霜");
        Device.tap(goods, R.id.btn_mm);
        ChatActivity chat = Device.start(ChatActivity.class, waitNext(goods));
        assertTrue(ChatClient.getInstance().isLoggedInBefore());
        assertTrue(chat.findViewById(R.id.rl_goods_data).isShown());
        assertEquals("雪花秀滋盈面霜", ((TextView) chat.findViewById(R.id.tv_goods_title)).getText().toString());
    }
}
