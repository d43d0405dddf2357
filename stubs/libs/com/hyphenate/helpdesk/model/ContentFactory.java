// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class ContentFactory {

    /** A new goods card; when a message is given the card is attached to it. */
    public static VisitorTrack createVisitorTrack(Message message) {
        VisitorTrack track = new VisitorTrack();
        if (message != null) message.addContent(track);
        return track;
    }

    /** A new visitor info with that name (null: none yet). */
    public static VisitorInfo createVisitorInfo(String name) {
        return new VisitorInfo().name(name);
    }
}
