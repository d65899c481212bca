/*
 * Hosts fragments in a pager paired with a tab strip, and keeps the selected position in step
 * between the two and across recreation. A subclass registers each page from initTabs through
 * addTab. initLayout calls that hook only after the pager and tab view are found, and hands the
 * filled list to the adapter afterwards. Swipes update the tab strip through onPageSelected and
 * tab taps move the pager through onTabChanged. Both record the position in mIndex, which is saved
 * under "index".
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

public abstract class BaseTabFragmentActivity extends BaseTopFragmentActivity implements
		ViewPager.OnPageChangeListener, TabView.OnTabListener {

	/**
	 * Pages in tab order, created in init. addTab appends here, so it needs init to have run
	 * first.
	 */
	private List<BaseFragment> mFragments;
	private ViewPager mVpPager;
	private TabView mTvTabHost;
	private int mIndex;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		if(savedInstanceState != null) {
			// Restores the last shown page; when the key is missing the result is 0, the first
			// tab.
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
		setContentView(R.layout.activity_base_tab);
		mVpPager = (ViewPager) findViewById(R.id.base_id_pager);
		mTvTabHost = (TabView) findViewById(R.id.base_id_tabview);
		initTabs();
		mVpPager.setOnPageChangeListener(this);
		mVpPager.setAdapter(new TabAdapter(getSupportFragmentManager(),
				mFragments));
		// Applied only after the adapter is set, because the pager has no pages before that.
		mVpPager.setCurrentItem(mIndex);
	}

	protected abstract void initTabs();

	@Override
	public void onTabChanged(int index) {
		mIndex = index;
		mVpPager.setCurrentItem(index);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		mIndex = index;
		mTvTabHost.setCurrentTab(index, false);
	}

	private View newTabView(int txtRes) {
		return (txtRes > 0) ? newTabView(getString(txtRes)) : null;
	}

	private View newTabView(String txt) {
		View indicator = LayoutInflater.from(this).inflate(
				R.layout.layout_base_tab_indicator, null);
		TextView tvName = (TextView) indicator
				.findViewById(R.id.base_tab_id_text);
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

	/**
	 * Builds the fragment from its class name. A null class, or one that does not extend
	 * BaseFragment, adds nothing, so the page list and the tab strip only ever grow together and
	 * keep the same length.
	 */
	public void addTab(String title, String cls, Bundle args) {
		if (cls != null) {
			Fragment fragment = Fragment.instantiate(this, cls, args);
			if (fragment instanceof BaseFragment) {
				mFragments.add((BaseFragment) fragment);
				mTvTabHost.addTab(newTabView(title), this);
			}
		}
	}
}
