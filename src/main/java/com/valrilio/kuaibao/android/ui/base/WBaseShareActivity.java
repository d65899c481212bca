/*
 * Base activity that shares content to Facebook through the SDK's ShareDialog and reports each
 * share's progress to analytics and the server. init builds the dialog, a CallbackManager and the
 * default share text, and registers this activity as the dialog's callback. onFacebookShare
 * requires a logged-in user, stores the content id, logs a start event and shows the dialog. The
 * SDK reports back through onActivityResult, which hands the result to mCallbackManager. That
 * result reaches onSuccess, onError or onCancel, each of which logs an event. onSuccess also
 * records the share on the server via shareLog.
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
 * [功能:分享基类]
 */
public abstract class WBaseShareActivity extends BaseFullFragmentActivity implements OnShareListener, FacebookCallback<Sharer.Result>, IShareLogResult {

	/** facebook分享 */
	protected ShareDialog mFacebookShareDialog;
	/**
	 * Loading dialog created in init; not shown or hidden in this class.
	 */
	protected ProgressHUBDialog mLoading;
	/**
	 * Plain-text default share text, set in init.
	 */
	protected String mShareContent;
	/**
	 * Receives the activity results that the Facebook dialog returns and passes them to this
	 * activity's callback methods.
	 */
	protected CallbackManager mCallbackManager;
	/** 分享内容的ID */
	protected String mShareContentId;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mFacebookShareDialog = new ShareDialog(mAct);
		mLoading = ProgressHUBDialog.createDialog(mAct);
		mCallbackManager = CallbackManager.Factory.create();
		mFacebookShareDialog.registerCallback(mCallbackManager, this);
		// HTML tags are stripped so that only plain text is kept.
		mShareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();
		// Falls back to the bundled resource text when the application-wide text yields nothing.
		if (TextUtils.isEmpty(mShareContent)) {
			mShareContent = Html.fromHtml(getString(R.string.share_facebook_content_prefix)).toString();
		}
	}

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
	public void onFacebookShare(final String title, String url, final String description, final String ... values) {
		// Without a user no share starts; the login screen opens with request code 512 instead.
		if (TDNewsApplication.mUser == null) {
			DispatchManager.goLogin(this, 512);
		} else {
			// The first extra value is taken as the content id and kept in a field, because the
			// later Facebook callbacks receive no id of their own. Without it, the previous id
			// remains.
			if (values != null && values.length > 0) {
				// 点击facebook之前存起分享内容的ID
				mShareContentId = values[0];
			}
			TDNewsUtil.dbgLog("调试：分享内容ID ＝ " + mShareContentId);
			// One event goes to three analytics sinks, each with its own key set; the inner maps
			// read values, so it must stay final.
			onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
				{
					put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
						{
							put("src", "facebook");
							put("status", "start");
						}
					});
					put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
						{

							if (values != null && values.length > 0) {
								put("objId", values[0]);
							}
							put("action", EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId());
							put("name", mClaName);
						}
					});
					put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
						{
							put(EGoogleAnalyticsKEY.SCREEN.getName(), mClaName);
							put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId());
							put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
							put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
						}
					});
				}
			});
			ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
			shareBuilder.setContentTitle(title);
			shareBuilder.setContentDescription(description);
			// A blank url leaves the link unset, so only the title and description are shared.
			if (StringUtil.isNotBlank(url)) {
				shareBuilder.setContentUrl(StringUtil.isNotBlank(url) ? Uri.parse(url) : null);
			}
			mFacebookShareDialog.show(shareBuilder.build());
		}
	}

	@Override
	public void onSuccess(final Sharer.Result result) {
		TDNewsUtil.dbgLog("调试：onSuccess-->话题列表分享内容ID ＝ " + mShareContentId);
		// Records the share on the server using the id saved in onFacebookShare.
		shareLog(EShareType.CONTENT.getValue(), mShareContentId, ESdkType.FACEBOOK.getName(), this);
		onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
					{
						// A result without a post id is logged to Flurry as a cancel, even though
						// this is the success callback.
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
						put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId());
						put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
					}
				});
			}
		});
	}

	@Override
	public void onError(final FacebookException error) {
		TDNewsUtil.dbgLog("调试：onError-->话题列表分享内容ID ＝ " + mShareContentId);
		// Unlike the other Facebook callbacks, the error event id passed here is the start-share
		// id, while the WANEWS and Google labels carry the failure id. The error text goes into
		// the Flurry map.
		onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
					{
						put("src", "facebook");
						put("status", "error");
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
						put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_FAILURE_ACTION.getEventId());
						put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
					}
				});
			}
		});
	}

	@Override
	public void onCancel() {
		TDNewsUtil.dbgLog("调试：onCancel-->话题列表分享内容ID ＝ " + mShareContentId);
		onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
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
						put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId());
						put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
					}
				});
			}
		});
	}

	/**
	 * Sends a share record through the app's shared HTTP future. When the request finishes,
	 * shareLogResult, if not null, is told success or failure.
	 */
	private void shareLog(int type, String objectId, String shareDst, final IShareLogResult shareLogResult) {
		TDNewsApplication.mNewHttpFuture.shareLog(type, objectId, shareDst, new TDNewsFutureListener(this) {
			private boolean isSuccess = false;

			@Override
			public void onComplete(AgnettyResult result) {
				// Only onComplete sets the flag, so any other outcome reaches onFinish as a
				// failure.
				isSuccess = true;
				super.onComplete(result);
			}

			@Override
			public void onFinish() {
				// The flag is read only after the request has finished, when its outcome is
				// settled.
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
		super.onActivityResult(requestCode, resultCode, data);
		if (mCallbackManager != null) {
			// Without this forward, the Facebook dialog's result never reaches onSuccess, onError
			// or onCancel.
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
