/*
 * Base activity that adds Facebook link sharing on top of the swipe-back base. init builds a
 * ShareDialog wired to a CallbackManager, with this object as the result callback. onFacebookShare
 * records a start event and shows the dialog, and the dialog's outcome comes back through
 * onSuccess, onError or onCancel on this same object. onActivityResult has to forward results to
 * mCallbackManager for any of those callbacks to fire. mShareContentId links a share request to
 * its outcome events and to the server share log, whose result returns through onShareLogSuccess
 * or onShareLogFailure.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.ESdkType;
import com.valrilio.kuaibao.android.cst.enums.EShareType;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.listener.IShareLogResult;
import com.valrilio.kuaibao.android.ui.listener.OnShareListener;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.v2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 带有分享的基类页面
 * 
 */
public abstract class WBaseShareSwipeBackActivity extends BaseSwipeBackActivity implements IAnalytics,
		OnShareListener, FacebookCallback<Sharer.Result>, IShareLogResult {

	private static final String TAG = "WBaseShareSwipeBackActivity";
	protected CallbackManager mCallbackManager;
	/**
	 * Id of the item being shared. It is set from the first extra value of onFacebookShare and
	 * kept until a later share supplies one, so outcome callbacks report the most recent id.
	 */
	protected String mShareContentId;
	/**
	 * Plain-text share message converted from the application's HTML share text.
	 */
	protected String mShareContent;
	protected ShareDialog mFacebookShareDialog;// 调用Facebook Sdk 分享新闻
	protected Colorful mColorful;
	protected ProgressHUBDialog mLoading;

	/**
	 * Writes to the debug log only when TDNewsCst.DEBUG is set; otherwise the call does nothing.
	 */
	private void logT(String logStr) {
		if (TDNewsCst.DEBUG)
			LogUtils.d(TAG + ">>>>>> " + logStr);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		mFacebookShareDialog = new ShareDialog(mAct);// 实例化Facebook Sdk
		mLoading = ProgressHUBDialog.createDialog(mAct);
		// The callback manager must exist before registerCallback below, which binds the dialog's
		// results to this activity.
		mCallbackManager = CallbackManager.Factory.create();

		// 设置回调接口
		mFacebookShareDialog.registerCallback(mCallbackManager, this);// 注册Facebook
																		// 分享结果回调

		mShareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();

		// Falls back to the resource prefix text when the application share text converts to an
		// empty string.
		if (TextUtils.isEmpty(mShareContent)) {
			mShareContent = Html.fromHtml(getString(R.string.share_facebook_content_prefix)).toString();
		}
	}

	@Override
	public void onFacebookShare() {
		logT("调试：onFacebookShare。。。");
	}

	@Override
	public void onLineShare() {
		logT("调试：onLineShare。。。");
	}

	@Override
	public void onOtherShare() {
		logT("调试：onOtherShare。。。");
	}

	@Override
	public void onEmailShare() {
		logT("调试：onEmailShare。。。");
	}

	@Override
	public void onCloseShare() {
		logT("调试：onCloseShare。。。");
	}

	@Override
	public void onFacebookShare(String title, String url, String description, String... values) {

		// Without a logged-in user no share starts: the user is routed to login and
		// mShareContentId keeps its old value.
		if (TDNewsApplication.mUser == null) {
			DispatchManager.goLogin(this, 512);
		} else {

			// Only the first extra value is read; with none, the id from an earlier share stays in
			// place.
			if (values != null && values.length > 0) {
				mShareContentId = values[0];
			}

			logT("调试：分享内容ID ＝ " + mShareContentId);

			Map<String, String> mEventMap = new HashMap<String, String>();
			// objId is left out of the start event when no id is known, while src and status are
			// always sent.
			if (!TextUtils.isEmpty(mShareContentId)) {
				mEventMap.put("objId", mShareContentId);
			}
			mEventMap.put("src", "facebook");
			mEventMap.put("status", "start");
			EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(), mEventMap);

			final ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
			shareBuilder.setContentTitle(title);
			shareBuilder.setContentDescription(description);

			// The link URL is set only for a non-blank url, so a blank url gives a share with only
			// a title and a description.
			if (StringUtil.isNotBlank(url)) {
				shareBuilder.setContentUrl(StringUtil.isNotBlank(url) ? Uri.parse(url) : null);
			}

			// Shows the dialog; its result reaches onSuccess, onError or onCancel once
			// onActivityResult passes it to mCallbackManager.
			mFacebookShareDialog.show(shareBuilder.build());
		}
	}

	/**
	 * Posts a link directly through ShareApi without showing the dialog. Its outcome goes only to
	 * the local anonymous callback, which just logs, so no analytics event or shareLog call
	 * follows. A blank title is skipped rather than set.
	 */
	protected void sendFacebook(String title, String url, String description) {
		final ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
		if (StringUtil.isNotBlank(title)) {
			shareBuilder.setContentTitle(title);
		}

		shareBuilder.setContentDescription(description);
		if (StringUtil.isNotBlank(url)) {
			shareBuilder.setContentUrl(StringUtil.isNotBlank(url) ? Uri.parse(url) : null);
		}

		ShareApi.share(shareBuilder.build(), new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				logT("------> ShareApi " + result.getPostId());
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
				logT("------> ShareApi " + error.getMessage());
			}
		});
	}

	/**
	 * 分享成功
	 */
	@Override
	public void onSuccess(com.facebook.share.Sharer.Result result) {
		// The server share log is sent on every success callback, even when no post id comes back.
		// Its result returns through this object's IShareLogResult methods.
		shareLog(EShareType.CONTENT.getValue(), mShareContentId, ESdkType.FACEBOOK.getName(), WBaseShareSwipeBackActivity.this);
		Map<String, String> mEventMap = new HashMap<String, String>();
		// A success with a null result or blank post id is recorded with status cancel, so the
		// status depends on whether Facebook returned a post id.
		if (result != null && StringUtil.isNotBlank(result.getPostId())) {
			logT("------> onFacebook.share.onSuccess= " + result.getPostId());
			mEventMap.put("status", "success");
		} else {
			mEventMap.put("status", "cancel");
		}

		if (StringUtil.isNotBlank(mShareContentId)) {
			mEventMap.put("objId", mShareContentId);
		}

		EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId(), mEventMap);
	}

	/**
	 * 分享出错
	 */
	@Override
	public void onError(FacebookException error) {
		logT("调试：onError-->话题列表分享内容ID ＝ " + mShareContentId);
		Map<String, String> mEventMap = new HashMap<String, String>();
		mEventMap.put("src", "facebook");
		mEventMap.put("status", "error");
		// error.toString() carries the exception class and message into the event's msg field.
		mEventMap.put("msg", error.toString());
		if (!TextUtils.isEmpty(mShareContentId)) {
			mEventMap.put("objId", mShareContentId);
		}
		EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(), mEventMap);
	}

	/**
	 * 取消分享
	 */
	@Override
	public void onCancel() {
		logT("调试：onCancel-->话题列表分享内容ID ＝ " + mShareContentId);
		Map<String, String> mEventMap = new HashMap<String, String>();
		mEventMap.put("src", "facebook");
		mEventMap.put("status", "cancel");
		if (!TextUtils.isEmpty(mShareContentId)) {
			mEventMap.put("objId", mShareContentId);
		}
		EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId(), mEventMap);

	}

	/***
	 * 分享内容日志
	 * 
	 * @param type
	 *            分享类型
	 * @param objectId
	 *            分享目标ID
	 * @param shareDst
	 *            第三方渠道分享开放标识
	 */
	private void shareLog(final int type, final String objectId, final String shareDst,
			final IShareLogResult shareLogResult) {
		// Each request gets its own anonymous listener with its own isSuccess flag. The flag turns
		// true only in onComplete, so a request that finishes without completing reports failure
		// to shareLogResult in onFinish.
		TDNewsApplication.mNewHttpFuture.shareLog(type, objectId, shareDst, new TDNewsFutureListener(this) {

			private boolean isSuccess = false;

			@Override
			public void onComplete(AgnettyResult result) {
				isSuccess = true;
				super.onComplete(result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (shareLogResult != null) {
					if (isSuccess) {
						shareLogResult.onShareLogSuccess();
					} else {
						shareLogResult.onShareLogFailure();
					}
				}
			}
		});
	}

	@Override
	public void onShareLogSuccess() {
		logT("onShareLogSuccess");
	}

	@Override
	public void onShareLogFailure() {
		logT("onShareLogFailure");
	}

	/**
	 * Every activity result goes to the Facebook callback manager after the superclass handles it.
	 * The null check covers results that arrive before init has run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * facebook sdk
		 */
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

}
