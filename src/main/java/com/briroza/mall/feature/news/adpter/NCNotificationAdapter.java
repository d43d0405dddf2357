package com.briroza.mall.feature.news.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briroza.mall.R;
import com.briroza.mall.bean.MessageBean;
import com.obvira.util.GlideUtil;

import java.util.List;

/**
 * Rows of the message centre's lists: time, title, the message picture if it has one, text and an
 * unread mark. The list is the screen's own, so it only needs notifyDataSetChanged after a change.
 */
public class NCNotificationAdapter extends BaseAdapter {

    private Context context;
    private List<MessageBean> data;

    public NCNotificationAdapter(Context context, List<MessageBean> data) {
        this.context = context;
        this.data = data;
    }

    public List<MessageBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_message, parent, false);
        }
        MessageBean msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(msg.createdDate);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(msg.title);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(msg.content);
        boolean isRead = msg.toUserMessageStatus != null && msg.toUserMessageStatus.isRead;
        convertView.findViewById(R.id.view_red_circle).setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
        String image = msg.bizObject == null ? null : msg.bizObject.image;
        ivImage.setVisibility(image == null || image.isEmpty() ? View.GONE : View.VISIBLE);
        GlideUtil.loadUndistorted(image, ivImage);
        return convertView;
    }
}
