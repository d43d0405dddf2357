/*
 * Describes a delivery company by code, name, url and phone. LogisticsBean nests it.
 */
package com.briroza.mall.bean.order;

public class DeliveryCorp {
    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String code;
    public String name;
    public String url;
    public String phone;
}
