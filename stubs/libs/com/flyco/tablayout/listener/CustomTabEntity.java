// Stand-in for FlycoTabLayout: a small working replacement written from this app's callers.
package com.flyco.tablayout.listener;

/**
 * One tab of a CommonTabLayout. An icon id of 0 means no icon.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
