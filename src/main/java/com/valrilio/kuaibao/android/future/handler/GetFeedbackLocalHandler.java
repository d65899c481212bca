/*
 * Serves one page of locally stored feedback messages for the current user, taking the page number
 * and size from the BasePageRequest event data and completing the future with the FeedbackDao
 * result.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.req.BasePageRequest;
import com.valrilio.kuaibao.android.data.db.dao.FeedbackDao;

/**
 * 获取本地（数据库）反馈信息
 */
public class GetFeedbackLocalHandler extends LocalDefaultHandler {

	private FeedbackDao mFeedbackDao = TDNewsApplication.mDaoFactory.getFeedbackDao();

	public GetFeedbackLocalHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(LocalEvent evt) throws Exception {
		BasePageRequest req = (BasePageRequest) evt.getData();

		if (req != null && TDNewsApplication.mUser != null) {

			evt.getFuture().commitComplete(mFeedbackDao.getMessagesPage(TDNewsApplication.mUser.getId(), req.getPageNumber(), req.getPageSize()));

		} else {
			// A missing request or a null TDNewsApplication.mUser fails the future with an
			// exception that has no message.
			evt.getFuture().commitException(null, new Exception());

		}
	}

}
