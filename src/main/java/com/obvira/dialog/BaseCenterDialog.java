package com.obvira.dialog;

import android.content.Context;
import android.view.Gravity;

/**
 * BaseDialog pinned to the centre of the screen.
 */
public class BaseCenterDialog extends BaseDialog {

    public BaseCenterDialog(Context context, int layoutId) {
        super(context, layoutId);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
    }
}
