// Stand-in for ShareSDK: a plain stand-in written from this app's callers (sign-in/share services are not rebuilt).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One sign-in/share platform. showUser answers with the account configured for this device
 * (ShareSDK.ACCOUNTS); share completes. The platform's own app is not installed here.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** false: sign in through a web page rather than the platform's app (which is not installed anyway). */
    public void SSOSetting(boolean disable) {
        // Nothing to switch: the platform apps are never installed here.
    }

    /** Whether the platform's app is installed: it is not, on this device. */
    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
        db.userGender = null;
        db.userIcon = null;
    }

    /** Signs in with this device's account for the platform and reports it through the listener. */
    public void showUser(String account) {
        String config = ShareSDK.ACCOUNTS.get(name);
        if (config == null) {
            report(ACTION_USER_INFOR, null, new IllegalStateException("no account for " + name));
            return;
        }
        HashMap<String, Object> user = new HashMap<>();
        for (String pair : config.split(";")) {
            String[] kv = pair.split("=", 2);
            user.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        db.userId = (String) user.get("userId");
        db.userName = (String) user.get("name");
        db.userGender = (String) user.get("gender");
        db.userIcon = (String) user.get("icon");
        report(ACTION_USER_INFOR, user, null);
    }

    /** Shares the content: it completes at once, or fails when a web page has no url or a text share no text. */
    public void share(ShareParams params) {
        boolean webPage = params.shareType == SHARE_WEBPAGE;
        if (webPage ? isEmpty(params.url) : params.shareType == SHARE_TEXT && isEmpty(params.text)) {
            report(ACTION_SHARE, null, new IllegalArgumentException("nothing to share"));
            return;
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("title", params.title);
        result.put("titleUrl", params.titleUrl);
        result.put("text", params.text);
        result.put("url", params.url);
        result.put("imageUrl", params.imageUrl);
        report(ACTION_SHARE, result, null);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void report(final int action, final HashMap<String, Object> result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (error != null) listener.onError(Platform.this, action, error);
                else listener.onComplete(Platform.this, action, result);
            }
        });
    }

    /**
     * What to share: a web page (title, text, url, image url) or plain text.
     */
    public static class ShareParams {
        String title;
        String titleUrl;
        String text;
        String url;
        String imageUrl;
        int shareType = SHARE_WEBPAGE;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
