package com.briroza.mall.feature.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.briroza.mall.R;
import com.obvira.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Grid of the images picked from the device, each with a delete mark, followed by an add cell
 * while fewer than maxImgCount() are picked. The add cell opens the picker for one image; the
 * screen gets it back in onActivityResult (request 2001) and passes it to addImgLocalPath.
 */
public abstract class DisplayLocalImgAdapter extends BaseAdapter {

    private Activity activity;
    private List<String> data = new ArrayList<>();

    public DisplayLocalImgAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Image of the add cell; -1 keeps the default one. */
    public abstract int getAddBtnImgRes();

    public abstract int maxImgCount();

    public void addImgLocalPath(String path) {
        if (path != null && data.size() < maxImgCount()) {
            data.add(path);
            notifyDataSetChanged();
        }
    }

    /** The picked local paths, in the order shown. */
    public List<String> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size() < maxImgCount() ? data.size() + 1 : data.size();
    }

    /** The local path at position, or null for the add cell. */
    @Override
    public Object getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_local_img, parent, false);
        }
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_local_img);
        View ivDelete = convertView.findViewById(R.id.iv_delete);
        if (position < data.size()) {
            GlideUtil.loadUndistorted(data.get(position), ivImg);
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });
            ivImg.setOnClickListener(null);
        } else {
            Glide.clear(ivImg);
            ivImg.setImageResource(getAddBtnImgRes() == -1 ? R.drawable.icon_add : getAddBtnImgRes());
            ivDelete.setVisibility(View.GONE);
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiImageSelector.create().count(1).showCamera(false).single().start(activity, 2001);
                }
            });
        }
        return convertView;
    }
}
