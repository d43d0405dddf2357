// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.emojicon;

import com.hyphenate.helpdesk.R;

/**
 * The built-in emoji. SmileUtils turns their codes in text into their pictures.
 */
public class DefaultEmojiconDatas {
    private static final Emojicon[] DATA = {
            new Emojicon(R.drawable.e_e_1, "[微笑]"),
            new Emojicon(R.drawable.e_e_2, "[大笑]"),
            new Emojicon(R.drawable.e_e_3, "[害羞]"),
            new Emojicon(R.drawable.e_e_4, "[流泪]"),
            new Emojicon(R.drawable.e_e_5, "[生气]"),
            new Emojicon(R.drawable.e_e_6, "[惊讶]"),
            new Emojicon(R.drawable.e_e_7, "[点赞]"),
            new Emojicon(R.drawable.e_e_8, "[爱心]"),
    };

    public static Emojicon[] getData() {
        return DATA;
    }
}
