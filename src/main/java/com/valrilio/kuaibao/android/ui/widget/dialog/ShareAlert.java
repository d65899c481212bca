/*
 * Shows a dialog at the bottom of the screen with four share targets (Facebook, LINE, email and
 * other apps) and builds what each target sends. Each button first runs the share URL through
 * getShareUrl, which tags it with a src parameter, but only for cooperative content. The Facebook
 * button hands title, URL, content and id to the Activity as an OnShareListener. The other three
 * join title, URL and content into one text with getShareContent and pass it to a DispatchManager
 * call. LINE, email and other shares post WEventLog events, and every handler dismisses the dialog
 * at the end.
 */
package com.valrilio.kuaibao.android.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.listener.OnShareListener;
import com.wanews.ctv.imageload.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public final class ShareAlert {

	/**
	 * Share target codes passed to getShareUrl to pick the src value appended to the URL.
	 */
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_FACEBOOK = 1;
	public static final int TYPE_LINE = 2;
	public static final int TYPE_EMAIL = 3;
	

	/**
	 * 分享
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param shareUrl
	 * @param objectId
	 * @param eventId
	 * @param cooperateStatus
	 * @return
	 */
	public static Dialog showShareAlert(final Activity activity
										, final String title
										, final String content
										, final String shareUrl
										, final String objectId
										, final String eventId
										, final int... cooperateStatus) {
		final Dialog dialog = new Dialog(activity, R.style.app_dialog_theme);
		View v = LayoutInflater.from(activity).inflate(
				com.valrilio.kuaibao.android.v2.R.layout.fragment_object_detail_share, null);
		// A minimum width far wider than any screen stretches the share panel across the whole
		// window.
		v.setMinimumWidth(10000);

		Button facebook = (Button) v.findViewById(com.valrilio.kuaibao.android.v2.R.id.share_facebook_btn);
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Facebook sharing happens only when the Activity implements OnShareListener;
				// otherwise the click just closes the dialog, and this button never logs an event.
				if (activity instanceof OnShareListener) {
					String tempShareUrl =  getShareUrl(TYPE_FACEBOOK, shareUrl, cooperateStatus);
					((OnShareListener) activity).onFacebookShare(title, tempShareUrl, content, objectId);
				}
				dialog.dismiss();
			}
		});

		Button line = (Button) v.findViewById(com.valrilio.kuaibao.android.v2.R.id.share_line_btn);
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempShareUrl =  getShareUrl(TYPE_LINE, shareUrl, cooperateStatus);
				// The launch result decides what follows: a start event is always logged, then
				// either a fail event with a toast or a success event.
				boolean isSuccess = DispatchManager.goLineShareActivity(
						activity, getShareContent(title, content, tempShareUrl));
				onEvent(activity, objectId, "line", "start", eventId);
				if (!isSuccess) {
					onEvent(activity, objectId, "line", "fail", eventId);
					Toast.makeText(activity,
							com.valrilio.kuaibao.android.v2.R.string.share_no_support_line_tip,
							Toast.LENGTH_SHORT).show();
				} else {
					onEvent(activity, objectId, "line", "success", eventId);
				}
				dialog.dismiss();
			}
		});

		Button email = (Button) v.findViewById(com.valrilio.kuaibao.android.v2.R.id.share_email_btn);
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempShareUrl =  getShareUrl(TYPE_EMAIL, shareUrl, cooperateStatus);
				// Email and other shares log only a start event; no outcome is checked.
				DispatchManager
						.goSendMail(
								activity,
								activity.getString(com.valrilio.kuaibao.android.v2.R.string.share_email_title_tip),
								getShareContent(title, content,  tempShareUrl));
				onEvent(activity, objectId, "email", "start", eventId);
				dialog.dismiss();
			}
		});

		Button other = (Button) v.findViewById(com.valrilio.kuaibao.android.v2.R.id.share_other_btn);
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempShareUrl =  getShareUrl(TYPE_OTHER, shareUrl, cooperateStatus);
				DispatchManager.goSendText2OtherApp(activity,
						getShareContent(title, content, tempShareUrl));
				onEvent(activity, objectId, "other", "start", eventId);
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;// 新位置X坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(v);

		dialog.show();
		return dialog;
	}
	


	/**
	 * 获取分享地址，统计
	 * @param type
	 * @param shareUrl
	 * @param cooperateStatus
	 * @return
	 */
	public static String getShareUrl(int type, String shareUrl, int... cooperateStatus) {
		String tempShareUrl = shareUrl;
		// The URL comes back unchanged when it is blank, when no status was passed, or when the
		// first status is not Cooperate; any statuses after the first are ignored.
		if (StringUtil.isNotBlank(shareUrl) && null != cooperateStatus && cooperateStatus.length > 0) {
			int _status = cooperateStatus[0];
			if (_status == ECooperateStatus.Cooperate.getValue()) {
				// The separator depends on whether a query already exists: for TYPE_LINE, /p
				// becomes /p?src=line, while /p?id=7 becomes /p?id=7&src=line.
				if (shareUrl.indexOf("?") != -1) {
					// A type code other than the four constants appends nothing.
					if (type == TYPE_FACEBOOK) {
						tempShareUrl = shareUrl + "&src=facebook";
					} else if (type == TYPE_LINE) {
						tempShareUrl = shareUrl + "&src=line";
					} else if (type == TYPE_EMAIL) {
						tempShareUrl = shareUrl + "&src=email";
					} else if (type == TYPE_OTHER) {
						tempShareUrl = shareUrl + "&src=other";
					}
				} else {
					if (type == TYPE_FACEBOOK) {
						tempShareUrl = shareUrl + "?src=facebook";
					} else if (type == TYPE_LINE) {
						tempShareUrl = shareUrl + "?src=line";
					} else if (type == TYPE_EMAIL) {
						tempShareUrl = shareUrl + "?src=email";
					} else if (type == TYPE_OTHER) {
						tempShareUrl = shareUrl + "?src=other";
					}
				}
			}
		}
		return tempShareUrl;
	}
	
	/**
	 * 获取分享内容
	 * @param title
	 * @param content
	 * @param shareUrl
	 * @return
	 */
	public static String getShareContent(String title, String content,
			String shareUrl) {
		// The parts are joined with CRLF in the order title, URL, content, and blank parts are
		// skipped. For example, title T, a blank URL and content C give T CRLF C. A URL alone
		// gives a string that starts with CRLF, and all blank parts give an empty string.
		String shareContent = "";
		if (StringUtil.isNotBlank(title)) {
			shareContent = shareContent + title;
		}
		if (StringUtil.isNotBlank(shareUrl)) {
			shareContent = shareContent + "\r\n" + shareUrl;
		}
		if (StringUtil.isNotBlank(content)) {
			shareContent = shareContent + "\r\n" + content;
		}
		return shareContent;
	}

	/**
	 * 日志统计
	 * @param activity
	 * @param objectId
	 * @param source
	 * @param status
	 * @param eventId
	 */
	private static void onEvent(final Activity activity,
			final String objectId, final String source, final String status,
			final String eventId) {
		// Builds one map per analytics source: FLURRY gets the share target and status, WANEWS
		// gets the object id when present plus the action and screen name, and GOOGLEANALYTICS
		// gets the screen, the event id as label, a UI category and a click action.
		onEvent(activity, eventId, new HashMap<String, Map<String, String>>() {
			{

				put(EAnalyticsSource.FLURRY.getName(),
						new HashMap<String, String>() {
							{
								put("src", source);
								put("status", status);
							}
						});
				put(EAnalyticsSource.WANEWS.getName(),
						new HashMap<String, String>() {
							{
								// A blank object id is left out rather than sent empty.
								if(StringUtil.isNotBlank(objectId)) {
									put("objId", objectId);
								}
								put("action", eventId);
								put("name", activity.getClass().getSimpleName());
							}
						});
				put(EAnalyticsSource.GOOGLEANALYTICS.getName(),
						new HashMap<String, String>() {
							{
								put(EGoogleAnalyticsKEY.SCREEN.getName(),
										activity.getClass().getSimpleName());
								put(EGoogleAnalyticsKEY.LABEL.getName(),
										eventId);
								put(EGoogleAnalyticsKEY.CATEGORY.getName(),
										"UI");
								put(EGoogleAnalyticsKEY.ACTION.getName(),
										"click");
							}
						});
			}
		});
	}

	private static void onEvent(Context context, String eventId,
			Map<String, Map<String, String>> map) {
		// Any subscriber registered for WEventLog on the default EventBus receives the posted log.
		WEventLog wLog = new WEventLog(context, eventId, map);
		EventBus.getDefault().post(wLog);
	}
}
