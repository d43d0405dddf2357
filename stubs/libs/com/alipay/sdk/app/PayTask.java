// Stand-in for the Alipay SDK: a billing stand-in written from this app's callers; it answers not paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order string. Nothing is ever paid here: the answer is resultStatus 6001 (cancelled).
 * Only a test (a class of this package under src/test) may set paidForTests to get 9000 instead.
 */
public class PayTask {
    static boolean paidForTests;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs on a worker thread; returns resultStatus, result (a JSON string) and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        if (!paidForTests) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "用户取消");
            return answer;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("out_trade_no", tradeNo(orderInfo));
            answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (Exception e) {
            answer.put("result", "");
        }
        answer.put("resultStatus", "9000");
        answer.put("memo", "");
        return answer;
    }

    /** out_trade_no from the order string: inside its biz_content JSON, or as a parameter of its own. */
    private static String tradeNo(String orderInfo) throws Exception {
        Uri order = Uri.parse("?" + orderInfo);
        String biz = order.getQueryParameter("biz_content");
        if (biz != null) return new JSONObject(biz).optString("out_trade_no");
        return order.getQueryParameter("out_trade_no");
    }
}
