/*
 * Fetches a topic, marks the previews the current user has already read, hands the topic on, then
 * saves it for that user. Read status comes from the inherited dataSource, and saving goes through
 * the channel data source.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.resp.TopicResponse;
import com.valrilio.kuaibao.android.data.bean.table.Topic;
import com.valrilio.kuaibao.android.data.source.Injection;

public class GetTopicHandler extends TDNewsHandler<TopicResponse> {

	public GetTopicHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		super.onHandle(evt);
		Topic topic = response.getData();
		// Read flags are set before the commit so that the receiver sees them.
		if(topic != null && ListUtil.isNotEmpty(topic.getSimpleObjectVoList()) && TDNewsApplication.mUser != null) {
			for(ContentPreview cp : topic.getSimpleObjectVoList()) {
				boolean isRead = dataSource.isReadStatus(TDNewsApplication.mUser.getId(), cp.getId());
				// Only read items are changed, so unread previews keep the status the server sent.
				if(isRead) {
					cp.setReadStatus(1);
				}
			}
		}
		evt.getFuture().commitComplete(response.getData());
		// Saving runs after the commit, so the receiver can get the topic before it is stored.
		// handleTopic needs a signed-in user and is called only then.
		if (TDNewsApplication.mUser != null) {
			handleTopic(response.getData());
		}
	}
	
	/**
	 * Fetches the channel data source on every call rather than holding it in a field.
	 */
	private void handleTopic(Topic topic) {
		Injection.provideChannelDataSource(mContext).saveTopic(topic, TDNewsApplication.mUser.getId());
	}
	
}
