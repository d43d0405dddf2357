// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowText;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, one ChatRow each (a custom one where the provider gives it).
 */
public class MessageList extends ListView {
    private Conversation conversation;
    private CustomChatRowProvider provider;
    private ChatFragment.EaseChatFragmentListener listener;
    private List<Message> messages = new ArrayList<>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // This stub builds a new row on every call and ignores convertView. It also does not
        // override getViewTypeCount or getItemViewType, so the provider's row type count and row
        // types are never asked for. The SDK's adapter instead reuses rows of each type.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message message = messages.get(position);
            ChatRow row = provider == null ? null : provider.getCustomChatRow(message, position, this);
            if (row == null) row = new ChatRowText(getContext(), message, position, this);
            row.setUpView(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAvatarClick(message.from());
                }
            });
            return row;
        }
    };

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Conversation conversation, CustomChatRowProvider provider,
                     ChatFragment.EaseChatFragmentListener listener) {
        this.conversation = conversation;
        this.provider = provider;
        this.listener = listener;
        setAdapter(adapter);
        refresh();
    }

    /** Shows the conversation's messages as they are now. */
    public void refresh() {
        if (conversation == null) return;
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    /** Refreshes and scrolls to the newest message. */
    public void refreshSelectLast() {
        refresh();
        if (!messages.isEmpty()) setSelection(messages.size() - 1);
    }
}
