/*
 * Links a Member to a GoodsDetailBean product, with created and modified dates.
 */
package com.briroza.mall.bean;

import com.briroza.mall.bean.goodsdetail.GoodsDetailBean;

public class CollectBean {

    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public Member member;
    public GoodsDetailBean product;

}
