package com.briroza.mall.bean;

//猜你喜欢
public class RecGoodsBean {
    public String id;
    public String name;
    public String caption;
    public String thumbnail;
    public String exchangePoint;
    public String rewardPoint;
    public String path;
    /**
     * newPrice is the price after promotion and price is the original. Both are text, so parse
     * them before comparing.
     */
    public String newPrice;//促销后售价
    public String price;//原价
    public String sn;
    public String type;//returnCoupon 满返券  discount 打折 前台显示折扣活动不显示价格return 满返现金 return_points 赠送积分
    public String marketPrice;//市场价
    public String mainImageThumbnail;//主图
}
