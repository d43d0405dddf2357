/*
 * A Dialog in the library's base_dialog style whose content is one inflated layout. The setters
 * look views up in it by id and return the dialog for chaining.
 */
package com.obvira.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briroza.library.R;

/**
 * Floating dialog showing one content layout, with helpers to fill its text and wire its buttons.
 */
public class BaseDialog extends Dialog {

    protected final View contentView;

    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.base_dialog);
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
    }

    /**
     * Looks the view up on each call; the id must name a TextView in the layout.
     */
    public BaseDialog setText(int viewId, String text) {
        ((TextView) contentView.findViewById(viewId)).setText(text);
        return this;
    }

    public BaseDialog setOnClickListener(int viewId, View.OnClickListener listener) {
        contentView.findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    /** The view only closes the dialog. */
    public BaseDialog setCancelClickListener(int viewId) {
        return setOnClickListener(viewId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
