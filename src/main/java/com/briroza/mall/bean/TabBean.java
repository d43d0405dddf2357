package com.briroza.mall.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A text-only tab for CommonTabLayout: it has no icons, so both icon ids are 0.
 */
public class TabBean implements CustomTabEntity {
    public String title;

    public TabBean(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
