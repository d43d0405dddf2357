// Stand-in for MobSDK: a plain stand-in written from this app's callers (the share service is not rebuilt).
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    /** Remembers the app; there is no share service to connect to. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
