/*
 * Supplies one channel preview fragment per channel for a swiping main page and uses the channel
 * names as tab titles. Every list change goes through notifyDataSetChanged, and getItemPosition
 * answers POSITION_NONE, so the pager discards and rebuilds all pages after each change. refresh
 * and add(List) adopt the caller's list object, while addAll and clear work on the list the
 * adapter already holds.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.ui.fragment.ChannelContentPreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPageAdapter extends FragmentStatePagerAdapter {
	private List<Channel> mChannels = new ArrayList<Channel>();

	public MainPageAdapter(FragmentManager fm) {
		super(fm);;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Returns no title when the list is empty.
		return ListUtil.getCount(mChannels) > 0? mChannels.get(position).getChannelName() : null;
	}

	@Override
	public int getCount() {
		return ListUtil.getCount(mChannels);
	}

	@Override
	public Fragment getItem(int pos) {
		LogUtil.d("------> getItem.position=" + pos +",getCount=" +getCount() );
		Fragment fragment = null;
		// An out-of-range position is caught and logged, and the method then returns null instead
		// of throwing.
		if (mChannels != null && !ListUtil.isEmpty(mChannels)) {
			try {
				Channel channel = mChannels.get(pos);
				if (channel != null) {
					fragment = createAndAddFragment(channel);
				}
			} catch (Exception e) {
				LogUtils.e("------> 从列表获取对象失败，可能是数组越界 "+e.getMessage());
			}
		} else {
			LogUtils.e("------> 传入的频道列表参数为空 ");
		}
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		LogUtil.d("------> destoryItem.position=" + position +",object="+object+",getCount=" +getCount() );
		super.destroyItem(container, position, object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		return super.instantiateItem(container, pos);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager recreate each fragment after
		// notifyDataSetChanged, so reordered or replaced channels show up.
		return POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// A page's view is the root view of its fragment.
		return view == (((Fragment) obj).getView());
	}


	/** 清除所有新闻的频道Fragment的页面数据 */
	public void clear() {
		if (this.getCount() > 0) {
			mChannels.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 更新所有可滑动的页面列表。主要是服务器返回的频道数据进行对比后，不一样的重新构建生成。
	 * @param channels 可滑动的频道列表数据
	 */
	public void refresh(List<Channel> channels) {
		if (ListUtil.isNotEmpty(channels)) {
			// The adapter keeps the caller's list itself, so later add or remove calls change that
			// list too; an empty or null list is ignored.
			mChannels = channels;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 首次进入加载所有频道页面的初始化操作
	 */
	public void addAll(List<Channel> channels){

		if (!ListUtil.isEmpty(channels)) {
			if(TDNewsCst.DEBUG)
			   LogUtils.d("测试：getDatas().equals(channels)结果 = " + getDatas().equals(channels));
			// List.equals compares elements in order, so a reordered list counts as changed and is
			// copied in, while an identical list causes no refresh.
			if (!getDatas().equals(channels)) { //比较频道数据部分是否发生变化。
				mChannels.clear();
				mChannels.addAll(channels);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 频道排序或其他修改
	 */
	public void add(List<Channel> channels) {
		// The update is skipped when the two lists have equal hash codes, which List computes from
		// the elements in order; any list with a matching hash is treated as unchanged.
		if (ListUtil.isNotEmpty(channels) && (getDatas().hashCode() != channels.hashCode())) {
			mChannels = channels;
			notifyDataSetChanged();
		}
	}

	/** 添加新闻的频道Fragment */
	public void add(Channel channel) {
		// Adding a channel already present per equals does nothing, and removing an absent one
		// below does nothing either.
		if (channel != null && !mChannels.contains(channel)) {
			mChannels.add(channel);
			notifyDataSetChanged();
		}
	}

	/** 删除新闻的频道Fragment */
	public void remove(Channel channel) {
		if (channel != null && mChannels.contains(channel)) {
			mChannels.remove(channel);
			notifyDataSetChanged();
		}
	}

	/**
	 * 构建新闻的频道Fragment
	 * 
	 * @param channel
	 * @return
	 */
	private Fragment createAndAddFragment(Channel channel) {
		Fragment fragment = ChannelContentPreviewFragment.newInstance(channel);
		return fragment;
	}
	
	/**
	 * 获取频道列表
	 * @return
	 */
	public List<Channel> getDatas() {
		return mChannels;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	    super.destroyItem(container, position, object);
	}

}
