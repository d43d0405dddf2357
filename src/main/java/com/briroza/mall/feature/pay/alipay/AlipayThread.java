package com.briroza.mall.feature.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order string with the Alipay SDK off the main thread. The result map goes back to the
 * handler as a message with what 1.
 */
public class AlipayThread extends Thread {

    private Activity activity;
    private Handler handler;
    private String orderStr;

    public AlipayThread(Activity activity, Handler handler, String orderStr) {
        this.activity = activity;
        this.handler = handler;
        this.orderStr = orderStr;
    }

    @Override
    public void run() {
        PayTask payTask = new PayTask(activity);
        Map<String, String> result = payTask.payV2(orderStr, true);
        Message msg = Message.obtain(handler, 1, result);
        handler.sendMessage(msg);
    }
}
