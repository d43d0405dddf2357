/*
 * Builds a full-screen image viewer from the extras "urls" and "position", with no layout
 * resource. The image urls are shown one per page in a ViewPager on black, with an "n/total" label
 * at the bottom. Tapping any image closes the screen.
 */
package com.obvira.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvira.util.GlideUtil;

import java.util.ArrayList;

/**
 * Full-screen image viewer: swipes through the given urls starting at the given one, shows
 * "n/total" at the bottom, and closes on a tap. Its views are built in code.
 */
public class ImageActivity extends BaseActivity {

    /**
     * Starts empty and is replaced only by a non-null extra, so the adapter's size and get calls
     * never see null.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private int position;

    /**
     * Callers pass a zero-based index into urls, which onGetBundle reads back under the same keys.
     */
    public static void open(Activity activity, int position, ArrayList<String> urls) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("urls", urls);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        // The extra is read twice: once to test it for null, once to keep it.
        if (bundle.getStringArrayList("urls") != null) {
            urls = bundle.getStringArrayList("urls");
        }
        // A missing position reads as 0, the first image.
        position = bundle.getInt("position", 0);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // getLayoutId returns 0, so the whole view tree is made here and installed with
        // setContentView.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        final TextView tvIndex = new TextView(this);
        tvIndex.setTextColor(Color.WHITE);
        // The 40-pixel bottom padding lifts the label off the screen edge.
        tvIndex.setPadding(0, 0, 0, 40);
        root.addView(viewPager);
        root.addView(tvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh ImageView is made per page and loaded through GlideUtil; destroyItem
                // drops it again when the pager lets it go.
                ImageView imageView = new ImageView(ImageActivity.this);
                GlideUtil.loadUndistorted(urls.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based page to one-based, so page 2 of 5 urls reads "3/5".
                tvIndex.setText((position + 1) + "/" + urls.size());
            }
        });
        // A position past the end falls back to the first image.
        int start = position >= 0 && position < urls.size() ? position : 0;
        // The label is set here directly, as the listener only reports pages the pager moves to;
        // an empty list gives an empty label.
        tvIndex.setText(urls.isEmpty() ? "" : (start + 1) + "/" + urls.size());
        viewPager.setCurrentItem(start);
    }
}
