package com.briroza.mall.bean;

/**
 * One row of the other-seckill goods list. Prices are strings as the server sends them; the
 * counts and the activity status (10 or 20 while running) are ints.
 */
public class OtherSeckillBean {
    private String activityId;
    private String goodsSpecId;
    private String goodsImage;
    private String goodsName;
    private String goodsStorePrice;
    private String price;
    private int salenum;
    private int stockNumber;
    private int activityStatus;

    public String getActivityId() {
        return activityId;
    }

    public String getGoodsSpecId() {
        return goodsSpecId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public String getPrice() {
        return price;
    }

    public int getSalenum() {
        return salenum;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public int getActivityStatus() {
        return activityStatus;
    }
}
