// Stand-in for the QQ SDK: a plain stand-in written from this app's callers (QQ is not installed here).
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

/**
 * A handle on QQ for one app id. QQ is not installed, so no QQ screen ever returns a result.
 */
public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Hands an activity result to QQ; returns whether it was a QQ result, which here it never is. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
