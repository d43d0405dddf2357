/*
 * Holds a single body string for prepayment.
 */
package com.briroza.mall.bean.order;

public class PrePayBean {
    public String body;
}
