package com.obvira.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.briroza.library.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Image loading through Glide. Loads are tied to the application, so a closed screen never makes
 * a late load fail; the disk cache lives in the app's cache folder (cleared by DataCleanManager).
 */
public class GlideUtil {

    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    public static void init(Context context) {
        if (!Glide.isSetup()) {
            Glide.setup(new GlideBuilder(context.getApplicationContext())
                    .setDiskCache(new InternalCacheDiskCacheFactory(context.getApplicationContext(), "image_cache", DISK_CACHE_SIZE))
                    .setDecodeFormat(DecodeFormat.PREFER_ARGB_8888));
        }
    }

    /** Fits the whole picture inside the view, keeping its proportions. */
    public static void loadUndistorted(String url, ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext()).load(url)
                .placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().dontAnimate().into(imageView);
    }

    /** A user's head picture, cropped to fill the view. */
    public static void loadHead(String url, ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext()).load(url)
                .placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into(imageView);
    }

    /** Cropped to fill the view, then drawn as a circle. */
    public static void loadCirclePictrue(String url, final ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext()).load(url).asBitmap()
                .placeholder(R.drawable.icon_placeholder).error(R.drawable.icon_placeholder)
                .centerCrop().into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(
                                imageView.getResources(), resource);
                        circle.setCircular(true);
                        imageView.setImageDrawable(circle);
                    }
                });
    }
}
