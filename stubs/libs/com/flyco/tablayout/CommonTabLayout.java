// Stand-in for FlycoTabLayout: a small working replacement written from this app's callers.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Tabs of equal width built from tab entities (title, and icons when their ids are not 0).
 * Tapping a tab selects it and tells the listener; the caller moves its pages.
 */
public class CommonTabLayout extends FrameLayout {
    private final TabStrip strip;
    private ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private CheckedTextView[] tabs = new CheckedTextView[0];

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        entities = tabEntities;
        String[] titles = new String[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        tabs = strip.setTitles(titles, true, new TabStrip.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                showIcons();
            }
        });
        showIcons();
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabs.length) return;
        strip.select(position);
        showIcons();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.setListener(listener);
    }

    private void showIcons() {
        for (int i = 0; i < tabs.length; i++) {
            CustomTabEntity entity = entities.get(i);
            int icon = i == strip.getCurrent() ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }
}
