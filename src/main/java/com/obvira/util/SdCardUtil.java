package com.obvira.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's photo files. initFileDir points them at the app's own external files folder (its
 * internal one when there is no external storage) and creates it.
 */
public class SdCardUtil {

    private static String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/briroza/";

    /** Uri ("file://...") the camera and the cropper write the head picture to. */
    public static String TEMP = "file://" + root + "temp.jpg";

    public static void initFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        root = dir.getAbsolutePath() + "/";
        TEMP = "file://" + root + "temp.jpg";
        dir.mkdirs();
    }

    /** A new image file path in the cache folder, named by the current time. */
    public static String getCacheTempImage(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "img_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** A new uri ("file://...") for a camera shot, named by the current time. */
    public static String getTempCamera() {
        new File(root).mkdirs();
        return "file://" + root + "camera_" + System.currentTimeMillis() + ".jpg";
    }
}
