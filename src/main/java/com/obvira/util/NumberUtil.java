package com.obvira.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字转型：字符串转数字
 */

public class NumberUtil {

    /**
     * 字符串转int
     *
     * @param src 字符串
     * @return 数字
     */
    public static int string2int(String src) {
        // Any failure, such as null, blank, "12.5" or a value past the int range, returns 0,
        // indistinguishable from a parsed "0".
        int result = 0;
        try {
            result = Integer.parseInt(src);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 字符串转long
     *
     * @param src 字符串
     * @return 数字
     */
    public static long string2long(String src) {
        long result = 0;
        try {
            result = Long.parseLong(src);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 字符串转double
     *
     * @param src 字符串
     * @return 数字
     */
    public static double string2Double(String src) {
        double result = 0;
        try {
            result = Double.parseDouble(src);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 字符串转float
     *
     * @param src 字符串
     * @return 数字
     */
    public static float string2Float(String src) {
        float result = 0;
        try {
            result = Float.parseFloat(src);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取在一定范围内的随机数
     *
     * @param min 最小值
     * @param max 最大值
     * @return 随机数
     */
    public static int getRandom(int min, int max) {
        // Returns a value from min inclusive up to max exclusive, in either argument order. For
        // example, (3, 7) and (7, 3) both give 3 to 6, and (5, 5) gives 5.
        int remainder = Math.abs(max - min); //相差多少的绝对值
        int lower = (min <= max) ? min : max;//左边的初始值
        Random random = new Random();
        return remainder == 0 ? lower : (lower + random.nextInt(remainder));
    }

    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * 判断是否是手机号码
     *
     * @param input_tel 要判断的字符串
     * @return true --->是  false--- >不是
     */
    public static boolean isPhoneNum(String input_tel) {
        boolean result = false;
        // input_tel must not be null. Only 11 digits starting with 1 match.
        if (input_tel.length() == 11) {
            Pattern p = Pattern.compile("^[1]\\d{10}$");
            Matcher matcher = p.matcher(input_tel);
            result = matcher.matches();
        }
        return result;
    }


    public static String formatBigDecimal2String(BigDecimal bigDecimal) {
        // Null gives "". Otherwise the value is shown with exactly two decimals, so 1 becomes
        // "1.00" and 3.456 becomes "3.46".
        return bigDecimal == null ? "" : decimalFormat.format(bigDecimal.doubleValue());
    }
}
