/*
 * A plain RecyclerView holder that keeps only its row view and adds nothing of its own.
 */
package com.obvira.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder an ItemViewDelegate fills.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
