/*
 * One message with text fields, a linked business object, and separate read and deleted state for
 * sender and recipient.
 */
package com.briroza.mall.bean;

public class MessageBean {
    public String id;
    public String createdDate;
    public String lastModifiedDate;
    public String bizId;//订单id
    public String title;
    public String content;
    public String tip;
    public BizObject bizObject;
    public MessageStatus fromUserMessageStatus;
    public MessageStatus toUserMessageStatus;

    /**
     * Read and deleted state for one side; both flags start false on a new instance.
     */
    public static class MessageStatus {
        public boolean isRead;
        public boolean isDeleted;
    }

}
