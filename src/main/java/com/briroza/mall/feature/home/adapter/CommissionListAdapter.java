/*
 * Keeps its own list, filled through clear and addAll, and shows each entry with its rank, name,
 * avatar and formatted commission. A refresh means clear() and then addAll(); addAll alone appends
 * to what is already shown.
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

import com.briroza.mall.R;
import com.briroza.mall.bean.memberCommissionReport;
import com.obvira.util.GlideUtil;
import com.obvira.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Commission ranking of InviteCommissionActivity: rank, avatar, member name and commission earned,
 * in the order the server ranks them.
 */
public class CommissionListAdapter extends RecyclerView.Adapter<CommissionListAdapter.ViewHolder> {

    /**
     * Never null, so getItemCount needs no null check.
     */
    private List<memberCommissionReport> data = new ArrayList<>();
    private Context context;

    public CommissionListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_commission_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        memberCommissionReport item = data.get(position);
        // The rank is the 1-based list position, not a field of the entry: the first row shows "1"
        // and the tenth "10", so the rows must arrive already sorted.
        holder.tvRank.setText(String.valueOf(position + 1));
        holder.tvName.setText(item.memberName);
        // The amount is formatted by NumberUtil and then prefixed with the yuan sign.
        holder.tvAmount.setText(String.format("¥%1$s", NumberUtil.formatBigDecimal2String(item.amount)));
        GlideUtil.loadCirclePictrue(item.userImg, holder.ivHead);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clear() {
        // Notifies at once, so the empty list is drawn even if no addAll follows.
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<memberCommissionReport> items) {
        // A null page adds nothing but still refreshes the view.
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_amount)
        TextView tvAmount;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
