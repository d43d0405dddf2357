/*
 * Public-field group of Brand entries with a name, id and order string.
 */
package com.briroza.mall.bean;

import java.util.List;

//品牌
public class HotBrandDto {
    public String name;
    public String id;
    public String order;
    public List<Brand> brands;
}
