/*
 * Loads message data for a message screen and passes it to the view. The constructor starts a
 * background lookup of the logged-in user's stored PublishTime. Its message publish time becomes
 * the "since" value of the unread-count and unread-list requests, and 0 is sent until the lookup
 * finishes or when no user or record exists. Every request goes through the application's shared
 * HTTP future, and its handle goes into one field, so each new request replaces the previous
 * handle. A list response moves the in-memory publish time forward and splits messages into system
 * and event groups: one group is rendered and the other is broadcast.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;
import android.webkit.WebView;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.SimpleMessage;
import com.valrilio.kuaibao.android.data.bean.SimpleMessageWrap;
import com.valrilio.kuaibao.android.data.db.dao.MessageDao;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;
import com.valrilio.kuaibao.android.mvp.view.IWebContentView;
import com.valrilio.kuaibao.android.mvp.view.MessageListView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 类说明: 消息推送web页面 - Presenter
 * 
 */
public class MessagePresenter extends Presenter<MessageListView> {

	/**
	 * Handle of the most recently started request. Each request method overwrites it, and destroy
	 * cancels whatever it holds at that moment.
	 */
	private AgnettyFuture mAgnettyFuture;
	private MessageDao mMessageDao;
	private PublishTimeDao mPublishTimeDao;
	private Context mContext;
	/**
	 * Per-user publish-time record loaded by the constructor's background lookup. It is null until
	 * that lookup succeeds, and it stays null when there is no user or no stored record.
	 * renderData moves its message publish time forward in memory.
	 */
	private PublishTime mPushPublishTime;
	/**
	 * Source of the token passed to the UI-thread continuation that stores the loaded PublishTime.
	 */
	private CancellationTokenSource mCancel;

	public MessagePresenter(Context context) {
		mContext = context;
		mMessageDao = TDNewsApplication.mDaoFactory.getMessagesDao();
		mPublishTimeDao = TDNewsApplication.mDaoFactory.getPublishTimeDao();
		mCancel = new CancellationTokenSource();
		// The lookup is asynchronous, so a request made right after construction may still find
		// mPushPublishTime null and send 0.
		getPublishTimeByUserId();
	}

	private void getPublishTimeByUserId() {
		// With no user, or a blank user id, no lookup is started and mPushPublishTime stays null.
		if (TDNewsApplication.mUser != null && !StringUtil.isBlank(TDNewsApplication.mUser.getId())) {
			// The DAO read runs on a Bolts background thread. Its result is handed to the
			// continuation below, which runs on the UI thread.
			Task.callInBackground(new Callable<PublishTime>() {
				@Override
				public PublishTime call() throws Exception {
					if (mPublishTimeDao != null) {
						PublishTime pt = mPublishTimeDao.getPublishTime(TDNewsApplication.mUser.getId());
						if (pt != null) {
							return pt;
						}
					}
					return null;
				}
			}).onSuccess(new Continuation<PublishTime, Object>() {
				@Override
				public Object then(Task<PublishTime> ct) throws Exception {
					// Stored on the UI thread through Task.UI_THREAD_EXECUTOR. It can be null when
					// the DAO has no record for this user.
					mPushPublishTime = ct.getResult();
					return null;
				}
			}, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
		}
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
		// Only the handle currently held is cancelled; a request whose handle was overwritten by a
		// later call is no longer reachable from here.
		if (mAgnettyFuture != null) {
			mAgnettyFuture.cancel();
			mAgnettyFuture = null;
		}
	}

	/**
	 * Asks the server how many messages are unread since the stored publish time. The count is
	 * saved in preferences and then broadcast as an int, in that order.
	 */
	public void getMessageUnreadCount() {
		// 0 is used when the user's publish time has not been loaded.
		long messagePublishTime = 0;
		if (mPushPublishTime != null) {
			messagePublishTime = mPushPublishTime.getMessagePublishTime();
		}

		mAgnettyFuture = TDNewsApplication.mNewHttpFuture.getMsgUnreadCount(messagePublishTime,
				new AgnettyFutureListener(mContext) {
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						//存储信息内容未读数
						TDNewsApplication.mPrefer.setMessageUnreadContentCount((Integer) result.getAttach());
						//发送广播
						DispatchManager.sendBroadcast(mContext,
								"com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION",
								((Integer) result.getAttach()).intValue());
					}
				});
	}

	/**
	 * Fetches unread messages newer than the stored publish time. firstRequest decides whether the
	 * full-screen loading indicator is shown and hidden, and it is also passed to
	 * stopRefreshLoading so the view knows which kind of load ended. msgType picks the group the
	 * view receives in renderData.
	 */
	public void getMessageList(final boolean firstRequest, final int msgType) {
		long messagePublishTime = 0;
		if (mPushPublishTime != null) {
			messagePublishTime = mPushPublishTime.getMessagePublishTime();
		}

		mAgnettyFuture = TDNewsApplication.mNewHttpFuture.getMsgUnreadList(messagePublishTime,
				new AgnettyFutureListener(mContext) {
					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						if (firstRequest) {
							getView().showLoading();
						}
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						if (firstRequest) {
							getView().hideLoading();
						}
						// Called for both first and refresh requests, so the view can end
						// whichever loading state is active.
						getView().stopRefreshLoading(firstRequest);
					}

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						if (firstRequest) {
							getView().hideLoading();
						}
						getView().stopRefreshLoading(firstRequest);
						// Loading state is cleared before rendering, so the view leaves the
						// loading state even when renderData receives nothing to show.
						renderData(result, msgType);
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						if (firstRequest) {
							getView().hideLoading();
						}
						getView().stopRefreshLoading(firstRequest);

					}

				});
	}


	/**
	 * 从本地分页获取消息
	 */
	public void getMessageListFromLocal(final boolean firstRequest, int offset, int limit, int msgType) {
		// Reads a page of stored messages by offset, limit and msgType through the same HTTP
		// future object. The handle replaces any earlier one in mAgnettyFuture.
		mAgnettyFuture = TDNewsApplication.mNewHttpFuture.getMsgFromLocal(offset, limit, msgType, new AgnettyFutureListener(mContext) {
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				getView().stopRefreshLoading(firstRequest);
				getView().renderDataFromLocal((List<SimpleMessage>) result.getAttach(), firstRequest);
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				getView().stopRefreshLoading(firstRequest);
				// On failure the view still gets a render call with null, so it can settle the
				// page it asked for.
				getView().renderDataFromLocal(null, firstRequest);
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				// This path only stops the refresh indicator and makes no render call, unlike the
				// exception path.
				getView().stopRefreshLoading(firstRequest);
			}
		});
	}

	/**
	 * Downloads a body and merges it into an HTML template: "$body" in innerHtml is replaced by
	 * the downloaded text, and the result is loaded into the holder's WebView.
	 */
	public void getWebContent(String url, final MessageListAdapter.Holder holder, final String innerHtml) {
		mAgnettyFuture = TDNewsApplication.mNewHttpFuture.getWebBodyContent(url, new AgnettyFutureListener(mContext) {
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				// 占位符替换
				if (result.getAttach() != null) {
					// String.replace swaps every occurrence. For example, template "<p>$body</p>"
					// with body "Hi" becomes "<p>Hi</p>", and a template without "$body" is loaded
					// unchanged.
					String replaceString = innerHtml.replace("$body", (String) result.getAttach());
					// Loads the merged HTML as UTF-8 with an empty base URL and no history URL.
					holder.webView.loadDataWithBaseURL("", replaceString, "text/html", "UTF-8", null);
				}
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
			}
		});
	}


	/**
	 * Same download-and-merge as the holder variant, but it writes into a WebView passed in
	 * directly.
	 */
	public void getWebContent(String url, final WebView webView, final String innerHtml) {
		mAgnettyFuture = TDNewsApplication.mNewHttpFuture.getWebBodyContent(url, new AgnettyFutureListener(mContext) {
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				// 占位符替换
				if (result.getAttach() != null) {
					String replaceString = innerHtml.replace("$body", (String) result.getAttach());
					webView.loadDataWithBaseURL("", replaceString, "text/html", "UTF-8", null);
				}
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
			}
		});
	}

	/**
	 * Hands the raw body to the view without a template, which requires a view that implements
	 * IWebContentView.
	 */
	public void getWebContent(String url) {
		mAgnettyFuture = TDNewsApplication.mNewHttpFuture.getWebBodyContent(url, new AgnettyFutureListener(mContext) {
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				if (result.getAttach() != null) {
					getWebContentView().renderWebContent((String) result.getAttach());
				}
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
			}
		});
	}

	/**
	 * Moves the stored publish time up to the server's update time, so the next request asks only
	 * for newer messages. It then partitions the messages by type.
	 */
	private void renderData(AgnettyResult result, int msgType) {
		if (result != null && result.getAttach() != null) {
			SimpleMessageWrap wrap = (SimpleMessageWrap) result.getAttach();
			//设置发布时间
			if (mPushPublishTime != null) {
				// Only the in-memory record changes here, and only when it was loaded; otherwise
				// the update time is dropped.
				mPushPublishTime.setMessagePublishTime(wrap.getUpdateTime());
			}

			//获取消息List
			List<SimpleMessage> msgList = wrap.getSimpleMsgList();
			if (ListUtil.isNotEmpty(msgList)) {
				//0 为系统消息, 其他为关注事件
				List<SimpleMessage> systemMessageList = new ArrayList<SimpleMessage>();
				List<SimpleMessage> eventMesssageList = new ArrayList<SimpleMessage>();
				// Example: message types [0, 3, 0] give two system messages and one event message.
				for (int i = 0; i < msgList.size(); i++) {
					if (msgList.get(i).getMsgType() == 0) {
						systemMessageList.add(msgList.get(i));
					} else {
						eventMesssageList.add(msgList.get(i));
					}
				}
				//0为系统消息, 其他为事件消息; 另一类通过广播发送
				if (msgType == 0) {
					DispatchManager.sendBroadcast(mContext,
							"com.valrilio.kuaibao.android.action.MESSAGE_EVENT_CONTENT_ACTION", eventMesssageList);
					getView().renderData(systemMessageList);
				} else {
					getView().renderData(eventMesssageList);
					DispatchManager.sendBroadcast(mContext,
							"com.valrilio.kuaibao.android.action.MESSAGE_SYSTEM_CONTENT_ACTION", systemMessageList);
				}
			} else {
				// An empty list and a missing result both render null, so the view's renderData
				// must accept null.
				getView().renderData(null);
			}
		} else {
			getView().renderData(null);
		}
	}

	/**
	 * A plain cast: if the view does not implement IWebContentView, it throws ClassCastException.
	 */
	public IWebContentView getWebContentView() {
		return (IWebContentView) getView();
	}
}
