package com.briroza.mall.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.briroza.mall.R;
import com.briroza.mall.feature.order.OrderDetailActivity;
import com.briroza.mall.feature.pay.alipay.AlipayThread;
import com.briroza.mall.feature.pay.alipay.PayResult;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.MallServer;
import backend.Store;

/** An order action changes the order on the server and posts ORDER_UPDATE; Alipay's stand-in never pays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderActionsAndAlipayTest {
    private MallServer server;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = MallServer.start(0);
        MyHttpClient.baseUrl = server.baseUrl();
        MyHttpClient.initHttp(RuntimeEnvironment.getApplication());
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.put("token", server.store().login(server.store().member("1")));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(EventCenter event) {
        events.add(event.getEventCode());
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void confirmingReceiptOnTheDetailReceivesTheOrderAndPostsTheUpdate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderSn", "20240601000501");
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        final OrderDetailActivity detail = controller.get();
        waitUntil(() -> detail.findViewById(R.id.btn_confirm) != null
                && detail.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> events.contains(EventBusConst.ORDER_UPDATE));

        assertTrue(events.contains(EventBusConst.ORDER_UPDATE));
        Store.Order order = null;
        for (Store.Order o : server.store().orders) if (o.sn.equals("20240601000501")) order = o;
        assertEquals("RECEIVED", order.status);
        // the detail closes on the update
        assertTrue(detail.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void alipayStandInAnswersNotPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        new AlipayThread(activity, handler, "biz_content={\"out_trade_no\":\"T1\"}").start();
        waitUntil(() -> !answers.isEmpty());

        assertEquals(1, answers.get(0).what);
        PayResult result = new PayResult((Map<String, String>) answers.get(0).obj);
        assertNotEquals("9000", result.getResultStatus());
    }
}
