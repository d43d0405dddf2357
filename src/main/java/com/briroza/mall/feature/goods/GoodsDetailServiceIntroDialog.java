package com.briroza.mall.feature.goods;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.obvira.dialog.BaseDialog;

/**
 * Bottom sheet with the service notes of the goods detail (the second guarantee entry's text).
 * The type parameter carries nothing; GoodsDetailActivity creates it with a diamond.
 */
public class GoodsDetailServiceIntroDialog<T> extends BaseDialog {

    public GoodsDetailServiceIntroDialog(Context context, String ruleDescription) {
        super(context, R.layout.dialog_goods_detail_service_intro);
        setText(R.id.tv_content, ruleDescription);
        ButterKnife.bind(this, contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.photo_dialog_style);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick(R.id.iv_close)
    public void onClick() {
        dismiss();
    }
}
