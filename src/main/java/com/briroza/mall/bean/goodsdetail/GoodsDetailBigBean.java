/*
 * Wraps a product detail response: the GoodsDetailBean itself plus a favorite flag, review count
 * and reviews, delivery text, a share link, related and hot product lists, and several ad picture
 * lists, all as public fields.
 */
package com.briroza.mall.bean.goodsdetail;

import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.ProductBean;
import com.briroza.mall.bean.Review;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailBigBean {

    public boolean isFavorite;
    public int reviewCount;
    public GoodsDetailBean product;
    public DeliveryBean deliveryInfo;
    public String shareUrl;
    public List<ProductBean> collocations;
    public ArrayList<ProductBean> hotRecommends;
    public List<Review> reviews;
    public List<AdsPicture> topAd;
    public List<AdsPicture> taxation;
    public List<AdsPicture> freightAd;
    public List<AdsPicture> guarantee;
    public List<AdsPicture> bottomAd;
    /**
     * Held as BigDecimal here, while GoodsDetailBean.taxRate is a double, and the two fields are
     * set on their own.
     */
    public BigDecimal taxRate;

    public static class DeliveryBean {
        public String deliveryWorking;
        public String mailRule;
    }

}
