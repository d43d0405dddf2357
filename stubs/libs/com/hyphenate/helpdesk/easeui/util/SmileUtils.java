// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.hyphenate.helpdesk.easeui.emojicon.DefaultEmojiconDatas;
import com.hyphenate.helpdesk.easeui.emojicon.Emojicon;

/**
 * Turns the emoji codes in a text (such as "[微笑]") into emoji pictures.
 */
public class SmileUtils {

    /** The text with each emoji code drawn as its emoji; null gives an empty text. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        String plain = spannable.toString();
        for (Emojicon emojicon : DefaultEmojiconDatas.getData()) {
            String code = emojicon.getEmojiText();
            for (int start = plain.indexOf(code); start >= 0; start = plain.indexOf(code, start + code.length())) {
                spannable.setSpan(new ImageSpan(context, emojicon.getIcon()), start, start + code.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
