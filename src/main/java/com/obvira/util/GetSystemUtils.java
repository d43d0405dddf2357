package com.obvira.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the phone runs, from the vendor's system properties.
 */
public class GetSystemUtils {

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    public static String getSystem() {
        if (!TextUtils.isEmpty(prop("ro.miui.ui.version.name"))) {
            return SYS_MIUI;
        }
        if (!TextUtils.isEmpty(prop("ro.build.version.emui"))) {
            return SYS_EMUI;
        }
        if (prop("ro.build.display.id").toLowerCase().contains("flyme")) {
            return SYS_FLYME;
        }
        return SYS_OTHER;
    }

    /** Reads a system property through the hidden SystemProperties class; "" if unreadable. */
    private static String prop(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
