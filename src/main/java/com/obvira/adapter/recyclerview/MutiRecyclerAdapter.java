/*
 * Binds list items in order to BaseViewHolders by handing each holder its item, its position and
 * the one shared click listener; subclasses still create the holders.
 */
package com.obvira.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 多布局与点击类 按顺序存放
 */
public abstract class MutiRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> mData;
    protected OnItemListener itemListener;

    public MutiRecyclerAdapter(List<T> data) {
        mData = data;
    }

    public MutiRecyclerAdapter() {
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Set on every bind, so a listener changed later reaches each holder only when it is next
        // bound.
        holder.setOnItemClickListener(itemListener);
        holder.build(mData.get(position), position);
    }

    // 添加点击事件
    public void setOnItemClickListener(OnItemListener itemClickListener) {
        itemListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData == null || mData.isEmpty() ? 0 : mData.size();
    }
}
