/*
 * Integer event codes of the kind EventCenter carries. All values here are distinct, so a code
 * alone identifies the event; a new code must avoid every listed value, from -1 up to 41.
 */
package com.obvira.constant;

public class EventBusConst {

    public final static int CART_UPDATE = 6;

    public final static int COLLECTION_UPDATE = 7;

    public final static int COUPON_UPDATE = 8;

    /**
     * 更新个人中心图标
     */
    public final static int UP_DATA_CENTER_ICON = 9;

    /**
     * 阅读未读消息
     */
    public final static int READ_NEW_MESSAGE = 11;

    /**
     * 接受到新的未读消息
     */
    public final static int NEW_MESSAGE = 13;

    public final static int REFRESH_RED_PACKET_DATA = 14;
    public final static int OEPN_RED_PACKET_DATE = 15;

    /**
     * 订单相关修改id
     */
    public final static int TYPE_ALL = -1;
    /**
     * Order types step by ten, 10 to 40, with TYPE_ALL as -1.
     */
    public final static int TYPE_WAIT_PAY = 10;
    public final static int TYPE_WAIT_SEND = 20;
    public final static int TYPE_WAIT_RECEIVED = 30;
    public final static int TYPE_WAIT_COMMENT = 40;
    public final static int ORDER_UPDATE = 4;

    public final static int ORDER_COUNT_DOWN = 41;

    /**
     * 秒杀
     */
    public final static int SECKILL_READY = 19;
    /**
     * Numbering runs ready 19, start 17, end 18, which is not the declaration order.
     */
    public final static int SECKILL_START = 17;
    public final static int SECKILL_END = 18;
    /**
     * 设置主页Fragment
     */
    public final static int SET_HOME_FRAGMENT = 5;

    /**
     * 用户信息已经失效
     */
    public final static int SESSION_INFORMATION_IS_INVALID = 3;
    /**
     * 显示确认对话框
     */
    public final static int SHOW_CONFIRM_DIALOG = 12;
    /**
     * 清空购物车
     */
    public final static int CART_CLEAR = 16;
}
