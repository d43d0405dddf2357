/*
 * Numeric ad tag ids kept as constants. The first two are declared long and the six category ids
 * int, so comparisons against them involve different types.
 */
package com.obvira.util;

public class AdTagConfig {
    //购物车banner
    public final static long CART_ADS = 49;
    public final static long COMMENT_CENTER_TOP = 48;
    // 美容
    public final static int BEAUTY = 29;
    // 母婴用品
    public final static int MOTHER_AND_BABY = 30;
    // 营养保健
    public final static int NUTRITION_AND_HEALTH_CARE = 31;
    // 家居生活
    public static final int HOUSEHOLD = 32;
    // 进口食品
    public static final int IMPORTED_FOOD = 33;
    // 奶粉纸尿裤
    public static final int MILK_PAPER_DIAPER = 34;
}
