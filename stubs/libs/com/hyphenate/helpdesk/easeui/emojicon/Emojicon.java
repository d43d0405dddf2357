// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.emojicon;

/**
 * One emoji: its picture and the text code that stands for it.
 */
public class Emojicon {
    private final int icon;
    private final String emojiText;

    public Emojicon(int icon, String emojiText) {
        this.icon = icon;
        this.emojiText = emojiText;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
