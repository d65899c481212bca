/*
 * Serves a fixed list of BaseFragment pages to a ViewPager: the list order gives the tab positions
 * and the list size gives the tab count.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valrilio.kuaibao.android.ui.base.BaseFragment;

import java.util.List;

/**
 * Pager adapter over the tab pages of BaseTabFragment and BaseTabFragmentActivity.
 */
public class TabAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragments;

    public TabAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, not a copy.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
