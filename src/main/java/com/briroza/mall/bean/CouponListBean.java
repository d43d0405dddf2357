/*
 * One coupon code entry with isUsed, usedDate and the Coupon it belongs to.
 */
package com.briroza.mall.bean;

public class CouponListBean {
    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String usedDate;
    public boolean isUsed;
    public Coupon coupon;
    public String code;

}
