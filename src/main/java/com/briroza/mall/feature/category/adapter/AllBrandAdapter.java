/*
 * Binds each Brand of a list held by reference, not copied, so changes the fragment makes to that
 * list appear after a notify call. A row shows the logo, the name and productNum as a plain
 * number; for example, 12 becomes "12". Clicks go to one optional CallBack set with setCallBack.
 */
package com.briroza.mall.feature.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briroza.mall.R;
import com.briroza.mall.bean.Brand;
import com.obvira.util.GlideUtil;

import java.util.List;

/**
 * Rows of AllBrandFragment's A-Z brand list: logo, name and goods count. The list is the
 * fragment's own, shared with the index bar and the letter titles, so a click reports the position.
 */
public class AllBrandAdapter extends RecyclerView.Adapter<AllBrandAdapter.ViewHolder> {

    private Context context;
    private List<Brand> datas;
    private CallBack callBack;

    public AllBrandAdapter(Context context, List<Brand> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Brand brand = datas.get(position);
        GlideUtil.loadUndistorted(brand.logo, holder.ivPicture);
        holder.tvBrandName.setText(brand.name);
        holder.tvGoodsQuantity.setText(String.valueOf(brand.productNum));
        // A new listener is set on every bind. It reads callBack and the position only at click
        // time, so setCallBack may be called after binding and moved rows report their current
        // index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // updating, and that value is passed on unchanged.
                    callBack.onItemClickListener(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onItemClickListener(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_picture)
        ImageView ivPicture;
        @BindView(R.id.tv_brand_name)
        TextView tvBrandName;
        @BindView(R.id.tv_goods_quantity)
        TextView tvGoodsQuantity;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
