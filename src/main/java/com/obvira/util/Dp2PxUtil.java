/*
 * Converts dp to whole pixels using the screen density.
 */
package com.obvira.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class Dp2PxUtil {

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 and then truncates: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
