// Stand-in for ShareSDK: a plain stand-in written from this app's callers (sign-in/share services are not rebuilt).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
