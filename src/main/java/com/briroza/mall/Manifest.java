/*
 * Holds one permission name string as Manifest.permission.JPUSH_MESSAGE.
 */
package com.briroza.mall;

public final class Manifest {
    public static final class permission {
        //极光的权限 请勿删除
        public static final String JPUSH_MESSAGE = "com.briroza.mall.permission.JPUSH_MESSAGE";
    }
}
