/*
 * A product entry for category goods lists; every price and point value is kept as a String.
 */
package com.briroza.mall.bean;

public class CategoryGoodsListBean {

    public String id;
    public String mainImageThumbnail;
    public String name;
    public String caption;
    public String sn;
    public String price;
    public String newPrice;
    public String marketPrice;
    public String type;
    public String exchangePoint;
    public String rewardPoint;
    public String path;
    public String thumbnail;
}
