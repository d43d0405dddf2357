// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user, oldest first.
 */
public class Conversation {
    private final List<Message> messages = new ArrayList<>();

    synchronized void add(Message message) {
        messages.add(message);
    }

    public synchronized List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                messages.remove(i);
                return;
            }
        }
    }

    /** Received messages not yet read. */
    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (Message message : messages) {
            if (message.unread) count++;
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (Message message : messages) {
            message.unread = false;
        }
    }
}
