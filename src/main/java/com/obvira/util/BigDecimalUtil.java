package com.obvira.util;

import java.math.BigDecimal;

/**
 * Money formatting.
 */
public class BigDecimalUtil {

    /** Rounds half up to two decimals from the decimal value, e.g. 2.675 gives "2.68". */
    public static String format2digitDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
