/*
 * Pairs an int total with a list of CollectBean entries; nothing ties the total to the list size.
 */
package com.briroza.mall.bean;

import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionBean {
    public int total;
    public List<CollectBean> content;
}
