/*
 * Holds a banner list of AdsPicture and a list of CategoryBean as public fields.
 */
package com.briroza.mall.bean;

import java.util.List;

public class OtherCategoriesBean {
    public List<AdsPicture> banner;
    public List<CategoryBean> categorys;
}
