// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An emoji panel; it tells its listener which emoji, or delete, was tapped.
 */
public class EmojiconMenuBase extends LinearLayout {
    protected EaseEmojiconMenuListener listener;

    public EmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(Emojicon emojicon);

        void onDeleteImageClicked();
    }
}
