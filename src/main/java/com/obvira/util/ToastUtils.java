package com.obvira.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a new one replaces the one still showing.
 */
public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
