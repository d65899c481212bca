/*
 * Merges unread feedback fetched from the server into the local FeedbackDao and tracks the newest
 * update time in PublishTimeDao. onHandle stores the unread items only when the local store
 * already holds messages for the user and a positive publish time was saved earlier. The first
 * fetch therefore stores nothing and just records the time for later calls. The fetched list,
 * possibly null, is handed to the future at the end on every path.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.FeedbackUnread;
import com.valrilio.kuaibao.android.data.bean.FeedbackUnreadList;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.resp.FeedbackRemoteResp;
import com.valrilio.kuaibao.android.data.bean.table.FeedbackMessage;
import com.valrilio.kuaibao.android.data.db.dao.FeedbackDao;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取远程（服务器）反馈信息
 */
public class GetFeedbackRemoteHandler extends TDNewsHandler<FeedbackRemoteResp> {

	private FeedbackDao mFeedbackDao;
	private PublishTimeDao mPublishTimeDao;
	private Context context;

	// 构造器
	public GetFeedbackRemoteHandler(Context context) {
		super(context);
		this.context = context;
		mFeedbackDao = TDNewsApplication.mDaoFactory.getFeedbackDao();
		mPublishTimeDao = TDNewsApplication.mDaoFactory.getPublishTimeDao();
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		super.onHandle(evt);

		FeedbackUnreadList feedbackUnreadList = response.getData();
		if (feedbackUnreadList != null) {
			//最新未读反馈更新时间 
			long updateTime = feedbackUnreadList.getUpdateTime();
			// feedbackDatabaseIsEmpty returns false when there is no user, but
			// getFeedbackPublishTime then yields 0, so the loop below is skipped.
			if (!feedbackDatabaseIsEmpty()) { //反馈库不为空
				List<FeedbackUnread> unreadDataList = feedbackUnreadList.getFeedBackVoList();
				//未读反馈信息列表不为空，且本地已有发布时间
				if (ListUtil.isNotEmpty(unreadDataList) && getFeedbackPublishTime() > 0) {
					for (int index = 0; index < unreadDataList.size(); index++) {
						FeedbackUnread unReadDataContent = unreadDataList.get(index);
						FeedbackMessage feedbackMessage = new FeedbackMessage();
						List<FeedbackMessage> feedbackMessagesList = new ArrayList<FeedbackMessage>();
						// msgTime is the device clock at insert, while msgServerTime keeps the
						// server's feedback time. Flag and object are both set to 0, the same flag
						// value feedbackDatabaseIsEmpty queries.
						feedbackMessage.setMsgTime(new Date().getTime()).setMsgServerTime(unReadDataContent.getFeedbackTime()).setMsgFlag(0).setMsgObject(0).setMsgDetail(unReadDataContent.getFeedbackContent());
						feedbackMessagesList.add(feedbackMessage);
						//保存到数据库
						if (TDNewsApplication.mUser != null) {
							mFeedbackDao.addFeedbackMessage(TDNewsApplication.mUser.getId(), feedbackMessage);
						}
					}
				}
			}
			// The time is recorded even on the first fetch, which is what allows items to be
			// stored on the next one.
			if (updateTime > 0) {
				setFeedbackPublishTime(updateTime);
			}
		}
		evt.getFuture().commitComplete(feedbackUnreadList);
	}

	/**
	 * 获取用户反馈未读消息的最新时间（更新时间）
	 */
	private long getFeedbackPublishTime() {
		long feedbackPublishTime = 0;
		if (TDNewsApplication.mUser != null && mPublishTimeDao != null) {
			PublishTime publishTime = mPublishTimeDao.getPublishTime(TDNewsApplication.mUser.getId());
			if (publishTime != null) {
				feedbackPublishTime = publishTime.getFeedbackPublishTime();
			}
		}
		return feedbackPublishTime;
	}

	/**
	 * 更新用户反馈未读消息的最新时间（更新时间）
	 */
	private void setFeedbackPublishTime(long feedbackPublishTime) {
		// Non-positive times are ignored, so this method never resets the stored time to 0.
		if (feedbackPublishTime > 0 && mPublishTimeDao != null) {
			PublishTime publishTime = new PublishTime();
			publishTime.setFeedbackPublishTime(feedbackPublishTime);
			if (TDNewsApplication.mUser != null) {
				publishTime.setUserId(TDNewsApplication.mUser.getId());
			}
			// Only the feedback time and the user id are set on the new PublishTime.
			mPublishTimeDao.addOrUpdatePublishTime("_feedback_publishTime", publishTime);
		}
	}

	/**
	 * feedback中的数据是否为空，为空是第一次加载
	 */
	private boolean feedbackDatabaseIsEmpty() {

		boolean empty = false;
		if (TDNewsApplication.mUser != null) {
			List<FeedbackMessage> feedbackMessageList = mFeedbackDao.findByObjectMSGFlag(TDNewsApplication.mUser.getId(), 0);
			// Empty means the DAO returned null or an empty list for flag 0.
			if (!ListUtil.isNotEmpty(feedbackMessageList)) {
				empty = true;
			}
		}
		return empty;
	}

}
