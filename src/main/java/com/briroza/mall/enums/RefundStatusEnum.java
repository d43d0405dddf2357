/*
 * Maps refund status code strings to constants and display names. Unlike the other status enums,
 * code and name are public fields with no getters. Lookups call enumCode.equals, so enumCode must
 * not be null, and unmatched codes fall back to TYPE_PENDING.
 */
package com.briroza.mall.enums;

public enum RefundStatusEnum {

    TYPE_PENDING("PENDING", "等待审核"),
    TYPE_APPROVED("APPROVED", "审核通过"),
    TYPE_FAILED("FAILED", "审核不通过"),
    TYPE_COMPLETED("COMPLETED", "已完成"),
    TYPE_CANCELED("CANCELED", "已取消");

    public String name;
    public String code;

    RefundStatusEnum(String code, String name) {
        this.name = name;
        this.code = code;
    }

    public static RefundStatusEnum getEnumByCode(String enumCode) {
        for (RefundStatusEnum mEnum : RefundStatusEnum.values()) {
            if (enumCode.equals(mEnum.code)) {
                return mEnum;
            }
        }
        return TYPE_PENDING;
    }

    /**
     * For example, "APPROVED" returns the TYPE_APPROVED name, while an unknown code such as
     * "REFUSED" returns TYPE_PENDING.name.
     */
    public static String getStrByCode(String enumCode) {
        for (RefundStatusEnum mEnum : RefundStatusEnum.values()) {
            if (enumCode.equals(mEnum.code)) {
                return mEnum.name;
            }
        }
        return TYPE_PENDING.name;
    }

}
