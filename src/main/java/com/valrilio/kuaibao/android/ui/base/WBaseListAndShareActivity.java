/*
 * List activity base that adds Facebook link sharing and share analytics. init creates the share
 * dialog, registers this activity as its callback through a CallbackManager, and picks the share
 * text. onFacebookShare sends a logged-out user to login; otherwise it stores the content id,
 * reports a start event and shows the dialog. The dialog's result comes back through
 * onActivityResult into the CallbackManager, which calls onSuccess, onError or onCancel. Each of
 * these reports a status along with the stored id. onSuccess also sends a share record to the
 * server, and its outcome returns through the IShareLogResult methods of this same class.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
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
 * 带列表和分享类功能的基类Activity
 */
public abstract class WBaseListAndShareActivity<T extends BaseRecyclerAdapter> extends BaseListActivity<T> implements
		IAnalytics, OnShareListener, FacebookCallback<Sharer.Result>, IShareLogResult {
	private static final String TAG = "WBaseListAndShareActivity";

	protected ShareDialog mFacebookShareDialog;
	protected CallbackManager mCallbackManager;
	/**
	 * Plain text from the application's share text, or from a string resource when that is empty.
	 */
	protected String mShareContent;
	/**
	 * Set by onFacebookShare and read by the result callbacks. It is kept when a later share
	 * passes no values, so that share reports the earlier id.
	 */
	protected String mShareContentId;
	protected ProgressHUBDialog mLoading;// 分享页等待框
	protected Colorful mColorful;

	private void logT(final String text) {
		// Output is produced only in debug builds.
		if (TDNewsCst.DEBUG) {
			LogUtils.d(TAG + ">>>>>> " + text);
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mFacebookShareDialog = new ShareDialog(mAct);
		mLoading = ProgressHUBDialog.createDialog(mAct);
		mCallbackManager = CallbackManager.Factory.create();
		// The dialog is registered with the callback manager here, before any show. This is how
		// its results can reach onSuccess, onError and onCancel on this activity.
		mFacebookShareDialog.registerCallback(mCallbackManager, this);
		// Html.fromHtml strips markup, so the stored text is plain.
		mShareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();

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
		if (TDNewsApplication.mUser == null) {
			// With no user, the login screen opens with request code 512 and nothing is shared.
			// Nothing in this class resumes the share afterwards.
			DispatchManager.goLogin(this, 512);
		} else {
			// 写入详情分享内容ID
			if (values != null && values.length > 0) {
				mShareContentId = values[0];
			}

			logT("调试：分享内容ID ＝ " + mShareContentId);

			Map<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(mShareContentId)) {
				map.put("objId", mShareContentId);
			}
			map.put("src", "facebook");
			// The start event is sent before the dialog opens, so a cancelled or failed share
			// still has a matching start event.
			map.put("status", "start");

			EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(), map);

			ShareLinkContent.Builder shareLinkBuilder = new ShareLinkContent.Builder();
			shareLinkBuilder.setContentTitle(title);
			shareLinkBuilder.setContentDescription(description);

			// The content URL is set only when it is not blank; title and description are always
			// set.
			if (StringUtil.isNotBlank(url)) {
				shareLinkBuilder.setContentUrl(StringUtil.isNotBlank(url) ? Uri.parse(url) : null);
			}

			mFacebookShareDialog.show(shareLinkBuilder.build());
		}

	}

	/**
	 * 通过 ShareApi 直接分享链接到 Facebook
	 */
	protected void sendFacebook(String title, String url, String description) {
		// Shares directly through ShareApi, without the dialog, the login check, analytics or a
		// server record. Results only reach the debug log.
		ShareLinkContent.Builder fctLinkBuilder = new ShareLinkContent.Builder();

		if (StringUtil.isNotBlank(title)) {
			fctLinkBuilder.setContentTitle(title);
		}
		fctLinkBuilder.setContentDescription(description);

		if (StringUtil.isNotBlank(url)) {
			fctLinkBuilder.setContentUrl(StringUtil.isNotBlank(url) ? Uri.parse(url) : null);
		}

		ShareApi.share(fctLinkBuilder.build(), new FacebookCallback<Sharer.Result>() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {
				logT("------> ShareApi " + error.getMessage());

			}

			@Override
			public void onSuccess(Sharer.Result result) {
				logT("------> ShareApi " + result.getPostId());

			}

		});
	}

	@Override
	public void onSuccess(Sharer.Result result) {
		// 只要onSuccess都要统计
		shareLog(EShareType.CONTENT.getValue(), mShareContentId, ESdkType.FACEBOOK.getName(), this);

		// 分享成功次数
		Map<String, String> map = new HashMap<String, String>();
		// A null result or a blank post id counts as a cancellation. For example, a result whose
		// post id is "" reports status "cancel" under the success event id.
		if ((result == null) || !StringUtil.isNotBlank(result.getPostId())) {
			// 取消分享
			map.put("status", "cancel");
		} else {
			logT("------> onFacebook.share.onSuccess= " + result.getPostId());
			// 成功分享
			map.put("status", "success");
		}

		if (StringUtil.isNotBlank(mShareContentId)) {
			map.put("objId", mShareContentId);
		}

		EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId(), map);
	}

	@Override
	public void onError(FacebookException error) {
		// Errors are reported under the same event id as the start event, with status "error" and
		// the exception text.
		logT("调试：onError-->话题列表分享内容ID ＝ " + mShareContentId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("src", "facebook");
		map.put("status", "error");
		map.put("msg", error.toString());
		if (!TextUtils.isEmpty(mShareContentId)) {
			map.put("objId", mShareContentId);
		}
		EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(), map);

	}

	@Override
	public void onCancel() {
		logT("调试：onCancel-->话题列表分享内容ID ＝ " + mShareContentId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("src", "facebook");
		map.put("status", "cancel");
		if (!TextUtils.isEmpty(mShareContentId)) {
			map.put("objId", mShareContentId);
		}
		// Cancellation has its own event id, unlike errors, which reuse the start event id.
		EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId(), map);
	}

	/**
	 * 上报分享记录，结果回调给 shareLogResult
	 */
	private void shareLog(final int category, final String objectId, final String dst,
			final IShareLogResult shareLogResult) {
		TDNewsApplication.mNewHttpFuture.shareLog(category, objectId, dst, new TDNewsFutureListener(this) {
			// One flag per request. It becomes true only if onComplete runs, so a request that
			// finishes without completing reports failure.
			private boolean isSuccess = false;

			@Override
			public void onComplete(AgnettyResult result) {
				isSuccess = true; // 代表获取结果是否回调
				super.onComplete(result);
			}

			@Override
			// 返回失败,成功都会执行
			public void onFinish() {
				super.onFinish();
				if (shareLogResult != null) {
					// Since onFinish runs after both success and failure, shareLogResult receives
					// exactly one of the two calls.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 充许FaceBook对它有反应
		if (mCallbackManager != null) {
			// Without this forwarding the Facebook dialog's result is never delivered, and none of
			// onSuccess, onError or onCancel run.
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
