/*
 * Wrapper whose single public field holds the nested app-pay response object.
 */
package com.briroza.mall.feature.pay.alipay;

public class ResultBean {

    public ResultChildBean alipay_trade_app_pay_response;


}
