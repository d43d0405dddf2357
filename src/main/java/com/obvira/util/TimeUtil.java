/*
 * Formats epoch milliseconds as date text and measures how far a "yyyy-MM-dd HH:mm:ss" timestamp
 * lies ahead of the current clock, returning 0 when parsing fails.
 */
package com.obvira.util;

import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String timeFormat(long timeMillis, String pattern) {
        // A new formatter is built per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(timeMillis));
    }

    public static String formatPhotoDate(long time) {
        return timeFormat(time, "yyyy-MM-dd");
    }

    public static String formatPhotoDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            long time = file.lastModified();
            return formatPhotoDate(time);
        }
        // A path with no existing file yields this fixed epoch-date string instead of a formatted
        // modification time.
        return "1970-01-01";
    }

    /**
     * 两个时间差 小时
     *
     * @param endTime 结束时间
     * @return 返回小时
     */
    public static long hoursDifference(String endTime) {
        long difference = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = df.parse(endTime);
            difference = endDate.getTime() - System.currentTimeMillis();
            // Integer division truncates toward zero, so 5,400,000 ms (90 minutes) gives 1 and
            // -5,400,000 gives -1. An end time in the past makes the result negative.
            difference = difference / 1000 / 60 / 60;
        } catch (Exception e) {
            Log.d("TimeUtils", "hoursDifference: " + e);
        }
        return difference;
    }

    /**
     * 两个时间差 毫秒数
     *
     * @param endTime 结束时间
     * @return 返回毫秒数
     */
    public static long timeDifference(String endTime) {
        long timeDifference = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = df.parse(endTime);
            timeDifference = endDate.getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            Log.d("TimeUtils", "hoursDifference: " + e);
        }
        return timeDifference;
    }

}
