/*
 * Renders a chat message as a goods card inside the row's bubble. onInflateView builds the card
 * once and keeps its views, and onSetUpView fills them from the message's VisitorTrack.
 */
package com.briroza.mall.feature.im;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.briroza.mall.R;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.VisitorTrack;
import com.obvira.util.GlideUtil;

/**
 * Chat row of a goods card (a message carrying a VisitorTrack): picture, title and price.
 */
public class ChatRowGoods extends ChatRow {

    private ImageView ivGoods;
    private TextView tvTitle;
    private TextView tvPrice;

    public ChatRowGoods(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Inflated with the bubble as parent but not attached, so it gets the bubble's layout
        // params. The next line casts them to FrameLayout params, which needs bubbleLayout to be a
        // FrameLayout, and aligns sent cards to the end and received ones to the start.
        View card = inflater.inflate(R.layout.row_chat_goods, bubbleLayout, false);
        ((FrameLayout.LayoutParams) card.getLayoutParams()).gravity =
                message.direct() == Message.Direct.SEND ? Gravity.END : Gravity.START;
        bubbleLayout.addView(card);
        ivGoods = (ImageView) card.findViewById(R.id.iv_goods);
        tvTitle = (TextView) card.findViewById(R.id.tv_title);
        tvPrice = (TextView) card.findViewById(R.id.tv_price);
    }

    @Override
    protected void onSetUpView() {
        VisitorTrack track = MessageHelper.getVisitorTrack(message);
        // A message without a track leaves the card as inflated.
        if (track == null) {
            return;
        }
        GlideUtil.loadUndistorted(track.getImageUrl(), ivGoods);
        tvTitle.setText(track.getTitle());
        // The price string is shown as given, with no currency formatting.
        tvPrice.setText(track.getPrice());
    }
}
