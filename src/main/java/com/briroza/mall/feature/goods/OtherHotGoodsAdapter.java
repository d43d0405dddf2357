/*
 * Shows a RecyclerView list of products, each row inflated from item_other_goods with an image, a
 * name, the price and the market price in a DeleteTextView. Tapping a row opens the normal goods
 * detail for that product's id.
 */
package com.briroza.mall.feature.goods;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briroza.mall.R;
import com.briroza.mall.bean.ProductBean;
import com.obvira.activity.BaseActivity;
import com.obvira.util.GlideUtil;
import com.obvira.widget.DeleteTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OtherHotGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with its argument, which may be null; getItemCount treats null
     * as an empty list.
     */
    private List<ProductBean> mDatas = new ArrayList<>();
    private BaseActivity activity;

    /**
     * Always two decimals, so a price of 9.9 shows as ￥9.90 and 12 as ￥12.00.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public OtherHotGoodsAdapter(BaseActivity act, List<ProductBean> data) {
        mInflater = LayoutInflater.from(act);
        mDatas = data;
        activity = act;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_other_goods, parent, false);
        return new OtherHotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ProductBean productBean = mDatas.get(position);
        // A null entry leaves the holder untouched and sets no click listener.
        if (productBean != null) {
            OtherHotViewHolder mholder = (OtherHotViewHolder) holder;

            GlideUtil.loadUndistorted(productBean.thumbnail, mholder.ivGoods);
            mholder.tvGoodsName.setText(productBean.name);
            mholder.tvNewPri.setText("￥".concat(decimalFormat.format(Double.valueOf(productBean.price))));
            mholder.tvOldPri.setText("￥".concat(decimalFormat.format(Double.valueOf(productBean.marketPrice))));

            // productBean is final so the listener can capture it; each bind replaces the
            // listener, so a recycled row opens the product it currently shows.
            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.openNormalDetail(activity, productBean.id);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * ButterKnife.bind fills these fields through
     * OtherHotGoodsAdapter$OtherHotViewHolder_ViewBinding, which needs them to be non-private.
     */
    static class OtherHotViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_goods)
        ImageView ivGoods;
        @BindView(R.id.tv_goods_name)
        TextView tvGoodsName;
        @BindView(R.id.tv_new_pri)
        TextView tvNewPri;
        @BindView(R.id.tv_old_pri)
        DeleteTextView tvOldPri;
        @BindView(R.id.ll_goods_layout)
        LinearLayout llGoodsLayout;

        OtherHotViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
