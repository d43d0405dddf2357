/*
 * One entry with ids, a sku and the boolean flagReviewed.
 */
package com.briroza.mall.bean;

import com.briroza.mall.bean.goodsdetail.Skus;

public class CommentCenterItem {
    public String id;
    public boolean flagReviewed;
    public String productId;
    public String orderId;
    public Skus sku;
}
