/*
 * Shows a horizontally scrolling row of products followed by one extra trailing "all" cell. data
 * holds the products, and getItemCount reports one more than its size. onBindViewHolder treats the
 * position equal to data.size() as that extra cell. Tapping a product opens its detail screen
 * through the hosting BaseActivity, and tapping the extra cell calls the CallBack given to
 * setCallBack. clear and addAll change data without notifying the RecyclerView.
 */
package com.briroza.mall.feature.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.briroza.mall.R;
import com.briroza.mall.bean.ProductBean;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动
 */

public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.ViewHolder> {

    /**
     * Positions 0 to size-1 are product cells; the position equal to size is the trailing "all"
     * cell.
     */
    public List<ProductBean> data = new ArrayList<>();

    private Context context;
    private String activityId;
    private CallBack callBack;

    public HorizontalListAdapter(Context context, String activityId) {
        this.context = context;
        this.activityId = activityId;
    }

    @Override
    public HorizontalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vlayout_rec_horizontal_goods, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Name and price start hidden so that a recycled holder bound as the "all" cell keeps them
        // hidden; only the product branch shows them again.
        holder.tvName.setVisibility(View.INVISIBLE);
        holder.tvPri.setVisibility(View.INVISIBLE);
        // Example: with 3 products getItemCount is 4, positions 0 to 2 bind products, and position
        // 3 becomes the "all" cell.
        if (position != data.size()) {
            ProductBean item = data.get(position);
            GlideUtil.loadUndistorted(item.thumbnail, holder.ivGoods);
            holder.tvName.setText(item.name);
            holder.tvPri.setText("￥" + item.price);
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvPri.setVisibility(View.VISIBLE);
            // Product cells hide the "all" overlay and the currency label, while the "all" cell
            // shows the overlay and removes the label with GONE.
            holder.ivAll.setVisibility(View.INVISIBLE);
            holder.tvRmbCode.setVisibility(View.INVISIBLE);
            // The bean is stored as the tag, so the click handler reads whatever item the holder
            // was last bound to.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductBean bean = (ProductBean) v.getTag();
                    // The click casts context to BaseActivity, so the adapter must be built with a
                    // BaseActivity context or the tap throws ClassCastException.
                    GoodsDetailActivity.openNormalDetail(((BaseActivity) context), bean.id);
                }
            });
        } else {
            // The "all" cell shows no goods picture, also when the holder showed a product before.
            Glide.clear(holder.ivGoods);
            holder.ivAll.setVisibility(View.VISIBLE);
            holder.tvRmbCode.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the "all" cell do nothing until setCallBack has been given a
                    // non-null callback.
                    if (callBack != null) {
                        callBack.openWebView();
                    }
                }
            });

        }
    }

    public void clear() {
        data.clear();
    }

    public void addAll(List<ProductBean> items) {
        data.addAll(items);
    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing "all" cell, so an empty list still shows one cell.
        return data.size() + 1;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_goods)
        ImageView ivGoods;
        @BindView(R.id.iv_all)
        ImageView ivAll;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_rmb_code)
        TextView tvRmbCode;
        @BindView(R.id.tv_pri)
        TextView tvPri;
        @BindView(R.id.view_right)
        View viewRight;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Implemented by the host to react to taps on the trailing "all" cell.
     */
    public interface CallBack {
        void openWebView();
    }

}
