/*
 * Maps the integer certification codes 0, 1 and 2 to constants and their display names. Both
 * lookups scan values() in order and fall back to AUTH_ING for any unknown code, so a bad code
 * reads as under review instead of failing.
 */
package com.briroza.mall.enums;

/**
 * 资质认证枚举
 **/
public enum AuthStatusEnum {

    AUTH_ING(0, "认证审核中"),
    AUTH_SUCCESS(1, "认证成功"),
    AUTH_FAILURE(2, "认证失败");

    private String name;

    private int code;

    AuthStatusEnum(int code, String name) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * For example, getEnumByCode(1) returns AUTH_SUCCESS, and getEnumByCode(7) returns AUTH_ING.
     */
    public static AuthStatusEnum getEnumByCode(int enumCode) {
        for (AuthStatusEnum mEnum : AuthStatusEnum.values()) {
            if (enumCode == mEnum.code) {
                return mEnum;
            }
        }
        return AUTH_ING;
    }

    public static String getStrByCode(int enumCode) {
        for (AuthStatusEnum mEnum : AuthStatusEnum.values()) {
            if (enumCode == mEnum.code) {
                return mEnum.name;
            }
        }
        return AUTH_ING.getName();
    }
}
