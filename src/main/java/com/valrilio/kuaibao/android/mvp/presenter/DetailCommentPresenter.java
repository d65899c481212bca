/*
 * Sends a user action on a comment from the detail screen and passes the response, with the item's
 * list position, to the DetailView.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.UserActionResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.DetailView;

public class DetailCommentPresenter extends Presenter<DetailView> {

	private Context context;
	private AgnettyFuture detailCommentAgnettyFuture;


	public DetailCommentPresenter(Context context) {
		this.context=context;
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
		// Cancels only the most recent request, because each userAction call overwrites this
		// field.
		if (detailCommentAgnettyFuture != null) {
			detailCommentAgnettyFuture.cancel();
			detailCommentAgnettyFuture=null;
		}
	}

	public void userAction(final int position, String objectId, int objectType, final int actionType) {
		// A captured local must be effectively final, so this one-element array lets the anonymous
		// listener reach a future that is known only after userAction returns. onFinish cancels
		// that future. If onFinish fires before the assignment below, the slot is still null and
		// nothing is cancelled.
		final AgnettyFuture[] ownFuture = new AgnettyFuture[1];
		detailCommentAgnettyFuture = TDNewsApplication.mNewHttpFuture.userAction(objectId, actionType, objectType,
				new TDNewsFutureListener(context) {
					public void onStart(AgnettyResult result) {
						super.onStart(result);
					};

					public void onComplete(AgnettyResult result) {
						UserActionResp resp = (UserActionResp) result.getAttach();
						if (resp != null) {
							getView().renderCommentData(resp,position);
						}
						super.onComplete(result);
					};

					public void onFinish() {
						super.onFinish();
						if (ownFuture[0] != null) {
							ownFuture[0].cancel();
						}
					};
				});
		ownFuture[0] = detailCommentAgnettyFuture;
	}
}
