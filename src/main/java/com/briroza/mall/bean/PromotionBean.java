package com.briroza.mall.bean;

import java.math.BigDecimal;

public class PromotionBean {
    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String name;
    public String title;//最低消费,满减, 打折, 赠送优惠券,赠送积分 下面有多个type 返回的type就是分别最低消费类型 满减 打折 赠送优惠券 赠送积分
    /**
     * The minimum and maximum prices are BigDecimal, unlike the string prices elsewhere. Compare
     * them with compareTo, because equals also checks scale, so 10.0 and 10.00 differ.
     */
    public BigDecimal minimumPrice;
    public String beginDate;
    public String endDate;
    public int minimumQuantity;
    public BigDecimal maximumPrice;
    public String type;//0-ORDER_EXCHANGE 满减  1-ORDER_COUPON 优惠券 2-ORDER_DISCOUNT 折扣 3-MEMBER_RANK 会员身份 4-ORDER_AMOUNT 金额 5-ORDER_FREE 商品赠送 6-ORDER_SHIP 指定买家运费减免 7-ORDER_FEE 订单减免
    public int maximumQuantity;
    public boolean isFreeShipping;
    public boolean isEnabled;
    public String image;
    public boolean isCouponAllowed;

}
