// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.util.SmileUtils;

/**
 * The standard row: the message text, with emoji codes drawn as emoji.
 */
public class ChatRowText extends ChatRow {
    private TextView contentView;

    public ChatRowText(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        contentView = new TextView(getContext());
        contentView.setPadding(dp(10), dp(8), dp(10), dp(8));
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setBackgroundColor(message.direct() == Message.Direct.SEND
                ? Color.parseColor("#C8EBB4") : Color.WHITE);
        bubbleLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, message.direct() == Message.Direct.SEND ? Gravity.END : Gravity.START));
    }

    @Override
    protected void onSetUpView() {
        // This stub only sets the text, unlike the SDK's text row, which also shows the message's
        // sending status.
        contentView.setText(SmileUtils.getSmiledText(getContext(), message.getText()));
    }
}
