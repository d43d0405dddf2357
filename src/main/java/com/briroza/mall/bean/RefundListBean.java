/*
 * Pairs an int total with a list of RefundItem; the total is independent of the list size.
 */
package com.briroza.mall.bean;

import java.util.List;

public class RefundListBean {
    public int total;
    public List<RefundItem> content;//售后详情
}
