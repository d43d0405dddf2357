package com.briroza.mall.bean;

import com.briroza.mall.bean.order.OrderItem;
import com.briroza.mall.bean.order.Store;

import java.util.List;

public class RefundItem {
    public String id;    //申请id
    public String lastModifiedDate;//申请日期
    public String createdDate; //创建时间
    public String status;//状态 PENDINGAPPLICATION 申请退款 PENDINGSHIPMENT  等待商家发货 SHIPPED 商家已发货 COMPLETED 完成 CANCELLEDAPPLICATION 申请取消
    /**
     * type uses the digits 1 to 3 as text, while status uses names, so compare both as strings.
     */
    public String type;//售后类型 1 退货退款 2 换货  3 只退款

    public Store store;
    public List<OrderItem> orderItems;//订单项目
    public List<AfterSalesItem> aftersalesItems;//售后商品
    public String reason;//8:快递丢件
    public String imageUrl;//url	string 退款结果，不通过退款则有

}
