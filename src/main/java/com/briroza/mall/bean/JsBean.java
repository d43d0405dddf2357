package com.briroza.mall.bean;

public class JsBean {
    /**
     * type 1 智慧城市H5商品详情跳转
     * type 2 Native 商品详情页 除使用productId 还使用 newComing 判断是否是新人流程
     * type 3 这是原生商品详情页的其他类型 如 面对面 包邮 兑换 不需要此参数（待定）
     */
    public int type;//1否 2是
    public String goodsid;
    public String goodsDetail;//是否询e价
    public boolean newComing;//是否是新人 true 是新人
}
