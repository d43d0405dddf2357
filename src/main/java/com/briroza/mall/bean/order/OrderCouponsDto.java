/*
 * One coupon code entry for an order, wrapping a Coupon with its usage flag and date.
 */
package com.briroza.mall.bean.order;

import com.briroza.mall.bean.Coupon;

public class OrderCouponsDto {
    public String id;
    public String name;
    public String code;
    public Coupon coupon;
    public String isUsed;
    public String usedDate;
}
