// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {
    /** The ext key a message keeps its goods card under. */
    public static final String KEY_TRACK = "visitor_track";

    /** The goods card of the message, or null. */
    public static VisitorTrack getVisitorTrack(Message message) {
        Object track = message.ext().get(KEY_TRACK);
        return track instanceof VisitorTrack ? (VisitorTrack) track : null;
    }
}
