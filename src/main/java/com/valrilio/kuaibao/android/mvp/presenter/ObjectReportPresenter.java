/*
 * Sends a report about an object to the server and shows its progress on a view that is an
 * Activity or a support Fragment. objectReport first finds the hosting Activity. Every callback
 * then touches the view only while that Activity exists and is not finishing. An analytics event
 * is logged at request start, and the request handle is cancelled and cleared both on finish and
 * in destroy.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.BaseView;

public class ObjectReportPresenter extends Presenter<BaseView>{

	private Context mContext;
	private AgnettyFuture mSendReportFuture;
	/**
	 * Activity found from the view. It stays null when the view is neither an Activity nor a
	 * Fragment, and then the view callbacks are skipped.
	 */
	private Activity mAct;
	
	public ObjectReportPresenter(Context context){
		mContext = context;
	}
	
	public void objectReport(String objectId,String content,int type){
		// The Activity is resolved from the current view, so setView must come before
		// objectReport.
		if (getView() instanceof Activity) {
			mAct = (Activity) getView();
		}else if (getView() instanceof Fragment) {
			mAct = ((Fragment)getView()).getActivity();
		}
		mSendReportFuture = TDNewsApplication.mNewHttpFuture.objectReport(objectId, content, type, new TDNewsFutureListener(mContext){
			
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				// UI updates are skipped once the hosting Activity is finishing.
				if(getView() != null && (mAct != null) && !mAct.isFinishing()){
					getView().showLoading();
				}
				/**
				 * 统计举报
				 */
				FlurryAgent.onEvent(EAnalyticsEvent.REPORT_ACTION.getEventId());
			}
			
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				if(getView() != null && (mAct != null) && !mAct.isFinishing()){
					getView().onSuccess();
				}
			}
			
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				if(getView() != null && (mAct != null) && !mAct.isFinishing()){
					getView().onFailure();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Clearing the handle at finish means a later destroy has nothing left to cancel
				// for this request.
				if (mSendReportFuture != null) {
					mSendReportFuture.cancel();
					mSendReportFuture = null;
				}
			}
		});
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
		// The view is called without a null check, so setView must have been called before
		// destroy.
		getView().hideLoading();
		if (mSendReportFuture != null) {
			mSendReportFuture.cancel();
			mSendReportFuture = null;
		}
	}

}
