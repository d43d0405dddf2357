/*
 * Maps the integer codes 0 and 1 to MAN and WOMAN with their display names. name and code have no
 * getters, so outside this package getStrByCode is the only way to read name. Any other code, such
 * as 5, falls back to MAN.
 */
package com.briroza.mall.enums;

/**
 * 性别枚举
 */
public enum SexEnum {
    MAN(0, "男"),
    WOMAN(1, "女");

    String name;
    int code;

    SexEnum(int code, String name) {
        this.name = name;
        this.code = code;
    }

    public static SexEnum getEnumByCode(int enumCode) {
        for (SexEnum mEnum : SexEnum.values()) {
            if (enumCode == mEnum.code) {
                return mEnum;
            }
        }
        return MAN;
    }

    public static String getStrByCode(int enumCode) {
        for (SexEnum mEnum : SexEnum.values()) {
            if (enumCode == mEnum.code) {
                return mEnum.name;
            }
        }
        return MAN.name;
    }
}
