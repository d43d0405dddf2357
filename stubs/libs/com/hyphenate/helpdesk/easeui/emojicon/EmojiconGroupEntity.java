// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.emojicon;

import java.util.List;

/**
 * A set of emoji with the icon of its tab.
 */
public class EmojiconGroupEntity {
    final int icon;
    final List<Emojicon> emojiconList;

    public EmojiconGroupEntity(int icon, List<Emojicon> emojiconList) {
        this.icon = icon;
        this.emojiconList = emojiconList;
    }
}
