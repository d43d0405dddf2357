/*
 * One cart line for a sku, with price, quantity, stock and a nested Product that carries id and
 * sn.
 */
package com.briroza.mall.bean;

import java.util.List;

public class CartBean {

    public String skuId;
    public String skuName;
    public String skuPath;
    public String skuThumbnail;
    /**
     * Prices are float while subtotal is a String, so any sum needs a conversion first.
     */
    public float price;
    public int quantity;
    public int stock;
    public String subtotal;
    public Object giftPromotions;
    public String rewardPoint;
    public Product product;
    public float marketPrice;
    public float newPrict;
    public List<String> specifications;

    public static class Product {

        public String id;
        public String sn;
    }
}
