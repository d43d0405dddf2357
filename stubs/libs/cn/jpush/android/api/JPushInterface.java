// Stand-in for JPush: a plain stand-in written from this app's callers (push is a remote service, not rebuilt).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Remembers the app; no pushes arrive here. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (debugMode) Log.d("JPushInterface", "init " + appContext.getPackageName());
    }
}
