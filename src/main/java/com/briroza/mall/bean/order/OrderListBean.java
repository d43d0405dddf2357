/*
 * A list result of orders: total is a count kept apart from content, which holds the OrderBean
 * entries.
 */
package com.briroza.mall.bean.order;

import java.util.List;

public class OrderListBean {
    public int total;
    public List<OrderBean> content;
}
