/*
 * Summary for the personal page: int counters for orders in each stage, unread messages, coupons
 * and lucky money, a double balance, and nested user info.
 */
package com.briroza.mall.bean;

public class PersonalBean {//待付款订单，待发货，已发货，待评价,售后中,代评价
    public int pendingPaymentOrderCount;
    public int pendingShipmentOrderCount;
    public int shippedOrderCount;
    public int pendingRefundsCount;
    public int pendingReviewCount;
    public int unreadMessageCount;
    public int coupon;
    public double balance;
    public int luckyMoney;

    /**
     * Nested profile strings; this reference is null until set.
     */
    public UserInfo userinfo;

    public static class UserInfo {
        public String userId;
        public String userName;
        public String userImg;
        public String nickName;
        public String gender;
    }

}
