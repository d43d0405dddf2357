// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.VisitorTrack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A chat message: its text, sender, receiver and extra attributes (ext), where contents such as
 * a VisitorTrack are kept.
 */
public class Message {
    public enum Direct {
        SEND, RECEIVE
    }

    private final String msgId = UUID.randomUUID().toString();
    private final Map<String, Object> ext = new HashMap<>();
    private final Direct direct;
    private final String from;
    final String to;
    private final String text;
    boolean unread;

    private Message(Direct direct, String from, String to, String text) {
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    /** A text message from the signed-in account to that user; ChatManager.sendMessage sends it. */
    public static Message createTxtSendMessage(String content, String to) {
        return new Message(Direct.SEND, ChatClient.getInstance().currentUser(), to, content);
    }

    public String getMsgId() {
        return msgId;
    }

    public Direct direct() {
        return direct;
    }

    public String from() {
        return from;
    }

    public String getText() {
        return text;
    }

    public Map<String, Object> ext() {
        return ext;
    }

    /** Attaches a goods card; MessageHelper.getVisitorTrack reads it back. */
    public void addContent(VisitorTrack track) {
        ext.put(MessageHelper.KEY_TRACK, track);
    }
}
