/*
 * Maps order status code strings such as PENDING_PAYMENT or SHIPPED to constants and their display
 * names. Both lookups compare with enumCode.equals, so matching is case-sensitive and a null code
 * throws NullPointerException. Any code that matches nothing falls back to ORDER_STATUS_WAIT_PAY.
 */
package com.briroza.mall.enums;

/**
 * 普通订单枚举
 */
public enum OrderStatusEnum {

    ORDER_STATUS_WAIT_PAY("PENDING_PAYMENT", "待付款"),
    ORDER_STATUS_WAIT_REVIEW("PENDING_REVIEW", "待审核"),
    ORDER_STATUS_WAIT_SHIPMENT("PENDING_SHIPMENT", "待发货"),
    ORDER_STATUS_SHIPPED("SHIPPED", "已发货"),
    ORDER_STATUS_RECEIVED("RECEIVED", "已收货"),
    ORDER_STATUS_COMPLETED("COMPLETED", "已完成"),
    ORDER_STATUS_FAILED("FAILED", "已失败"),
    ORDER_STATUS_ALREADY_CANCEL("CANCELED", "已取消"),
    ORDER_STATUS_DENIED("DENIED", "已拒绝");

    private String name;

    private String code;

    OrderStatusEnum(String code, String name) {
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static OrderStatusEnum getEnumByCode(String enumCode) {
        for (OrderStatusEnum mEnum : OrderStatusEnum.values()) {
            if (enumCode.equals(mEnum.code)) {
                return mEnum;
            }
        }
        return ORDER_STATUS_WAIT_PAY;
    }

    /**
     * For example, "SHIPPED" returns the name of ORDER_STATUS_SHIPPED, while "shipped" matches
     * nothing and returns the name of ORDER_STATUS_WAIT_PAY.
     */
    public static String getStrByCode(String enumCode) {
        for (OrderStatusEnum mEnum : OrderStatusEnum.values()) {
            if (enumCode.equals(mEnum.code)) {
                return mEnum.name;
            }
        }
        return ORDER_STATUS_WAIT_PAY.getName();
    }
}
