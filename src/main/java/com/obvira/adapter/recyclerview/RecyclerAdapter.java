/*
 * Uses one row layout for every view type: onCreateViewHolder inflates it and passes the row plus
 * viewType to the subclass's holder.
 */
package com.obvira.adapter.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over one row layout: inflates it and lets holder() wrap the row.
 */
public abstract class RecyclerAdapter<T> extends MutiRecyclerAdapter<T> {

    private final int layoutId;

    public RecyclerAdapter(List<T> data, int layoutId) {
        super(data);
        this.layoutId = layoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached; the RecyclerView
        // attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return holder(view, viewType);
    }

    public abstract BaseViewHolder holder(View view, int viewType);
}
