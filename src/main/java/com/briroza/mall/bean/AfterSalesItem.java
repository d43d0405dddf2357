/*
 * One after-sales entry. quantity is a String, and orderItem links the ordered item.
 */
package com.briroza.mall.bean;

import com.briroza.mall.bean.order.OrderItem;

public class AfterSalesItem {

    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String quantity;
    public OrderItem orderItem;
}
