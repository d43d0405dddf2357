/*
 * A coupon definition with its date range, quantity and price limits kept as strings, an owning
 * Store and an int point value.
 */
package com.briroza.mall.bean;

import com.briroza.mall.bean.order.Store;

public class Coupon {
    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String beginDate;
    public String endDate;
    public String minimumQuantity;
    public String maximumQuantity;
    public String minimumPrice;
    public String maximumPrice;
    public String name;
    public String introduction;
    public String type;
    public Store store;
    public int point;
    public String quotaName;
    public String typeName;
    /**
     * hasBegun and hasExpired arrive as booleans next to the raw date strings.
     */
    public boolean hasBegun;
    public boolean hasExpired;
}
