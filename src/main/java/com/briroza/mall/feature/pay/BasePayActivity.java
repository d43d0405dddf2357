/*
 * Base for screens that take payment through WeChat Pay or Alipay and report one outcome to
 * subclasses through onPaySuccess and onPayFailure. WeChat results arrive through a receiver
 * registered in onCreate and unregistered in onDestroy. Alipay runs on a background thread that
 * posts its result to a Handler. Only the status "9000" leads to parsing the result JSON and
 * asking the server to verify the trade number, and only a successful verification counts as
 * success. Every other status, missing field or message code ends in onPayFailure.
 */
package com.briroza.mall.feature.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.feature.pay.alipay.AlipayThread;
import com.briroza.mall.feature.pay.alipay.PayResult;
import com.briroza.mall.feature.pay.alipay.ResultBean;
import com.briroza.mall.feature.pay.alipay.ResultChildBean;
import com.briroza.mall.feature.pay.wechatpay.WeChatPayReceiver;
import com.briroza.mall.feature.pay.wechatpay.WeChatPayUtil;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.LogUtil;

import java.util.Map;

public abstract class BasePayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatPayUtil.register(this, weChatPayReceiver);
    }

    /**
     * Maps WeChat callbacks straight onto the abstract hooks; the error text and code are not
     * passed on.
     */
    private WeChatPayReceiver weChatPayReceiver = new WeChatPayReceiver() {
        @Override
        public void weChatPaySuccess() {
            onPaySuccess();
        }

        @Override
        public void weChatPayFailure(String errStr, int errCode) {
            onPayFailure();
        }
    };

    protected abstract void onPaySuccess();

    protected abstract void onPayFailure();

    /**
     * The argument order changes here: packageValue is passed to WeChatPayUtil.pay after nonceStr
     * and timeStamp.
     */
    protected void weChatPay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        WeChatPayUtil.pay(activity, appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
    }

    protected void alipay(String orderStr) {
        // The thread receives mHandler. handleMessage treats a message with what == 1 as the
        // result, carrying a Map of result fields.
        new AlipayThread(this, mHandler, orderStr).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is cast to a Map without a check, so a result message must carry
                    // one.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.simpleLog("支付宝支付  resultInfo" + resultInfo + "，resultStatus=" + resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Gson gson = new Gson();
                        ResultBean result = gson.fromJson(resultInfo, ResultBean.class);
                        // Without the response object there is no out_trade_no to verify, so the
                        // payment is treated as failed.
                        ResultChildBean childBean = result.alipay_trade_app_pay_response;
                        if (childBean != null)
                            verifyPaymentResults(childBean.out_trade_no);
                        else
                            onPayFailure();
                    } else {
                        onPayFailure();
                    }
                    break;
                }
                // Any other message code counts as a failure.
                default:
                    onPayFailure();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeChatPayUtil.unregister(this, weChatPayReceiver);
    }

    /**
     * Asks the server to confirm the trade. Both outcomes end in a hook, and a failure also shows
     * the server's message.
     */
    private void verifyPaymentResults(String tradeNo) {
        MyHttpClient.sClient.createApi(OrderApi.class).verifyPaymentResults(tradeNo).compose(applySchedulers()).subscribe(new RequestCallBack<EmptyBean>() {
            @Override
            public void success(EmptyBean response) {
                onPaySuccess();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                onPayFailure();
            }
        });
    }
}
