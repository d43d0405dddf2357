// Stand-in for SmartRefreshLayout: a small working replacement written from this app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * What header/footer creators and listeners see of a refresh layout.
 */
public interface RefreshLayout {

    /**
     * Colour resources: the first is the header/footer background, the second their text colour.
     */
    void setPrimaryColorsId(int... colorIds);
}
