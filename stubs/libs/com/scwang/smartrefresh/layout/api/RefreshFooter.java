// Stand-in for SmartRefreshLayout: a small working replacement written from this app's callers.
package com.scwang.smartrefresh.layout.api;

/**
 * A footer shown below the content while loading more. Implementations are Views.
 */
public interface RefreshFooter {
    int STATE_PULL = 0;
    int STATE_RELEASE = 1;
    int STATE_LOADING = 2;
    int STATE_FINISHED = 3;
    int STATE_FAILED = 4;
    int STATE_NOTHING = 5;

    /**
     * Colour values (not resource ids): background, then text colour.
     */
    void setPrimaryColors(int... colors);

    /**
     * Shows one of the STATE_ values. Returns how many ms a finished/failed state stays shown.
     */
    int showState(int state);
}
