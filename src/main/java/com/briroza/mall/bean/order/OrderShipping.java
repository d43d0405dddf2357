/*
 * One shipment of an order: receiver details, the delivery company's name, code and url, the
 * tracking number and the shipped items. It, its nested item class and the Skus each item holds
 * are all Serializable, so a whole shipment can be serialized.
 */
package com.briroza.mall.bean.order;

import com.briroza.mall.bean.goodsdetail.Skus;

import java.io.Serializable;
import java.util.List;

public class OrderShipping implements Serializable {

    public String id;
    public String sn;
    public String consignee;
    public String area;
    public String address;
    public String memo;
    public String phone;
    public String zipCode;
    public String freight;
    public String deliveryCorp;
    public String deliveryCorpCode;
    public String deliveryCorpUrl;
    public String trackingNo;
    public String shippingMethod;
    public String createdDate;
    public String lastModifiedDate;
    public List<OrderShippingItem> orderShippingItems;

    /**
     * Each shipped item carries a full Skus object rather than an id, and its quantity is a
     * string.
     */
    public static class OrderShippingItem implements Serializable {
        public Skus sku;
        public String id;
        public String sn;
        public String name;
        public String quantity;
        public List<String> specifications;
        public String createdDate;
        public String lastModifiedDate;
    }
}
