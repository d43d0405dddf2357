/*
 * Click callback with the clicked view and the item's position.
 */
package com.obvira.adapter.recyclerview;

import android.view.View;

public interface OnItemListener {

    void onItem(View view, int position);
}
