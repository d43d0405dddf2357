package com.briroza.mall.feature.news.adpter;

import android.content.Context;

import com.briroza.mall.bean.MessageBean;

import java.util.List;

/**
 * Rows of the logistics messages; the picture is the goods shipped.
 */
public class NCLogisticsAdapter extends NCNotificationAdapter {

    public NCLogisticsAdapter(Context context, List<MessageBean> data) {
        super(context, data);
    }
}
