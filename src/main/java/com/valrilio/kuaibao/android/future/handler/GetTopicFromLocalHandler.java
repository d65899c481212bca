/*
 * Loads one page of a topic's cached content for the current user from the local user data source.
 * The request supplies the topic id, offset and limit. The page completes the future, or null does
 * when there is no request or no user id, and the base handler runs afterwards.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.req.TopicReq;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.UserLocalDataSource;

public class GetTopicFromLocalHandler extends LocalDefaultHandler {
	/**
	 * Obtained once in the constructor and reused for every event this handler handles.
	 */
	private UserLocalDataSource dataSource;
	public GetTopicFromLocalHandler(Context context) {
		super(context);
		this.dataSource = Injection.provideUserDataSource(context);
	}

	@Override
	public void onHandle(LocalEvent evt) throws Exception {
		TopicReq req = (TopicReq)evt.getData();
		if(req != null && TDNewsApplication.mUser.getId() != null) {
			evt.getFuture().commitComplete(dataSource.getTopicPageContent(TDNewsApplication.mUser.getId(), req.getTopicId(), req.getOffset(), req.getLimit()));
		}else{
			evt.getFuture().commitComplete(null);
		}
		super.onHandle(evt);
	}

}
