/*
 * Shows a vertical list of twenty made-up ContentPreview items. When a tapped row matches channel
 * "129", type 3 and show style 10, it embeds a VideoNativeFragment inside that row. onCreate
 * builds the layout manager, wires the RecyclerView and adapter in initView, then fills the
 * adapter's list in testData, which needs the adapter to exist already. mPlayerVp and
 * mPlayerContainer remember the row and FrameLayout that currently host the player, so the next
 * tap can detach them first, and mPlayer keeps the player the fragment reports. The refresh and
 * load-more callbacks do nothing.
 */
package com.valrilio.kuaibao.android.ui.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.google.android.youtube.player.YouTubePlayer;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.fragment.VideoNativeFragment;
import com.valrilio.kuaibao.android.v2.R;

import java.util.ArrayList;
import java.util.List;

public class TestRecycleviewActivity extends Activity implements
		BaseRecyclerAdapter.OnItemClickListener,
		XRefreshView.XRefreshViewListener {
	/**
	 * 刷新列表
	 */
	private RecyclerView recyclerView;
	/**
	 * 平移类型适配器
	 */
	protected ContentPreRviewAdapter mAdapter;
	/**
	 * 平移类型管理器
	 */
	protected LinearLayoutManager mLayoutM;

	/**
	 * 当前播放的播放器
	 */
	private YouTubePlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_activity_recycleview);

		// Created before initView because initView hands it to the RecyclerView.
		mLayoutM = new LinearLayoutManager(this);

		initView();

		testData();
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(mLayoutM);

		// The adapter starts with null data; testData later fills the list returned by getDatas().
		mAdapter = new ContentPreRviewAdapter(this, null);
		recyclerView.setAdapter(mAdapter);

		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// The cast below holds because the animator was just set to a DefaultItemAnimator, which
		// is a SimpleItemAnimator; turning off change animations stops a rebound row from playing
		// a change animation.
		recyclerView.getItemAnimator().setRemoveDuration(260);

		((SimpleItemAnimator) recyclerView.getItemAnimator())
				.setSupportsChangeAnimations(false);

		mAdapter.setOnItemClickListener(this);
	}

	/** 加载模拟数据 */
	private void testData() {
		List<ContentPreview> vList = new ArrayList<>();
		ContentPreview cp = null;
		// Indexes 0, 1 and 2 each get their own id, title and image; indexes 3 to 19 all fall to
		// the default branch, so 17 of the 20 items are identical. Every item gets channel "129",
		// type 3 and show style 10, so every row passes the check in setOnItemClick.
		for (int i = 0; i < 20; i++) {
			cp = new ContentPreview();
			cp.setChannelId("129");
			cp.setType(3);
			cp.setShowStyle(10);
			cp.webNameStr="Youtube";
			cp.createTimeStr="2016-12-09";
			switch (i) {
			case 0:
				cp.setId("Y_UmWdcTrrc");
				cp.setTitle("YouTube Collection");
				cp.setCreatedAt(136000L);
				cp.setImgUrl("http://pic.sc.chinaz.com/files/pic/pic9/201509/apic15069.jpg");
				break;
			case 1:
				cp.setId("1KhZKNZO8mQ");
				cp.setTitle("GMail Tap");
				cp.setCreatedAt(136000L);
				cp.setImgUrl("http://pics.sc.chinaz.com/files/pic/pic9/201508/apic14052.jpg");
				break;
			case 2:
				cp.setId("UiLSiqyDf4Y");
				cp.setTitle("Chrome Multitask");
				cp.setCreatedAt(96000L);
				cp.setImgUrl("http://file03.16sucai.com/2015/09/2015m4otokzkzc5.jpg");
				break;
			default:
				cp.setId("re0VRK6ouwI");
				cp.setTitle("Google Fiber");
				cp.setCreatedAt(124000L);
				cp.setImgUrl("http://img02.tooopen.com/images/20160408/tooopen_sy_158723161481.jpg");
				break;
			}
			vList.add(cp);
		}
		// Replaces the contents of the adapter's existing list in place instead of giving the
		// adapter a new list.
		mAdapter.getDatas().clear();
		mAdapter.getDatas().addAll(vList);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore(boolean isSlience) {

	}

	@Override
	public void setOnItemClick(BaseRecyclerAdapter adapter, View v) {
		// The adapter position counts leading header rows, so getStart() is subtracted to index
		// the data: a tap on adapter position 3 with a start of 1 reads item 2. A negative
		// difference means a header row was tapped, and the tap is ignored.
		int vPos = recyclerView.getChildAdapterPosition(v);
		int hPos = mAdapter.getStart();
		if ((vPos - hPos) < 0) {
			return;
		}
		int position = vPos - hPos;

		ContentPreview cp = (ContentPreview) adapter.getItem(position);
		if (cp != null && cp.getChannelId().equals("129")
				&& cp.getType() == 3
				&& cp.getShowStyle() == 10) {//是Youtube视频

			// 处理点击事件
			if (mPlayerVp != null && mPlayerContainer != null) {// 重置刷新容器状态，防止出现多个YoutubeFragment的情况
				// Detaches the container added by the previous tap, so at most one player
				// container sits in the list.
				mPlayerVp.removeView(mPlayerContainer);//移除上一个出现的视频
			}

			// The tapped item view is cast to ViewGroup so the new container can be appended to
			// it.
			ViewGroup vp = (ViewGroup) v;
			mPlayerVp = vp;
			FrameLayout layout = new FrameLayout(this);
			// The container gets a fixed id because the transaction below places the fragment by
			// that id; it is added to the row and recorded before the commit.
			layout.setId(R.id.view_player_container);//在新闻列表里显示youtube视频的控件
			layout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,//
					ViewGroup.LayoutParams.WRAP_CONTENT));
			vp.addView(layout);// 在新闻列表里显示youtubeFragment
			mPlayerContainer = layout;
			// 初始化youtube
			VideoNativeFragment fragment = VideoNativeFragment.newInstance(cp);
			// The fragment receives the same row and container that the activity tracks.
			fragment.setmPlayerVp(vp);
			fragment.setmPlayerContainer(layout);
			fragment.setListener(new VideoNativeFragment.CurrPlayerListener() {
				@Override
				public void getCurrPlayer(YouTubePlayer player) {
					// Holds the last player the fragment reported for this activity instance.
					mPlayer = player;
				}

				@Override
				public void resetViewAutoPull() {
				}
			});
			// replace swaps out any fragment already attached to the container with this id before
			// adding the new one.
			getFragmentManager().beginTransaction()//
					.replace(layout.getId(), fragment)//
					.commit();
		}
	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double offset, int offsetY) {

	}

	/****************************** Youtube End ***************************/
	/**
	 * 承载播放器的列表项
	 */
	private ViewGroup mPlayerVp;
	/**
	 * 播放器容器
	 */
	private FrameLayout mPlayerContainer;

	public void caclAppBarHgt(int endY) {

	}
}
