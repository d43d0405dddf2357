// Stand-in for SmartRefreshLayout: a small working replacement written from this app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * A header shown above the content. Implementations are Views.
 */
public interface RefreshHeader {

    /**
     * Colour values (not resource ids): background, then text colour.
     */
    void setPrimaryColors(int... colors);
}
