// Stand-in for AlertView: a small working replacement written from this app's callers.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /**
     * o is the AlertView. position counts the item buttons from 0 (destructive ones first);
     * the cancel button gives -1.
     */
    void onItemClick(Object o, int position);
}
