/*
 * Describes a store that GoodsDetailBean and Order link to. hasExpired and isEnabled are strings
 * here, not booleans.
 */
package com.briroza.mall.bean.order;

public class Store {
    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String name;
    public String type;
    public String hasExpired;
    public String isEnabled;
    public String logo;
    public String path;
}
