/*
 * Nested response object that exposes only the out_trade_no string.
 */
package com.briroza.mall.feature.pay.alipay;

public class ResultChildBean {

    public String out_trade_no;


}
