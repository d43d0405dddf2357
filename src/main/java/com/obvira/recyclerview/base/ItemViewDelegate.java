/*
 * Contract for one RecyclerView item kind: which layout it uses, whether it handles an item at a
 * position, and how it binds that item.
 */
package com.obvira.recyclerview.base;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();
    boolean isForViewType(T item, int position);
    void convert(ViewHolder holder, T t, int position);

}
