/*
 * One line of an order: sku and product ids, name, price, quantity as a string, thumbnail and
 * specification texts. It is Serializable, so it can be passed whole through Java serialization.
 */
package com.briroza.mall.bean.order;

import java.io.Serializable;
import java.util.List;

public class OrderItem implements Serializable {
    public List<String> specifications;
    public String id;
    public double price;
    public String name;
    public String type;
    public boolean isNewPrice;
    public String quantity;
    public String skuId;
    public String productId;
    public String thumbnail;
    public String createdDate;
}
