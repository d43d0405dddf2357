/*
 * A lighter order record listed by OrderListBean: status and type strings, amounts as doubles,
 * items, store, shippings, and expiry and review flags.
 */
package com.briroza.mall.bean.order;

import java.util.List;

public class OrderBean {

    public String id;
    public String sn;
    public String createdDate;
    public String lastModifiedDate;
    public String status;
    public String type;
    public double price;
    public double amount;
    public String paymentMethodName;
    public List<OrderItem> orderItems;
    public Store store;
    public List<OrderShipping> orderShippings;
    public String expire;
    public boolean hasExpired;
    public boolean isReviewed;

}
