package com.obvira.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small settings kept in SharedPreferences: the day the chat configuration was last fetched, so it
 * is fetched at most once a day.
 */
public class SharedPreferencesUtil {

    static final String NAME = "obvira_prefs";
    static final String KEY_REQUEST_DAY = "request_day";

    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** A light handle on the shared file; every handle sees the same values. */
    public static SharedPreferencesUtil getInstance(Context context) {
        return new SharedPreferencesUtil(context);
    }

    /** True if setTodayIsRequest ran on today's date (local time). */
    public boolean isRequestToday() {
        return today().equals(sp.getString(KEY_REQUEST_DAY, ""));
    }

    public void setTodayIsRequest() {
        sp.edit().putString(KEY_REQUEST_DAY, today()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
