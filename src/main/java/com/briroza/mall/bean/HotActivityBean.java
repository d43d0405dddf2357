/*
 * Public-field holder for one activity section with its text fields and the ProductBean items
 * listed under it.
 */
package com.briroza.mall.bean;

import java.util.List;

public class HotActivityBean {
    public String name;
    public String remark;
    public String id;
    public String image;
    public String value;
    public String order;

    public List<ProductBean> products;
}
