/*
 * Loads one page of talking records and hands the parsed TalkingRecordWrap to the view with
 * dataSucc, or calls dataFail on exception. The context, request handle field and view come from
 * BasePresenter.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.TalkingRecordWrap;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.base.BasePresenter;
import com.valrilio.kuaibao.android.mvp.view.TalkingRecordView;

public class TalkingRecordPresenter extends BasePresenter<TalkingRecordView> {

	public TalkingRecordPresenter(Context context) {
		super(context);
	}

	/**
	 * page and size go to the request unchanged, and each call replaces the stored handle in
	 * mFuture.
	 */
	public void getTalkingRecords(int page, int size) {
		mFuture = TDNewsApplication.mNewHttpFuture.talkingRecord(page, size, new TDNewsFutureListener(mContext) {

			@Override
			public void onException(AgnettyResult result) {
				getView().dataFail();
				super.onException(result);
			}

			@Override
			public void onComplete(AgnettyResult result) {
				TalkingRecordWrap trw = (TalkingRecordWrap) result.getAttach();
				// The attach is passed as is, even when null, so the view handles an empty result.
				getView().dataSucc(trw);
				super.onComplete(result);
			}

		});
	}
}
