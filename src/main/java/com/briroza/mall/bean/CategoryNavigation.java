/*
 * A category record with dates, SEO fields and an image, but with no children, unlike
 * CategoryBean.
 */
package com.briroza.mall.bean;

public class CategoryNavigation {

    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String name;
    public String seoTitle;
    public String seoKeywords;
    public String seoDescription;
    public String categoryImage;
}
