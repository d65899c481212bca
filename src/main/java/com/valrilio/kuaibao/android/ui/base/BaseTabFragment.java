/*
 * Shows child fragments in a ViewPager and keeps a TabView strip in step with it. initLayout sets
 * the layout and lets the subclass add tabs through initTabs. It then attaches a TabAdapter over
 * the collected fragments and restores the selected index. Tab taps move the pager through
 * onTabChanged, page changes update the strip through onPageSelected, and both record the index,
 * which is saved in the instance state under "index".
 */
package com.valrilio.kuaibao.android.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrilio.kuaibao.android.base.R;
import com.valrilio.kuaibao.android.ui.adapter.TabAdapter;
import com.valrilio.kuaibao.android.ui.widget.TabView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment extends BaseTopFragment implements ViewPager.OnPageChangeListener, TabView.OnTabListener {

    private ViewPager mVpPager;

    private TabView mTvTabHost;

    private List<BaseFragment> mFragments;

    private int mIndex;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // On a fresh start mIndex stays 0, so the first page is shown.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("index", 0);
        }
        mFragments = new ArrayList<BaseFragment>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mIndex);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_base_tab);

        mVpPager = (ViewPager) findViewById(R.id.base_id_pager);
        mTvTabHost = (TabView) findViewById(R.id.base_id_tabview);

        // Tabs are added before the adapter is set, so the adapter starts with every fragment.
        // setCurrentItem then restores the saved page.
        initTabs();

        mVpPager.setOnPageChangeListener(this);
        mVpPager.setAdapter(new TabAdapter(getChildFragmentManager(), mFragments));
        mVpPager.setCurrentItem(mIndex);
    }

    @Override
    public void onTabChanged(int index) {
        mIndex = index;
        mVpPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Recording the index here as well keeps the saved state right when the user swipes
        // instead of tapping a tab.
        mIndex = index;
        mTvTabHost.setCurrentTab(index, false);
    }

    private View newTabView(int txtRes)  {
        // Ids of 0 or below give null.
        return  txtRes > 0 ? newTabView(getString(txtRes)) : null;
    }

    private View newTabView(String txt) {
        View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.layout_base_tab_indicator, null);
        TextView tvName = (TextView) indicator.findViewById(R.id.base_tab_id_text);
        tvName.setText(txt);
        return indicator;
    }

    public void addTab(int txtRes, String cls) {
        addTab(getString(txtRes), cls, null);
    }

    public void addTab(String title, String cls) {
        addTab(title, cls, null);
    }

    public void addTab(int txtRes, String cls, Bundle args) {
        addTab(getString(txtRes), cls, args);
    }

    public void addTab(String title, String cls, Bundle args) {
        // A null class name adds nothing. A class that is not a BaseFragment is instantiated but
        // dropped with no tab added, so tabs and fragments stay paired one to one.
        if (cls != null) {
            Fragment fragment = Fragment.instantiate(getActivity(), cls, args);
            if (fragment instanceof BaseFragment) {
                mFragments.add((BaseFragment) fragment);
                mTvTabHost.addTab(newTabView(title), this);
            }
        }
    }

    protected abstract void initTabs();
}
