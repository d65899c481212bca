/*
 * Loads the newest comments for one object, page by page, and hands them to a ChannelListView. It
 * uses the mFuture and mContext inherited from BasePresenter.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.ECommentType;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.base.BasePresenter;
import com.valrilio.kuaibao.android.mvp.view.ChannelListView;
import com.valrilio.kuaibao.android.utils.ToastUtil;

import java.util.List;

public class CommentPresenter extends BasePresenter<ChannelListView<Comment>> {

	public CommentPresenter(Context pContext) {
		super(pContext);
	}
	
	/**
	 * 获取最新评论列表
	 */
	public void getLatestComments(String mChannelId, boolean mPushFlag, String objectId, int page) {
		// Fixes the page size at 15 comments and the sort order at ECommentType.LATEST.
		getComments(mChannelId, mPushFlag, objectId, page, 15, ECommentType.LATEST.getType());
	}
	
	/**
	 * 加载评论
	 */
	@SuppressWarnings("unchecked")
	private void getComments(String mChannelId, boolean mPushFlag, String objectId, int page, int page_comment_size, int sortType) {
			// Each call replaces the inherited mFuture, so only the latest comment page request is
			// tracked for cancellation.
			mFuture = TDNewsApplication.mNewHttpFuture.objectComments(mChannelId, mPushFlag, objectId, page, page_comment_size, sortType,
					new TDNewsFutureListener(mContext) {
	
						public void onComplete(AgnettyResult result) {
							// The attachment is cast unchecked and passed to renderData even when
							// null. onException instead shows a fixed error toast and does not
							// call renderData.
							List<Comment> list = (List<Comment>) result.getAttach();
							getView().renderData(list);
	
							super.onComplete(result);
						}
	
						public void onException(AgnettyResult result) {
							super.onException(result);
							ToastUtil.showToastCtmViewErr(mContext, "評論加載失敗...");
						};
	
						public void onFinish() {
							super.onFinish();
	
							getView().renderFinish();
						};
					});
	}
}
