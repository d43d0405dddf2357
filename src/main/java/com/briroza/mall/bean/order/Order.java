/*
 * One order with receiver details, money amounts as floats, its store, items and shippings, and
 * expiry and review flags. OrderDetailBean, CheckOutOrder and DoOrderResultBean nest it.
 */
package com.briroza.mall.bean.order;

import java.util.List;

public class Order {

    public String id;
    public String sn;
    public String status;
    public String createdDate;
    public String memo;
    public String phone;
    public String zipCode;
    public String address;
    public String consignee;
    public String areaName;
    /**
     * Amounts are floats here, while OrderBean keeps its amounts as doubles.
     */
    public float price;
    public float freight;
    public float tax;
    public float promotionDiscount;
    public float couponDiscount;
    public float amount;
    public String type;
    public Store store;
    public String paymentMethodName;
    public List<OrderItem> orderItems;
    public List<OrderShipping> orderShippings;
    public String expire;
    public boolean hasExpired;
    public boolean isReviewed;
    public String automaticReceiveTime;//自动完成日期
}
