// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.tool.KFUISettingUtil;

/**
 * One message in the chat list: an avatar beside a bubble. Sent messages sit on the right with
 * the visitor's avatar, received ones on the left with the agent's. Subclasses fill the bubble.
 */
public abstract class ChatRow extends LinearLayout {
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected final Message message;
    protected final int position;
    protected final ImageView userAvatarView;
    /** Holds what onInflateView adds (a sent message's content belongs at its END). */
    protected final FrameLayout bubbleLayout;
    private boolean inflated;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        userAvatarView = new ImageView(context);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bubbleLayout = new FrameLayout(context);
        LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));
        LayoutParams bubbleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        bubbleParams.setMargins(pad, 0, pad, 0);
        if (message.direct() == Message.Direct.SEND) {
            addView(bubbleLayout, bubbleParams);
            addView(userAvatarView, avatarParams);
            KFUISettingUtil.setUserAvatarView(context, userAvatarView);
        } else {
            addView(userAvatarView, avatarParams);
            addView(bubbleLayout, bubbleParams);
            KFUISettingUtil.setKFAvatarView(context, userAvatarView);
        }
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Adds the row's views to bubbleLayout. Runs once, before the first onSetUpView. */
    protected abstract void onInflateView();

    /** Shows message in the views. */
    protected abstract void onSetUpView();

    /** Called by the message list before the row is shown; a tap on the avatar goes to onAvatarClick. */
    public void setUpView(OnClickListener onAvatarClick) {
        userAvatarView.setOnClickListener(onAvatarClick);
        if (!inflated) {
            inflated = true;
            onInflateView();
        }
        onSetUpView();
    }
}
