/*
 * Pairs a list of AdsPicture banners with a list of recommended CategoryBean entries.
 */
package com.briroza.mall.bean;

import java.util.List;

public class CategoryRecommend {
    public List<AdsPicture> banner;
    public List<CategoryBean> recCategory;
}
