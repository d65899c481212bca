/*
 * Drives the comment detail screen and reports each outcome to the attached CommentDetailView. It
 * loads one comment with its second-level replies, posts a reply to a comment and sends a user
 * action on a comment. Every request goes through TDNewsApplication.mNewHttpFuture with a listener
 * bound to the application context. The returned future replaces mFuture, which destroy cancels.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.UserAction;
import com.valrilio.kuaibao.android.data.bean.resp.SendCommentResp;
import com.valrilio.kuaibao.android.data.bean.resp.UserActionResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.CommentDetailView;

public class CommentDetailPresenter extends Presenter<CommentDetailView<Comment>> {

	private AgnettyFuture mFuture;
	private Context mContext;
	
	public CommentDetailPresenter(Context pContext) {
		mContext = pContext;
	}
	
	@Override
	public void initialize() {
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {
		if (mFuture != null) {
			mFuture.cancel();
			mFuture = null;
		}
	}
	
	/**
	 * 获取二级评論列表
	 */
	public final void getSubComments(String id){
		// Only a SendCommentResp with code 200 counts as success. A null result or null attachment
		// triggers neither the success nor the error callback, so commentListLoadFinish in
		// onFinish is the only signal the view gets.
		mFuture = TDNewsApplication.mNewHttpFuture.commentDetail(id, new TDNewsFutureListener(mContext.getApplicationContext()) {
			@Override
			public void onComplete(AgnettyResult result) {
				if (result != null) {
					if (result.getAttach() != null) {
						SendCommentResp commentResp = (SendCommentResp) result.getAttach();
						if(commentResp != null && commentResp.getCode() == 200){
							Comment comment =  commentResp.getData();
							getView().commentListLoadSucc(comment);
						}else{
							getView().commentListErr();
						}
					}
				}
				super.onComplete(result);
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				getView().commentListErr();
			}

			public void onFinish() {
				super.onFinish();
				getView().commentListLoadFinish();
			};

		});
	}
	
	/**
	 * 回复评论
	 */
	public final void replyComment(String objId, String commentId, final String comment){
		// The arguments are passed on in this order: object id, reply text, then the id of the
		// comment being replied to. A response with any code other than 200 is dropped without
		// telling the view.
		mFuture = TDNewsApplication.mNewHttpFuture.objectComment(objId,comment,commentId,new TDNewsFutureListener(mContext.getApplicationContext()) {

			public void onStart(AgnettyResult result) {
				super.onStart(result);
			}

			public void onComplete(AgnettyResult result) {
				if (result != null) {
					if (result.getAttach() != null) {
						SendCommentResp sendCommentResp = (SendCommentResp) result.getAttach();
						if(sendCommentResp != null){
							if(sendCommentResp.getCode() == 200){
								getView().commentCommitSucc(sendCommentResp.getData());
							}
						}
					}
				}
				super.onComplete(result);
			}

			public void onFinish() {
				super.onFinish();
			};
		});
	}
	
	/**
	 * Delegates with position -1, which commentZanSucc then receives in place of a row position.
	 */
	public void userAction(String objectId, int objectType, int actionType) {	
		userAction(-1, objectId, objectType, actionType);
	}
	
	public void userAction(final int position, String objectId, int objectType, final int actionType) {
		mFuture = TDNewsApplication.mNewHttpFuture.userAction(objectId, actionType, objectType,
				new TDNewsFutureListener(mContext.getApplicationContext()) {
					public void onStart(AgnettyResult result) {
						super.onStart(result);
					};

					public void onComplete(AgnettyResult result) {
						// The cast runs before the null check, so a null attachment only skips the
						// view call. position is handed back unchanged so the view can match the
						// result to its item.
						UserActionResp resp = (UserActionResp) result.getAttach();
						if (resp != null) {
							UserAction userAction = resp.getData();
							getView().commentZanSucc(userAction, position);
						}
						super.onComplete(result);
					};

					public void onFinish() {
						super.onFinish();
					};
				});
	}
}
