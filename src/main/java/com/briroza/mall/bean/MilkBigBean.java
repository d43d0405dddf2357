/*
 * Groups one page's banner and center ads, recommended categories and product list as public
 * lists.
 */
package com.briroza.mall.bean;

import java.util.List;

public class MilkBigBean {
    public List<AdsPicture> banner;
    public List<CategoryBean> recCategory;
    public List<AdsPicture> centerAd;
    public List<CategoryGoodsListBean> products;
}
