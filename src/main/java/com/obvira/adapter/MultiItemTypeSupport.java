/*
 * Maps a position and item to a view type, and a type to a layout.
 */
package com.obvira.adapter;

/**
 * 同一Adapter中展示不同类型的View，用于支持同一个RecyclerView需要多种item view的需求
 */
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int viewType, T data);

    int getViewTypeCount();

    int getItemViewType(int position, T data);
}
