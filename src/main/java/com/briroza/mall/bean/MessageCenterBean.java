package com.briroza.mall.bean;

public class MessageCenterBean {
    public String id;
    public String type;//ASSETRECORD 通知消息 ORDER 订单消息 ISOFFER 会话消息
    /**
     * This is an int. The default 0 reads as unread per its comment.
     */
    public int unreads;// 是否已读 0 未读 1 已读
}
