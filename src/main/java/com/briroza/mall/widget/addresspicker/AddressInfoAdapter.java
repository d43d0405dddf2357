/*
 * Each row is a padded TextView built in code, red when its bean is selected and dark grey
 * otherwise. A click clears the selection flag on every other bean of the current list, sets it on
 * the clicked one, redraws all rows, then calls the listener with the bean and mLevel. updateData
 * swaps the list and setLevel the level, so one adapter can show each level in turn. The selection
 * lives in the beans, so showing the same bean list again keeps its highlight.
 */
package com.briroza.mall.widget.addresspicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of one level of areas (province, city or county) in the address picker. A tap marks that
 * row as the only chosen one of the list and reports it with the level the list belongs to.
 */
public class AddressInfoAdapter extends RecyclerView.Adapter<AddressInfoAdapter.Holder> {

    private final Context mContext;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<AddressItemBean> mList;
    /**
     * Passed back unchanged to the listener; what each value means is up to the caller.
     */
    private int mLevel;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onSelectItem(AddressItemBean bean, int level);
    }

    public AddressInfoAdapter(Context context, List<AddressItemBean> list, int level) {
        mContext = context;
        mList = list;
        mLevel = level;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void updateData(List<AddressItemBean> list) {
        mList = list;
        // Redraws every row rather than reporting item changes.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener captures this binding's bean. A recycled holder gets a new
        // listener on each bind, so a click always refers to the bean the row shows now.
        final AddressItemBean bean = mList.get(position);
        holder.textView.setText(bean.getName());
        holder.textView.setTextColor(bean.isSelect() ? Color.parseColor("#E8384A") : Color.parseColor("#333333"));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AddressItemBean item : mList) {
                    // Compares by identity, so two beans with the same name are never both
                    // selected.
                    item.setSelect(item == bean);
                }
                // Every row is redrawn because the previously selected row may be anywhere in the
                // list.
                notifyDataSetChanged();
                // Called after the flags are updated, so the list already reflects the new choice.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectItem(bean, mLevel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
