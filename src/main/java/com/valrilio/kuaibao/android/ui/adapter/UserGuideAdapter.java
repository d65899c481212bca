/*
 * Supplies a ViewPager with one UserGuideFragment per background resource in the given array. Each
 * page is told its position, the total page count and its background, and every page gets the same
 * finish listener. A null array gives zero pages.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valrilio.kuaibao.android.ui.fragment.UserGuideFragment;

/**
 * 用户引导页适配器
 *
 */
public class UserGuideAdapter extends FragmentPagerAdapter {

  private int[] mBackgrouds;
  private UserGuideFragment.OnFinishListener mListener;

  public UserGuideAdapter(FragmentManager fm, int[] backgrouds, UserGuideFragment.OnFinishListener listener) {
    super(fm);
    this.mBackgrouds = backgrouds;
    this.mListener = listener;
  }

  @Override public Fragment getItem(int position) {
    return mBackgrouds == null ? null
        : UserGuideFragment.newInstance(position, mBackgrouds.length, mBackgrouds[position],
            mListener);
  }

  @Override public int getCount() {
    return mBackgrouds == null ? 0 : mBackgrouds.length;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
  }
}
