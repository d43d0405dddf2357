/*
 * Base receiver for the local payment-result broadcasts built by WeChatPayUtil; subclasses
 * implement the two callbacks and are hooked up through WeChatPayUtil.register.
 */
package com.briroza.mall.feature.pay.wechatpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class WeChatPayReceiver extends BroadcastReceiver{
    public WeChatPayReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing status defaults to 0, which equals ERROR, so such a broadcast is reported as a
        // failure with a null message and code 0.
        int status = intent.getIntExtra(WeChatPayUtil.EXTRA_STATUS, 0);
        String errStr = intent.getStringExtra(WeChatPayUtil.ERR_STR);
        int errCode = intent.getIntExtra(WeChatPayUtil.ERR_CODE, 0);
        switch (status) {
            case WeChatPayUtil.SUCCESS://微信充值成功的回调接口
                weChatPaySuccess();
                break;
            case WeChatPayUtil.ERROR://微信充值错误的回调接口
                weChatPayFailure(errStr, errCode);
                break;
        }
    }

    public abstract void weChatPaySuccess();
    public abstract void weChatPayFailure(String msg,int code);

}
