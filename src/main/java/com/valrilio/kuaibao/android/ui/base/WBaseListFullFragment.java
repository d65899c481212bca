/*
 * Base for full-screen list fragments that keep their visible item previews in step with collect,
 * like and comment actions made elsewhere in the app. init works out item sizes from the screen
 * and subscribes the fragment to the default EventBus, and onDestroyView unsubscribes it. Between
 * the two, each HomeItemEvent delivered on the main thread updates the first matching preview in
 * mAdapter's data and redraws only that row. Subclasses must create mAdapter; until they do,
 * events are ignored.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.wanews.ctv.imageload.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class WBaseListFullFragment extends WBaseFullFragment implements BaseRecyclerAdapter.OnItemClickListener, XRefreshView.XRefreshViewListener {
	
	/** recycleView的适配器 */
	protected ContentPreRviewAdapter mAdapter;
	/** recycleView的布局 */
	protected LinearLayoutManager mLayoutM;

	/**
	 * Usable item width in pixels: screen width less the xxl padding on both sides, set in init.
	 */
	protected int itemWidth;
	
	protected int maxItemHeight;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Pair<Integer, Integer> screenSize = DensityUtil.getScreenWidth(mAct);
		// With a 1080 px wide screen and a 24 px padding this gives 1080 - 48 = 1032.
		itemWidth = screenSize.first - getResources().getDimensionPixelSize(R.dimen.padding_xxlsize) * 2;
		// Three quarters of the screen height, truncated; a 1920 px tall screen gives 1440.
		maxItemHeight = (int) (screenSize.second * 0.75f);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initViews() {
		mLayoutM = new LinearLayoutManager(mAct);
	}

	/**
	 * Events are ignored while the fragment is not marked visible to the user, so only the shown
	 * list reacts. The action type picks the change: 1 copies the collect flag, 2 copies the like
	 * flag and count, 10 adds one comment. Other types do nothing.
	 */
	public void onEventMainThread(HomeItemEvent event) {
		if (event == null || !getUserVisibleHint()) {
			return;
		}
		switch (event.getActionType()) {
		case 1: // 收藏或者取消收藏
			if (mAdapter != null && event.getObject() != null) {
				ObjectContent collCon = (ObjectContent) event.getObject();
				if (collCon != null) {
					List<ContentPreview> contentPreviews = mAdapter.getDatas();
					if (ListUtil.isNotEmpty(contentPreviews)) {
						int size = contentPreviews.size();
						for (int i = 0; i < size; i++) {
							ContentPreview currCont = contentPreviews.get(i);
							// The match is by id and the loop stops at the first hit, so only one
							// row is changed even if the list holds duplicates.
							if (collCon.getId().equals(currCont.getId())) {
								currCont.setHasCollect(collCon.getHasCollect());
								// i indexes the data list, so the adapter's start offset is added
								// to reach the matching row's position.
								mAdapter.notifyItemChanged(mAdapter.getStart() + i);
								break;
							}
						}
					}
				}
			}
			break;
		case 2: // 点赞或者取消赞
			if (mAdapter != null && event.getObject() != null) {
				ObjectContent likeCon = (ObjectContent) event.getObject();
				List<ContentPreview> cps = mAdapter.getDatas();
				if (ListUtil.isNotEmpty(cps)) {
					int size = cps.size();
					for (int i = 0; i < size; i++) {
						ContentPreview currCont = cps.get(i);
						if (likeCon.getId().equals(currCont.getId())) {
							currCont.setHasLike(likeCon.getHasLike());
							currCont.setLikeCount(likeCon.getLikeNum());
							mAdapter.notifyItemChanged(mAdapter.getStart() + i);
							break;
						}
					}
				}
			}
			break;
		case 10: // 评论
			if (mAdapter != null && event.getObjFj() != null) {
				String objId = (String) event.getObjFj();
				List<ContentPreview> ccps = mAdapter.getDatas();
				if (ListUtil.isNotEmpty(ccps)) {
					int size = ccps.size();
					for (int i = 0; i < size; i++) {
						ContentPreview currCont = ccps.get(i);
						if (objId.equals(currCont.getId())) {
							// The count is raised locally by one; the event carries only the
							// object id, not a new total.
							currCont.setCommentNum(currCont.getCommentNum() + 1);
							mAdapter.notifyItemChanged(mAdapter.getStart() + i);
							break;
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Balances the register call in init so the fragment stops getting events once its view is
		// gone.
		EventBus.getDefault().unregister(this);
	}
}
