/*
 * Holds one product's detail data as public fields with no logic: basic attributes, its images,
 * its SKUs with a default one, its store, promotions, grouped parameters and the specification
 * choices. GoodsDetailBigBean nests it as its product field.
 */
package com.briroza.mall.bean.goodsdetail;

import com.briroza.mall.bean.PromotionBean;
import com.briroza.mall.bean.order.Store;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailBean {

    public String id;
    public int quota;
    public String createdDate;
    public String lastModifiedDate;
    public String sales;
    public String rewardPoint;
    public String exchangePoint;
    public String keyword;
    public String sn;
    public String path;
    public String type;
    public String name;
    public String caption;
    public String introduction;
    public double taxRate;
    public String mainImageThumbnail;
    public String thumbnail;
    public String isActive;
    public String isMarketable;
    public List<ProductImages> productImages;
    public String deliverPoint;
    public boolean isAbroadDeliver;
    public String deliverPointCode;
    public String memo;
    public List<Skus> skus;
    public Store store;
    /**
     * Has the same Skus type as the entries in skus, but nothing here ties it to any one of them.
     */
    public Skus defaultSku;
    public List<PromotionBean> promotions;
    //自定义参数
    public ArrayList<ProductPrams> parameterValues;
    public List<SpecificationItem> specificationItems;

    /**
     * One product image in several sizes, each kept as its own string.
     */
    public static class ProductImages {
        public String source;
        public String large;
        public String medium;
        public String thumbnail;
        public String main;
    }

}
