// Stand-in for FlycoTabLayout: a small working replacement written from this app's callers.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tap on a tab that was not selected. */
    void onTabSelect(int position);

    /** A tap on the tab that is already selected. */
    void onTabReselect(int position);
}
