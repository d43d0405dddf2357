// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.provider;

import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

/**
 * Lets a chat screen show some messages with rows of its own.
 */
public interface CustomChatRowProvider {
    int getCustomChatRowTypeCount();

    /** The row type of the message, or -1 when it takes the standard row. */
    int getCustomChatRowType(Message message);

    /** A row for the message, or null for the standard row. */
    ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter);
}
