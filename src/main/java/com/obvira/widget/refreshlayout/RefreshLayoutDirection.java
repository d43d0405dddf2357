/*
 * Refresh directions, each tied to an integer code, with a lookup from code back to constant.
 */
package com.obvira.widget.refreshlayout;

/**
 * 方向的枚举类
 */
public enum RefreshLayoutDirection {
    TOP(0), BOTTOM(1), BOTH(2);

    private int mValue;

    private RefreshLayoutDirection(int value) {
        mValue = value;
    }

    /**
     * Scans the constants in declaration order. Unmatched codes fall back to BOTH, e.g. 5 → BOTH.
     */
    public static RefreshLayoutDirection getFromInt(int value) {
        for (RefreshLayoutDirection mode : RefreshLayoutDirection.values()) {
            if (mode.mValue == value) {
                return mode;
            }
        }
        return BOTH;
    }
}
