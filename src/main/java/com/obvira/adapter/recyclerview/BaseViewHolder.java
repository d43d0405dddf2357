package com.obvira.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of a MutiRecyclerAdapter: build fills the row, and a row click reports the view and
 * its current adapter position to the item listener.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void build(T item, int position);

    public void setOnItemClickListener(final OnItemListener listener) {
        if (listener == null) {
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItem(v, getAdapterPosition());
            }
        });
    }
}
