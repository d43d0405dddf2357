/*
 * Wraps one Order together with the isKuaidi100Enabled flag.
 */
package com.briroza.mall.bean.order;

public class OrderDetailBean {

    public Order order;
    public boolean isKuaidi100Enabled;

}
