// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the signed-in account's conversations (in memory) and tells the listeners what is sent.
 */
public class ChatManager {
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversation with that user, made empty on first use. */
    public synchronized Conversation getConversation(String username) {
        Conversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new Conversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Keeps the message in the conversation with its receiver, then tells the listeners (on this thread). */
    public void sendMessage(Message message) {
        getConversation(message.to).add(message);
        for (MessageListener listener : listeners) {
            listener.onMessageSent();
        }
    }

    synchronized void clear() {
        conversations.clear();
    }

    public interface MessageListener {
        /** Messages received. */
        void onMessage(List<Message> messages);

        /** Command messages received. */
        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }
}
