package com.briroza.mall.feature.news.adpter;

import android.content.Context;

import com.briroza.mall.bean.MessageBean;

import java.util.List;

/**
 * Rows of the promotion messages.
 */
public class NCPromotionAdapter extends NCNotificationAdapter {

    public NCPromotionAdapter(Context context, List<MessageBean> data) {
        super(context, data);
    }
}
