package com.briroza.mall.feature.goods;

import android.content.Context;

import com.briroza.mall.R;
import com.obvira.dialog.BaseCenterDialog;

/**
 * A centred note with a title and a text, e.g. the freight notes of the goods detail.
 */
public class ExplainDialog extends BaseCenterDialog {

    public ExplainDialog(Context context) {
        super(context, R.layout.dialog_explain);
        setCancelClickListener(R.id.tv_i_know);
    }

    public void setText(String title, String content) {
        setText(R.id.tv_title, title);
        setText(R.id.tv_content, content);
    }
}
