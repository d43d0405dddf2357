/*
 * Wraps one inflated list row and caches its child views by id, so filling the row again skips
 * findViewById. QuickAdapter calls get with the recycled view, and the helper stored in the row's
 * tag is reused with the new position. The chainable setters then fill the row's views through
 * getView(id).
 */
package com.obvira.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvira.util.GlideUtil;

/**
 * Holds one recycled row of a QuickAdapter: caches its views by id and offers chainable setters.
 * The position is updated each time the row is reused.
 */
public class BaseAdapterHelper {

    /**
     * Per-row cache from view id to child view. It lives as long as the row, so each id is
     * searched at most once per row once it has been found.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private final View convertView;
    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        // Inflated against parent so the row gets its layout params, but not attached, because the
        // list attaches the returned row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper again when the row comes back as a recycled
        // convertView.
        convertView.setTag(this);
    }

    /** Reuses the helper of a recycled row, or inflates a new one. */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must be a row made here, since its tag is cast back to a helper.
        BaseAdapterHelper helper = convertView == null
                ? new BaseAdapterHelper(context, parent, layoutId) : (BaseAdapterHelper) convertView.getTag();
        // Set on every call because a recycled row now shows a different item.
        helper.position = position;
        return helper;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The caller picks T; a view of another type throws ClassCastException where the result is
        // used.
        return (T) view;
    }

    /** The row itself. */
    public View getView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setTextColorRes(int viewId, int colorRes) {
        // Resolves the colour resource to an ARGB value through the stored context before setting
        // it.
        return setTextColor(viewId, ContextCompat.getColor(context, colorRes));
    }

    public BaseAdapterHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /** visibility is View.VISIBLE, INVISIBLE or GONE. */
    public BaseAdapterHelper setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    /** Loads a url into an ImageView, keeping the picture's proportions. */
    public BaseAdapterHelper loadImage(int viewId, String url) {
        ImageView view = getView(viewId);
        GlideUtil.loadUndistorted(url, view);
        return this;
    }
}
