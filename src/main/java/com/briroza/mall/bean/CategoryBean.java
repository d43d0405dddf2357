/*
 * A category node. children holds nested CategoryBean entries, so categories form a tree of any
 * depth.
 */
package com.briroza.mall.bean;

import java.util.List;

public class CategoryBean {

    public String id;
    public String grade;
    public String name;
    public String seoTitle;
    public String seoKeywords;
    public String seoDescription;
    public String categoryImage;
    public List<CategoryBean> children;

}
