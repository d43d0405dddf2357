package com.briroza.mall.feature.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.briroza.mall.feature.home.ScrollAbleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeFragment's pager: one ScrollAbleFragment per tab. The tab strip takes the titles itself.
 * A state adapter, so pages rebuilt by setData replace the old fragments instead of reusing them.
 */
public class ScrollAbleViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<ScrollAbleFragment> fragments = new ArrayList<>();

    public ScrollAbleViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<ScrollAbleFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // After setData every page is new, so the old ones are all dropped on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
