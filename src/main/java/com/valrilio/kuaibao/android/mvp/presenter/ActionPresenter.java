/*
 * Sends a user's like, not-interested, collect and comment actions on news items to the server and
 * applies the results. Each public method starts a request on TDNewsApplication.mNewHttpFuture and
 * stores its handle in the inherited mFuture. In the listener's onStart it records one analytics
 * event through onEvent, with separate maps for Flurry, WANEWS and Google Analytics. On success,
 * like and collect update a fresh ObjectContent copy, can broadcast a HomeItemEvent on EventBus,
 * and save the state locally for a logged-in user. Not-interested deletes the preview locally, and
 * comment results go to the ConPreView. The presenter owns a CollectPresenter, and destroy tears
 * it down along with itself.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.cst.enums.EObjectType;
import com.valrilio.kuaibao.android.cst.enums.EUserActionType;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.UserAction;
import com.valrilio.kuaibao.android.data.bean.resp.SendCommentResp;
import com.valrilio.kuaibao.android.data.bean.resp.UserActionResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.base.BasePresenter;
import com.valrilio.kuaibao.android.mvp.view.ConPreView;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActionPresenter extends BasePresenter<ConPreView> {
	//-------------------------------data-------------------------------

	/**
	 * 收藏presenter
	 */
	private CollectPresenter collectPresenter;
	/**
	 * 事件bus
	 */
	private EventBus mEventBus;
	/**
	 * Local channel store: like and collect states are saved here per user id, and previews marked
	 * not interesting are deleted from it.
	 */
	private ChannelLocalDataSource dataSource;

	//-------------------------------constructor-------------------------------

	public ActionPresenter(Context context) {
		super(context);
		mEventBus = EventBus.getDefault();
		// Private CollectPresenter, used only to drop local collect records after a successful
		// uncollect; destroy() destroys it too.
		collectPresenter = new CollectPresenter(context);
		dataSource = Injection.provideChannelDataSource(context);
	}

	//-------------------------------event-------------------------------

	/**
	 * 喜欢事件
	 * @param object       从bean中找出喜欢关注的条目，之前需要检查
	 * @param isXyEvent    是否同步xyEvent数据
	 * @param clsName
	 */
	public final void onLike (Object object, final boolean isXyEvent, final String clsName) {
		// A null item is ignored silently: no toast, no request and no event.
		if (object == null) {
			return;
		}

		// Works on a new ObjectContent filled from the caller's object, so the like changes below
		// land on this copy and reach the rest of the app through the HomeItemEvent and the local
		// store.
		final ObjectContent oc = new ObjectContent();
		if (object instanceof ContentPreview) {
			LogUtils.d("测试：对象继承cp");
			ContentPreview cp = (ContentPreview)object;
			oc.setId(cp.getId());
			oc.setHasLike(cp.getHasLike());
			oc.setLikeNum(cp.getLikeCount());
		}else {
			LogUtils.d("测试：对象继承oc");
			// Any object that is not a ContentPreview is cast to ObjectContent, so another type
			// fails here with ClassCastException.
			ObjectContent content = (ObjectContent) object;
			oc.setId(content.getId());
			oc.setHasLike(content.getHasLike());
			oc.setLikeNum(content.getLikeNum());
		}

		LogUtils.d("测试：点赞前：" + oc.getLikeNum() + "--条");
		// An item that is already liked gets only the tip toast and no request is sent, so a like
		// cannot be undone through this method.
		if (1 == oc.getHasLike()) {
			ToastUtil.showToastCtmViewRight(mContext, mContext.getString(R.string.channel_item_like_tip));
		} else {
			// Sends a GOOD action on a NEWS object; the listener keeps oc, isXyEvent and clsName
			// from this call.
			mFuture = TDNewsApplication.mNewHttpFuture.userAction(oc.getId(), EUserActionType.GOOD.getType(), EObjectType.NEWS.getType(), new TDNewsFutureListener(mContext) {

				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
					// The event is logged when the request starts, before the server answers, so a
					// failed like is still counted. The Flurry map stays empty. WANEWS gets objId
					// only for a non-blank id, plus name and action. Google Analytics gets screen,
					// label, category UI and action click.
					ActionPresenter.this.onEvent(mContext.getApplicationContext(), EAnalyticsEvent.OBJECT_LIKE_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
						{
							put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
								{
								}
							});
							put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
								{
									if (StringUtil.isNotBlank(oc.getId())) {
										put("objId", oc.getId());
									}
									put("name", clsName);
									put("action", EAnalyticsEvent.OBJECT_LIKE_ACTION.getEventId());
								}
							});
							put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
								{
									put(EGoogleAnalyticsKEY.SCREEN.getName(), clsName);
									put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_LIKE_ACTION.getEventId());
									put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
									put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
								}
							});
						}
					});
				}

				@Override
				public void onComplete(AgnettyResult result) {
					// The attachment is cast to UserActionResp, and the action payload is read
					// only when a response is present.
					UserActionResp resp = (UserActionResp) result.getAttach();
					UserAction action = resp != null ? resp.getData() : null;
					//多次点赞时提示错误，但实际上脏需要修改对象。
					if (resp != null && resp.getCode() == 2002) {
						// Code 2002 is treated as a like that already exists: the copy is marked
						// liked and raised by one without a server count, so 7 becomes 8.
						oc.setHasLike(1);
						oc.setLikeNum(oc.getLikeNum() + 1);
						if(isXyEvent){
							// Action 2 on HomeItemEvent carries the updated like state to EventBus
							// subscribers.
							mEventBus.post(new HomeItemEvent().setAction(2).setObject(oc));
						}
						ToastUtil.showToastCtmViewRight(mContext, mContext.getString(R.string.channel_item_like_tip));
					}else {
						// On code 200 the server's count replaces the local one instead of adding
						// one, so the copy follows the server even if the preview count was out of
						// date.
						if (action != null && resp.getCode() == 200) {
							oc.setLikeNum(action.getNum());
							oc.setHasLike(1);
							LogUtils.d("测试：点赞后：" + oc.getLikeNum() + "--条");
							if (isXyEvent) {
								mEventBus.post(new HomeItemEvent().setAction(2).setObject(oc));
							}
							// Saving locally needs a logged-in user with a non-empty id; otherwise
							// only the event is posted.
							if (TDNewsApplication.mUser != null && !TextUtils.isEmpty(TDNewsApplication.mUser.getId())) {
								String userId = TDNewsApplication.mUser.getId();
								dataSource.saveLike(oc, userId);
							}
						}
						super.onComplete(result);
					}
				}
			});
		}
	}

	/**
	 * 不感兴趣事件
	 * @param cp
	 * @param isXyEvent
	 */
	public final void onDel (final ContentPreview cp, boolean isXyEvent, final String clsName) {
		// Sends a NOTINTERESTED action for the preview; cp must be non-null because its id is read
		// before any request is made.
		mFuture = TDNewsApplication.mNewHttpFuture.userAction(cp.getId(), EUserActionType.NOTINTERESTED.getType(), EObjectType.NEWS.getType(), new TDNewsFutureListener(mContext) {

			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				// Uses the same three-source analytics layout as onLike, under the not-interested
				// event id.
				ActionPresenter.this.onEvent(mContext.getApplicationContext(), EAnalyticsEvent.CHANNEL_CONTENT_LIST_ITEM_NOINTEREST_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
					{
						put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
							{
							}
						});
						put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
							{
								if (StringUtil.isNotBlank(cp.getId())) {
									put("objId", cp.getId());
								}
								put("name", clsName);
								put("action", EAnalyticsEvent.CHANNEL_CONTENT_LIST_ITEM_NOINTEREST_ACTION.getEventId());
							}
						});
						put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
							{
								put(EGoogleAnalyticsKEY.SCREEN.getName(), clsName);
								put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.CHANNEL_CONTENT_LIST_ITEM_NOINTEREST_ACTION.getEventId());
								put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
								put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
							}
						});
					}
				});
			}

			@Override
			public void onComplete(AgnettyResult result) {
				// Here the base handler runs first, before the response is examined.
				super.onComplete(result);

				UserActionResp resp = (UserActionResp) result.getAttach();

				// The attachment must be a non-null UserActionResp, and only code 200 removes the
				// preview locally.
				if (resp.getCode() == 200) {
					int r = dataSource.deleteContentPreviewById(cp);
					LogUtils.d("测试------> 删除["+cp.getIndex() + cp.getTitle() + "]结果＝" + r);
					if (isXyEvent) {
						// Action 5 tells subscribers to drop this preview. It is posted through
						// EventBus.getDefault(), the same bus that mEventBus holds.
						EventBus.getDefault().post(new HomeItemEvent().setAction(5).setObject(cp));
					}
				}
			}
		});
	}

	/**
	 * 收藏事件
	 * @param object    从bean中找出喜欢关注的条目，之前需要检查
	 * @param isList    是否从列表
	 * @param isXyEvent 收藏状态是否自己进行修改，
	 */
	public final void onCollect(final Object object, final boolean isList, final boolean isXyEvent, final String clsName) {
		if(object == null) {
			return;
		}
		// As in onLike, state is tracked on a fresh copy, but here its likeNum field holds the
		// collect count.
		final ObjectContent oc = new ObjectContent();
		if (object instanceof ContentPreview) {
			ContentPreview cp = (ContentPreview)object;
			oc.setId(cp.getId());
			oc.setHasCollect(cp.getHasCollect());
			oc.setLikeNum(cp.getCollectNum());
		}else {
			ObjectContent content = (ObjectContent) object;
			oc.setId(content.getId());
			oc.setHasCollect(content.getHasCollect());
			// An ObjectContent supplies no count here, so its count starts at 0, and an uncollect
			// leaves it at 0.
			oc.setLikeNum(0);
		}

		String objectId = oc.getId();
		// Captured before the request, so every callback sees the state at click time even after
		// onComplete toggles oc.
		int hasCollect = oc.getHasCollect();

		String httpMethod = "POST";
		// The HTTP verb picks the operation: POST adds a collect, and DELETE removes an existing
		// one (hasCollect 1).
		if (hasCollect == 1) {
			httpMethod = "DELETE";
		}
		mFuture = TDNewsApplication.mNewHttpFuture.collect(httpMethod, objectId, EObjectType.NEWS.getType(), new TDNewsFutureListener(mContext) {
			// Per-request flag set in onComplete and read in onFinish; it stays false unless the
			// server reported success.
			boolean isSuccess = false;
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				ActionPresenter.this.onEvent(mContext.getApplicationContext(), EAnalyticsEvent.OBJECT_COLLECT_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
					{
						put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
							{
							}
						});
						put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
							{
								if (StringUtil.isNotBlank(objectId)) {
									put("objId", objectId);
								}
								put("name", clsName);
								put("action", EAnalyticsEvent.OBJECT_COLLECT_ACTION.getEventId());
							}
						});
						put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
							{
								put(EGoogleAnalyticsKEY.SCREEN.getName(), clsName);
								put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_COLLECT_ACTION.getEventId());
								put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
								put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
							}
						});
					}
				});
			}

			public void onComplete(AgnettyResult result) {
				// A null attachment leaves the state unchanged; otherwise it must be a Boolean
				// that tells whether the change took effect.
				if(result.getAttach() != null) {
					//达到操作目的
					boolean collectResult = (Boolean) result.getAttach();
					if(collectResult) {
						isSuccess = true;

						// hasCollect holds the state before the request, so 0 means this request
						// was an add.
						if (hasCollect == 0) {
							oc.setLikeNum(oc.getLikeNum() + 1);
							oc.setHasCollect(1);
							ToastUtil.showToastCtmViewRight(mContext, R.string.collect_add_success_tip);
						} else {
							// An uncollect lowers the count by one with a floor of zero, so 3
							// becomes 2 while 0 or 1 becomes 0.
							oc.setLikeNum(oc.getLikeNum()-1 <= 0?0:oc.getLikeNum()-1);
							oc.setHasCollect(0);
							ToastUtil.showToastCtmViewRight(mContext, R.string.collect_cancel_success_tip);
						}

						// Action 1 broadcasts the new collect state and count on the event bus.
						if(isXyEvent) {
							mEventBus.post(new HomeItemEvent().setAction(1).setObject(oc));
						}
						if (TDNewsApplication.mUser != null && !TextUtils.isEmpty(TDNewsApplication.mUser.getId())) {
							String userId =TDNewsApplication.mUser.getId();
							// The state is saved only for a logged-in user with an id, as in
							// onLike.
							dataSource.saveCollect(oc, userId);
						}
					}

				}
				super.onComplete(result);
			}

			public void onException(AgnettyResult result) {
				// Failure toasts appear only outside lists, and the add or cancel message is
				// chosen from the state at click time.
				if(!isList) {
					ToastUtil.toast(mContext, hasCollect==0?R.string.collect_add_failure_tip:R.string.collect_cancel_failure_tip);
				}
				super.onException(result);
			}

			public void onFinish() {
				// After a successful uncollect of an item with an id, the matching local collect
				// record is removed as well.
				if(isSuccess && hasCollect == 1 && !TextUtils.isEmpty(oc.getId())) {
					List<String> ids = new ArrayList<>();
					ids.add(oc.getId());
					collectPresenter.deleteLocalCollectData(ids);
				}
				super.onFinish();
			}
		});
	}

	/**
	 * 提交评论
	 * @param objectId
	 * @param content
	 * @param commentId
	 */

	public final void commitCommentApi (final String objectId, final String content, final String commentId, final String clsName) {
		// Posts the comment text on objectId, with commentId passed through unchanged.
		mFuture = TDNewsApplication.mNewHttpFuture.objectComment(objectId, content, commentId, new TDNewsFutureListener(mContext) {

			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				ActionPresenter.this.onEvent(mContext.getApplicationContext(), EAnalyticsEvent.OBJECT_COMMENT_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
					{
						put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
							{
							}
						});
						put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
							{
								if (StringUtil.isNotBlank(objectId)) {
									put("objId", objectId);
								}
								put("action", EAnalyticsEvent.OBJECT_COMMENT_ACTION.getEventId());
								put("name", clsName);
							}
						});
						put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
							{
								put(EGoogleAnalyticsKEY.SCREEN.getName(), clsName);
								put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_COMMENT_ACTION.getEventId());
								put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
								put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
							}
						});
					}
				});
			}

			@Override
			public void onComplete(AgnettyResult result) {
				// The attachment goes to the view as a SendCommentResp, together with the
				// commented objectId.
				getView().commentSucc((SendCommentResp) result.getAttach(), objectId);
				super.onComplete(result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				getView().commentFinish();
			}
		});
	}

	@Override
	public void destroy() {
		// The base class cleans up first, then the CollectPresenter created in the constructor is
		// destroyed.
		super.destroy();
		if (collectPresenter != null) {
			collectPresenter.destroy();
		}
	}
}
