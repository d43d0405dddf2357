package com.briroza.mall.feature.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.briroza.mall.R;
import com.obvira.dialog.BaseDialog;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

/**
 * Bottom sheet with the four share targets. The caller says in the *OnClick methods what to share
 * and calls the matching share* method; the sheet closes on a tap and toasts how the share ended.
 */
public abstract class ThirdShareDialog extends BaseDialog implements PlatformActionListener {

    public ThirdShareDialog(Context context) {
        super(context, R.layout.dialog_third_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.photo_dialog_style);
        }
        setOnClickListener(R.id.tv_share_sina, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                sinaOnClick();
            }
        });
        setOnClickListener(R.id.tv_share_wechat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                weChatOnClick();
            }
        });
        setOnClickListener(R.id.tv_share_moments, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                friendsOnClick();
            }
        });
        setOnClickListener(R.id.tv_share_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                qqOnClick();
            }
        });
        setCancelClickListener(R.id.tv_cancel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Full screen width at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public abstract void sinaOnClick();

    public abstract void weChatOnClick();

    public abstract void friendsOnClick();

    public abstract void qqOnClick();

    /** Weibo takes the link in its text. */
    public void shareSina(String title, String url, String text) {
        Platform.ShareParams sp = webPage(title, url, text, null);
        sp.setText((TextUtils.isEmpty(text) ? title : text) + " " + url);
        share(SinaWeibo.NAME, sp);
    }

    public void shareWeChat(String title, String url, String text, String imageUrl) {
        share(Wechat.NAME, webPage(title, url, text, imageUrl));
    }

    public void shareWeChatMoment(String title, String url, String text, String imageUrl) {
        share(WechatMoments.NAME, webPage(title, url, text, imageUrl));
    }

    /**
     * Goes through ShareSDK's QQ platform; the caller's Tencent handle is the one its
     * onActivityResult hands QQ's answer to.
     */
    public void shareQQ(String title, String url, String text, Tencent tencent) {
        Platform.ShareParams sp = webPage(title, url, text, null);
        sp.setTitleUrl(url);
        share(QQ.NAME, sp);
    }

    private Platform.ShareParams webPage(String title, String url, String text, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        return sp;
    }

    private void share(String platformName, Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(getContext(), "取消分享", Toast.LENGTH_SHORT).show();
    }
}
