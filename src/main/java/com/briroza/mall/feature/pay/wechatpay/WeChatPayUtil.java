/*
 * Starts a WeChat app payment and relays its outcome within the process through
 * LocalBroadcastManager. pay() copies the order fields into a PayReq and hands it to the SDK.
 * sendSuccessBroadcast and sendErrorBroadcast publish an intent on the shared Action, with
 * EXTRA_STATUS set to SUCCESS or ERROR. Any WeChatPayReceiver passed to register() gets these
 * intents until unregister() is called with the same instance.
 */
package com.briroza.mall.feature.pay.wechatpay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayUtil {
    public static final String Action = "com.payutils.Intent.WechatPayAction";
    public static final String EXTRA_STATUS = "extra_status";
    public static final String ERR_STR = "err_str";
    public static final String ERR_CODE = "err_code";
    /**
     * Status values carried in EXTRA_STATUS; ERROR is 0, the same value a receiver reads when the
     * extra is absent.
     */
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;

    /**
     * 微信支付
     */
    public static void pay(Activity activity, String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packageValue, String sign) {

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.registerApp(appid);
        Log.e("支付信息appId", "" + req.appId);
        Log.e("支付信息partnerId", "" + req.partnerId);
        Log.e("支付信息prepayId", "" + req.prepayId);
        Log.e("支付信息packageValue", "" + req.packageValue);
        Log.e("支付信息nonceStr", "" + req.nonceStr);
        Log.e("支付信息timeStamp", "" + req.timeStamp);
        Log.e("支付信息sign", "" + req.sign);
        // The checkArgs result is only logged; sendReq runs whether or not the arguments pass.
        boolean isCheck = req.checkArgs();
        Log.e("检查参数是否正确", "" + isCheck);
        api.sendReq(req);
    }

    public static void sendSuccessBroadcast(Activity activity) {
        Intent i = new Intent(Action);
        i.putExtra(EXTRA_STATUS, SUCCESS);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);

    }

    /**
     * The error text and code travel as extras so the receiver can forward them to
     * weChatPayFailure.
     */
    public static void sendErrorBroadcast(Activity activity, String errStr, int errCode) {
        Intent i = new Intent(Action);
        i.putExtra(EXTRA_STATUS, ERROR);
        i.putExtra(ERR_STR, errStr);
        i.putExtra(ERR_CODE, errCode);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
    }

    /**
     * The filter matches Action only, so one receiver gets both success and error broadcasts.
     */
    public static void register(Activity activity, WeChatPayReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Action);
        LocalBroadcastManager.getInstance(activity).registerReceiver(r, filter);
    }

    public static void unregister(Activity activity, WeChatPayReceiver r) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(r);
    }
}
