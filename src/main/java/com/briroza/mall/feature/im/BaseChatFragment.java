package com.briroza.mall.feature.im;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briroza.mall.R;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;

/**
 * The chat screen with the app's own header above the messages: a title bar with back and call
 * buttons, and a goods card (hidden until a product is being asked about).
 */
public class BaseChatFragment extends ChatFragment {

    protected TextView tvTitle;
    protected ImageView ivCall;
    protected RelativeLayout rlGoodsData;
    protected ImageView ivGoodsPicture;
    protected TextView tvGoodsTitle;
    protected TextView tvPrice;
    protected TextView tvPriceOriginal;

    @Override
    protected void initView() {
        super.initView();
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_header, headerLayout, true);
        tvTitle = (TextView) header.findViewById(R.id.tv_title);
        ivCall = (ImageView) header.findViewById(R.id.iv_call);
        rlGoodsData = (RelativeLayout) header.findViewById(R.id.rl_goods_data);
        ivGoodsPicture = (ImageView) header.findViewById(R.id.iv_goods_picture);
        tvGoodsTitle = (TextView) header.findViewById(R.id.tv_goods_title);
        tvPrice = (TextView) header.findViewById(R.id.tv_price);
        tvPriceOriginal = (TextView) header.findViewById(R.id.tv_price_original);
        header.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
