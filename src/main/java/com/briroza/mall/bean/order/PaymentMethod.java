/*
 * A payment method with name, method, type and icon. timeout is held as a long.
 */
package com.briroza.mall.bean.order;

public class PaymentMethod {
    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String name;
    public String method;
    public String type;
    public String icon;
    public long timeout;
}
