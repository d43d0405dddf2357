// Stand-in for ShareSDK: a plain stand-in written from this app's callers (sign-in/share services are not rebuilt).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** This device's account on each platform that signs in: userId, name, gender (m/f), icon url. */
    static final Map<String, String> ACCOUNTS = new HashMap<>();

    static {
        ACCOUNTS.put(Wechat.NAME, "userId=wx_device_user_01;name=微信用户;gender=m;icon=");
        ACCOUNTS.put(QQ.NAME, "userId=qq_device_user_01;name=QQ用户;gender=f;icon=");
    }

    private static final Map<String, Platform> platforms = new HashMap<>();

    /** The platform of that name (Wechat.NAME, QQ.NAME, …), one instance each; null if unknown. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) platform = new Wechat();
            else if (WechatMoments.NAME.equals(name)) platform = new WechatMoments();
            else if (QQ.NAME.equals(name)) platform = new QQ();
            else if (SinaWeibo.NAME.equals(name)) platform = new SinaWeibo();
            else return null;
            platforms.put(name, platform);
        }
        return platform;
    }
}
