/*
 * Lists the third-party login plugins. Each constant's type string equals its constant name and is
 * read through getType.
 */
package com.briroza.mall.enums;

public enum ThirdLoginType {
    AndroidQQLogin("AndroidQQLogin"),
    weixinAndroidAppLoginPlugin("weixinAndroidAppLoginPlugin");

    String type;

    ThirdLoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
