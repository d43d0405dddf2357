// Stand-in for AlertView: a small working replacement written from this app's callers.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog with an optional title and message, one button per item and a cancel button.
 * ActionSheet shows it at the bottom of the screen.
 */
public class AlertView {
    /**
     * Only ActionSheet exists in this stub; the AlertView library also has an Alert style, a
     * centred box.
     */
    public enum Style {
        ActionSheet
    }

    private final Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        // This stub shows a plain Dialog, while the library adds its own view over the Activity's
        // content and animates it in and out.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        addText(root, title, 18);
        addText(root, msg, 14);
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        for (int i = 0; i < items.size(); i++) {
            addButton(root, items.get(i), i, onItemClickListener);
        }
        if (cancel != null) addButton(root, cancel, -1, onItemClickListener);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (style == Style.ActionSheet) window.setGravity(Gravity.BOTTOM);
    }

    private void addText(LinearLayout root, String text, int sp) {
        if (text == null) return;
        TextView view = new TextView(root.getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        root.addView(view);
    }

    private void addButton(LinearLayout root, String text, final int position, final OnItemClickListener listener) {
        Button button = new Button(root.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onItemClick(AlertView.this, position);
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Whether a tap outside or the back key closes it. */
    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
