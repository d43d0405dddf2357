package com.briroza.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.briroza.mall.feature.pay.wechatpay.WeChatPayUtil;
import com.obvira.constant.AppConst;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the payment result. It passes the result on to the paying screen
 * through WeChatPayUtil's broadcasts and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConst.APP_ID_WECHAT);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /** An intent that carries no WeChat result just closes the screen. */
    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 0 is paid; -1 is an error and -2 a cancel by the user.
        if (resp.errCode == 0) {
            WeChatPayUtil.sendSuccessBroadcast(this);
        } else {
            WeChatPayUtil.sendErrorBroadcast(this, resp.errStr, resp.errCode);
        }
        finish();
    }
}
