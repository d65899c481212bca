/*
 * Facebook share flow built on the top fragment activity. init wires a ShareDialog to a
 * CallbackManager with this object as the result callback, onFacebookShare logs a start event and
 * shows the dialog, and onSuccess, onError and onCancel record the outcome. Every analytics event
 * goes through onEvent with one map per analytics source, keyed by the Flurry, WANEWS and Google
 * Analytics source names, so each backend receives its own fields. mShareContentId links the
 * request to its outcome events and to the server share log. onActivityResult must forward results
 * to mCallbackManager for any outcome callback to fire.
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
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.cst.enums.ESdkType;
import com.valrilio.kuaibao.android.cst.enums.EShareType;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.listener.IShareLogResult;
import com.valrilio.kuaibao.android.ui.listener.OnShareListener;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 带有分享的基类页面
 * 
 */
public abstract class WBaseShareTopActivity extends BaseTopFragmentActivity implements OnShareListener,
		FacebookCallback<Sharer.Result>, IShareLogResult {

	protected CallbackManager mCallbackManager;
	/**
	 * Set from the first extra value of onFacebookShare and kept until a later share supplies one;
	 * the outcome callbacks read it.
	 */
	protected String mShareContentId;
	protected String mShareContent;
	protected ShareDialog mFacebookShareDialog;// 调用Facebook Sdk 分享新闻
	protected ProgressHUBDialog mLoading;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		mFacebookShareDialog = new ShareDialog(mAct);// 实例化Facebook Sdk
		mLoading = ProgressHUBDialog.createDialog(mAct);
		// Created before registerCallback below, which needs it to route the dialog's results to
		// this activity.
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

	/**
	 * The no-argument share hooks only write debug logs; subclasses may override them.
	 */
	@Override
	public void onFacebookShare() {
		TDNewsUtil.dbgLog("调试：onFacebookShare。。。");
	}

	@Override
	public void onLineShare() {
		LogUtils.d("调试：onLineShare。。。");
	}

	@Override
	public void onOtherShare() {
		LogUtils.d("调试：onOtherShare。。。");
	}

	@Override
	public void onEmailShare() {
		LogUtils.d("调试：onEmailShare。。。");
	}

	@Override
	public void onCloseShare() {
		LogUtils.d("调试：onCloseShare。。。");
	}

	@Override
	public void onFacebookShare(String title, String url, String description, final String... values) {

		// Without a logged-in user the share is not started: the user is routed to login and
		// mShareContentId keeps its previous value.
		if (TDNewsApplication.mUser == null) {
			DispatchManager.goLogin(this, 512);
		} else {
			if (values != null && values.length > 0) {
				mShareContentId = values[0];
			}

			TDNewsUtil.dbgLog("调试：分享内容ID ＝ " + mShareContentId);
			// Start event. Flurry gets the source and status; WANEWS gets the object id, event id
			// and mClaName; Google Analytics gets the screen, label, category UI and action click.
			onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(),
					new HashMap<String, Map<String, String>>() {
						{
							put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
								{
									put("src", "facebook");
									put("status", "start");
								}
							});
							put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
								{
									// objId is read from values directly rather than from
									// mShareContentId, and it is omitted when no extra value was
									// passed.
									if (values != null && values.length > 0)
										put("objId", values[0]);

									put("action", EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId());
									put("name", mClaName);
								}
							});
							put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
								{
									put(EGoogleAnalyticsKEY.SCREEN.getName(), mClaName);
									put(EGoogleAnalyticsKEY.LABEL.getName(),
											EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId());
									put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
									put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
								}
							});
						}
					});

			final ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
			shareBuilder.setContentTitle(title);
			shareBuilder.setContentDescription(description);
			// The link URL is set only for a non-blank url; otherwise only the title and
			// description are shared.
			if (StringUtil.isNotBlank(url)) {
				shareBuilder.setContentUrl(StringUtil.isNotBlank(url) ? Uri.parse(url) : null);
			}

			// The dialog's outcome reaches onSuccess, onError or onCancel through
			// mCallbackManager.
			mFacebookShareDialog.show(shareBuilder.build());
		}
	}

	/**
	 * 分享成功
	 */
	@Override
	public void onSuccess(final Sharer.Result result) {
		TDNewsUtil.dbgLog("调试：onSuccess-->话题列表分享内容ID ＝ " + mShareContentId);
		// The server share log is sent on every success callback, before the analytics event. Its
		// result returns through onShareLogSuccess or onShareLogFailure.
		shareLog(EShareType.CONTENT.getValue(), mShareContentId, ESdkType.FACEBOOK.getName(), WBaseShareTopActivity.this);

		onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId(),
				new HashMap<String, Map<String, String>>() {
					{
						put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
							{
								// A null result or blank post id is reported to Flurry as status
								// cancel, not success.
								if (result != null && StringUtil.isNotBlank(result.getPostId())) {
									LogUtils.d("------> onFacebook.share.onSuccess= " + result.getPostId());
									put("status", "success");
								} else {
									put("status", "cancel");
								}
							}
						});
						put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
							{
								if (StringUtil.isNotBlank(mShareContentId)) {
									put("objId", mShareContentId);
								}

								put("action", EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId());
								put("name", mClaName);
							}
						});
						put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
							{
								put(EGoogleAnalyticsKEY.SCREEN.getName(), mClaName);
								put(EGoogleAnalyticsKEY.LABEL.getName(),
										EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId());
								// Unlike the start event, the outcome events use category UX and
								// set no Google Analytics action.
								put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
							}
						});
					}
				});
	}

	/**
	 * 分享出错
	 */
	@Override
	public void onError(final FacebookException error) {
		TDNewsUtil.dbgLog("调试：onError-->话题列表分享内容ID ＝ " + mShareContentId);

		// The top-level event id is the generic share action, while the WANEWS action and the
		// Google Analytics label carry the failure action id.
		onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(),
				new HashMap<String, Map<String, String>>() {
					{
						put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
							{
								put("src", "facebook");
								put("status", "error");
								// error.toString() puts the exception class and message into the
								// Flurry msg field.
								put("msg", error.toString());
							}
						});
						put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
							{
								if (StringUtil.isNotBlank(mShareContentId)) {
									put("objId", mShareContentId);
								}

								put("action", EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_FAILURE_ACTION.getEventId());
								put("name", mClaName);
							}
						});
						put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
							{
								put(EGoogleAnalyticsKEY.SCREEN.getName(), mClaName);
								put(EGoogleAnalyticsKEY.LABEL.getName(),
										EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_FAILURE_ACTION.getEventId());
								put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
							}
						});
					}
				});

	}

	/**
	 * 取消分享
	 */
	@Override
	public void onCancel() {
		TDNewsUtil.dbgLog("调试：onCancel-->话题列表分享内容ID ＝ " + mShareContentId);
		// On cancel, Flurry gets only src and status, while WANEWS and Google Analytics carry the
		// cancel action id and mClaName.
		onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId(),
				new HashMap<String, Map<String, String>>() {
					{
						put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
							{
								put("src", "facebook");
								put("status", "cancel");
							}
						});
						put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
							{
								if (StringUtil.isNotBlank(mShareContentId)) {
									put("objId", mShareContentId);
								}

								put("action", EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId());
								put("name", mClaName);
							}
						});
						put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
							{
								put(EGoogleAnalyticsKEY.SCREEN.getName(), mClaName);
								put(EGoogleAnalyticsKEY.LABEL.getName(),
										EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId());
								put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
							}
						});
					}
				});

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
		// The listener's isSuccess flag turns true only in onComplete, so a request that finishes
		// without completing reports failure to shareLogResult in onFinish.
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
		LogUtil.d(">>>>>> onShareLogSuccess");
	}

	@Override
	public void onShareLogFailure() {
		LogUtil.d(">>>>>> onShareLogFailure");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go on to the Facebook callback manager after the superclass handles them. The
		// null check covers results that arrive before init has run.
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * facebook sdk
		 */
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

}
