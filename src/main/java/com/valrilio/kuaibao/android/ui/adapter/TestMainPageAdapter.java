/*
 * Feeds a ViewPager one TestViewpagerRecycleviewFragment per Channel, using the channel names as
 * page titles. Because getItemPosition always returns POSITION_NONE, each notifyDataSetChanged
 * after a mutation makes the pager drop and recreate every page. The channel list starts empty.
 * refresh and add(List) replace it with the caller's own list instance, while addAll copies into
 * the current one.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.ui.fragment.test.TestViewpagerRecycleviewFragment;

import java.util.ArrayList;
import java.util.List;

public class TestMainPageAdapter extends FragmentStatePagerAdapter {

  private List<Channel> mChannels = new ArrayList<Channel>();

  public TestMainPageAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public CharSequence getPageTitle(int position) {
    // Returns null as the title while there are no channels.
    return ListUtil.getCount(mChannels) > 0 ? mChannels.get(position).getChannelName() : null;
  }

  @Override public int getCount() {
    return ListUtil.getCount(mChannels);
  }

  @Override public Fragment getItem(int pos) {
    LogUtil.d("------> getItem.position=" + pos + ",getCount=" + getCount());
    Fragment fragment = null;
    // Positions at or beyond the channel count yield no fragment.
    if (ListUtil.getCount(mChannels) > pos) {
      Channel channel = mChannels.get(pos);
      fragment = createAndAddFragment(channel);
    }
    return fragment;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    LogUtil.d("------> destoryItem.position=" + position + ",object=" + object + ",getCount="
        + getCount());
    super.destroyItem(container, position, object);
  }

  @Override public Object instantiateItem(ViewGroup container, int pos) {
    return super.instantiateItem(container, pos);
  }

  /**
   * POSITION_NONE marks every existing page as gone, so the pager rebuilds all pages instead of
   * keeping fragments for channels that have shifted.
   */
  @Override public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override public boolean isViewFromObject(View view, Object obj) {
    //Fragment bound to the given object
    return view == ((Fragment) obj).getView();
  }

  @Override public void destroyItem(View container, int position, Object object) {
    super.destroyItem(container, position, object);
  }

  public void clear() {
    if (getCount() > 0) {
      mChannels.clear();
      notifyDataSetChanged();
    }
  }

  public void refresh(List<Channel> channels) {
    if (ListUtil.isNotEmpty(channels)) {
      // Stores the caller's list itself, so later clear, add and remove calls change that list
      // too. A null or empty list is ignored.
      this.mChannels = channels;
      notifyDataSetChanged();
    }
  }

  public void addAll(List<Channel> channels) {
    // List.hashCode depends on the elements, so a list with the same channels in the same order is
    // skipped, including the current list itself. Skipping it also keeps clear() from emptying the
    // source before copying from it.
    if (ListUtil.isNotEmpty(channels) && this.getDatas().hashCode() != channels.hashCode()) {
      this.mChannels.clear();
      this.mChannels.addAll(channels);
      notifyDataSetChanged();
    }
  }

  public void add(List<Channel> channels) {
    // 如果同一个集合，Hashcode 相同
    if (ListUtil.isNotEmpty(channels) && this.getDatas().hashCode() != channels.hashCode()) {
      // Unlike addAll, this adopts the caller's list instance instead of copying into the current
      // one.
      this.mChannels = channels;
      notifyDataSetChanged();
    }
  }

  public void add(Channel channel) {
    // Duplicates are detected through contains, which uses Channel.equals.
    if (channel != null && !mChannels.contains(channel)) {
      mChannels.add(channel);
      notifyDataSetChanged();
    }
  }

  public void remove(Channel channel) {
    if (channel != null && mChannels.contains(channel)) {
      mChannels.remove(channel);
      notifyDataSetChanged();
    }
  }

  private Fragment createAndAddFragment(Channel channel) {

    Fragment fragment = TestViewpagerRecycleviewFragment.newInstance(channel);

    return fragment;
  }

  public List<Channel> getDatas() {
    return mChannels;
  }
}
