/*
 * Thin wrappers over android.util.Log; simpleLog uses the fixed tag LogUtil.
 */
package com.obvira.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void simpleLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.e(tag, String.valueOf(msg));
    }
}
