/*
 * Extends the Parse push receiver to filter, route and render push messages whose JSON payload
 * sits under KEY_PUSH_DATA. onReceive drops repeat deliveries of the RECEIVE action by comparing
 * the payload's hash with a per-day list kept in preferences (executeHistoryPush, then isPushed),
 * tags the intent with push_flag and is_own, and then passes it to the superclass, which
 * dispatches by action. onPushReceive throttles message types on an ignore list by a stored
 * interval. It then shows or refreshes one static PushDialog when the app is in the foreground, or
 * hands the raw payload to LocalPushProxyService otherwise. getNotification swaps in a styled
 * RemoteViews layout, while onPushOpen and onPushDismiss post analytics events through EventBus,
 * and onPushOpen also starts the target activity.
 */
package com.valrilio.kuaibao.android.push.receiver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.DateUtil;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.push.data.bean.ParsePushBean;
import com.valrilio.kuaibao.android.service.LocalPushProxyService;
import com.valrilio.kuaibao.android.ui.activity.SplashActivity;
import com.valrilio.kuaibao.android.ui.dialog.PushDialog;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.TaskStackBuilderHelper;
import com.wanews.ctv.imageload.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 管理推送活动， 类ParsePushBroadcastReceiver 此类继承BroadcastReceiver 接收推送消息等操作。
 * 1、当客户端接受到消息时，若应用程序此时处于前台则弹窗， 否则交给本地推送服务处理；
 * 2、点击任务栏中的消息时，启动对应的活动。
 */
public class TDNewsPushReceiver extends ParsePushBroadcastReceiver {
	/**
	 * Used both as the log prefix and as the name or screen value in every analytics map built
	 * here.
	 */
	private static final String TAG = TDNewsPushReceiver.class.getSimpleName();
	/**
	 * Static, so it is shared by every receiver instance: it is created with the current activity
	 * on the first foreground push and then reused and refreshed through updataObjData. This class
	 * never clears it.
	 */
	public static PushDialog mPushDlg;

	/**
	 * Only a running counter appended to log lines; each entry point increments it once.
	 */
	private AtomicInteger mSequence = new AtomicInteger(0);

	private int messageType = 1;
	private final int PICTURE_SMALL = 2;
	private final int PICTURE_BIG = 1;

	/**
	 * 
	 * 该函数为消息打开函数，用来控制消息的显示。
	 * @see ParsePushBroadcastReceiver#onPushOpen(Context, Intent)
	 */
	@Override
	protected void onPushOpen(final Context context, Intent intent) {
		// Intents without Parse's payload extra are ignored here, and the superclass open handling
		// is never called.
		if (intent != null && intent.getExtras() != null && intent.hasExtra(KEY_PUSH_DATA)) {
			ParseAnalytics.trackAppOpenedInBackground(intent);
			// Each analytics source gets its own parameter map: Flurry gets an empty one, while
			// the WANEWS and Google Analytics maps carry this receiver's name and the PUSH_OPEN
			// event id.
			onEvent(context, EAnalyticsEvent.PUSH_OPEN.getEventId(), new HashMap<String, Map<String, String>>() {
				{
					put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
						{
						}
					});
					put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
						{
							put("name", TAG);
							put("action", EAnalyticsEvent.PUSH_OPEN.getEventId());
						}
					});
					put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
						{
							put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
							put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.PUSH_OPEN.getEventId());
							put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
						}
					});
				}
			});
			String uriString = null;
			try {
				JSONObject jsons = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
				// With the null fallback, uriString stays null when the payload has no "uri" key.
				// Malformed JSON is logged and leads to the same activity-launch path below.
				uriString = jsons.optString("uri", null);
			} catch (JSONException e) {
				LogUtils.e("Unexpected JSONException when receiving push data: ", e);
			}

			// Computed even when a uri is present, because cls is also passed to
			// TaskStackBuilderHelper; on the uri path it may still be null.
			Class<? extends Activity> cls = getActivity(context, intent);
			Intent activityIntent;
			if (uriString != null && intent.getExtras() != null) {
				activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
				// All push extras, including the raw payload, are copied so the activity resolved
				// from the uri receives the push data.
				activityIntent.putExtras(intent.getExtras());
			} else {
				if (cls == null) {
					// Used when there is no launcher intent or its class cannot be loaded
					// (getActivity returns null).
					cls = SplashActivity.class;
				}
				activityIntent = new Intent(context, cls);
			}
			// These flags are only added when absent, so values carried over from the push extras
			// on the uri path are kept.
			if (!activityIntent.hasExtra("push_flag")) {// pushFlag
				activityIntent.putExtra("push_flag", true);
			}

			if (!activityIntent.hasExtra("is_own")) {
				activityIntent.putExtra("is_own", true);
			}

			// From Jelly Bean on, the launch goes through TaskStackBuilderHelper. Older versions
			// need FLAG_ACTIVITY_NEW_TASK because the context is a receiver's, not an activity's,
			// and CLEAR_TOP brings an existing instance of the target forward.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				TaskStackBuilderHelper.startActivities(context, cls, activityIntent);
			} else {
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(activityIntent);
			}
		}
	}

	/**
	 * 
	 * 接收时触发：当服务器发送下来数据时触发该函数，前台时弹窗显示，后台时交给本地推送服务。
	 * @see ParsePushBroadcastReceiver#onPushReceive(Context, Intent)
	 */
	@Override
	protected void onPushReceive(final Context context, Intent intent) {
		LogUtil.d("------> onPushReceive 【" + intent.getAction() + "】 " + mSequence.getAndIncrement());
		if (intent != null && intent.getExtras() != null && intent.hasExtra(KEY_PUSH_DATA)) {
			onEvent(context, EAnalyticsEvent.PUSH_RECEIVER.getEventId(), new HashMap<String, Map<String, String>>() {
				{
					put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
						{
						}
					});
					put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
						{
							put("name", TAG);
							put("action", EAnalyticsEvent.PUSH_RECEIVER.getEventId());
						}
					});
					put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
						{
							put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
							put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.PUSH_RECEIVER.getEventId());
							put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
						}
					});
				}
			});

			// 推送标示
			if (!intent.hasExtra("push_flag")) {
				intent.putExtra("push_flag", true);
			}

			// 老用户标示
			if (!intent.hasExtra("is_own")) {
				intent.putExtra("is_own", true);
			}

			// 获取消息
			final String data = intent.getExtras().getString(KEY_PUSH_DATA);

			if (TDNewsCst.DEBUG) {
				LogUtils.d("推送：数据data ＝ " + data + "--->当前是否运行在前台：" + AndroidUtil.isAppOnForeground(context));
			}

			if (StringUtil.isNotBlank(data)) {

				// 解析数据----->mParseBean
				ParsePushBean mParseBean = null;
				// Any parse failure leaves mParseBean null, so the message is dropped without
				// further handling.
				try {
					mParseBean = JSON.parseObject(data, ParsePushBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mParseBean != null) {

					/**
					 * 1，获取某用户能接受的推送消息 2，获取推送之间的间隔
					 */

					// 进行某用户禁止某些推送处理
					String ignore = TDNewsApplication.mPrefer.getString("ignore_push_list", "1");

					// 进行推送太频繁处理
					if (TDNewsCst.DEBUG) {
						LogUtil.d("------> onPushReceive " + " msg type : " + (mParseBean.getMsgType()) + ",ignore: "
								+ ignore);
					}
					if (StringUtil.isNotEmpty(ignore)
							&& ignore.contains(String.valueOf((mParseBean.getMsgType())))) {
						long currentTime = System.currentTimeMillis();
						long lastPushTime = TDNewsApplication.mPrefer.getLong("last_push_time", 0);
						long pushIntervalTime = TDNewsApplication.mPrefer.getLong(
								"push_interval_time", 10 * 1000);
						if (TDNewsCst.DEBUG) {
							LogUtil.d("------> onPushReceive "
									+ " currentTime: " + currentTime
									+ ", lastPushTime: " + lastPushTime
									+ ",pushIntervalTime: " + pushIntervalTime);
						}
						// Only listed types are throttled. With the default 10000 ms interval and
						// last_push_time 1000: a push at 8000 (difference 7000) is dropped and the
						// stored time is left unchanged, while a push at 12000 (difference 11000)
						// is accepted and stores 12000. Math.abs makes a clock set backwards also
						// count as inside the window.
						if ((Math.abs(currentTime - lastPushTime) < pushIntervalTime)) {

							if (TDNewsCst.DEBUG) {
								LogUtil.d("------> onPushReceive push is fast ");
							}
							return;
						} else {// SPreference::restore pushtime to now
							TDNewsApplication.mPrefer.putLong("last_push_time", currentTime);
						}
					}
					// 推送消息时app是否在前台运行
					if (AndroidUtil.isAppOnForeground(context)) {

						// 判断某个页面处于前台，推送是版本更新
						LogUtils.d("推送：这边需要弹框...ActivityUtil.getInstance().getCurrentActivity() ＝ "
								+ ActivityUtil.getInstance().getCurrentActivity());
						// Type 9 carries a version code in value. The update is suppressed only
						// when both codes are positive and the server code is not newer. A
						// non-numeric value throws, gets caught, and the dialog is still shown.
						if (mParseBean.getMsgType() == 9) {
							try {
								int serverVersion = Integer.parseInt(mParseBean.getValue());
								int clientVersion = TDNewsUtil.getVersionCode(context);

								// 服务器返回的版本号，必须大于客户端本身版本号，并且都是>0,否则不提示更新
								if (serverVersion > 0 && clientVersion > 0 && serverVersion <= clientVersion) {
									LogUtils.d("-----> client update, no needed");
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// A dialog needs a current activity, a non-null mUser, and a screen other
						// than the splash screen; otherwise the foreground push is dropped
						// silently.
						if (ActivityUtil.getInstance().getCurrentActivity() != null
								&& TDNewsApplication.mUser != null
								&& !(ActivityUtil.getInstance().getCurrentActivity() instanceof SplashActivity)) {
							if (mPushDlg == null) {
								mPushDlg = new PushDialog(ActivityUtil.getInstance().getCurrentActivity(), mParseBean,
										intent);
							}
							LogUtils.d("推送：mPushDlg ＝ " + mPushDlg);
							// A visible dialog is refreshed with the newest bean and intent
							// instead of opening a second one.
							if (!mPushDlg.isShowing()) {
								LogUtils.d("推送：创建弹框");
								mPushDlg.show();
							} else {
								LogUtils.d("推送：更新弹框");
								// psuh重新赋值:mParseBean、intent
								mPushDlg.updataObjData(mParseBean, intent);
							}
						}
					} else {

						// 推送消息时app在后台运行，调用local推送服务器
						Intent pushServiceIntent = new Intent(context, LocalPushProxyService.class);
						// The service gets a fresh intent carrying only the payload under
						// KEY_PUSH_DATA, so push_flag and is_own are not forwarded.
						Bundle bundle = new Bundle();
						bundle.putString(KEY_PUSH_DATA, data);
						pushServiceIntent.putExtras(bundle);
						context.startService(pushServiceIntent);

					}
				}

			}
		}
	}

	/**
	 * 消除推送时触发的 {@link EAnalyticsEvent#PUSH_DISMISS_ACTION}
	 */
	@Override
	protected void onPushDismiss(final Context context, Intent intent) {
		LogUtil.d("------> onPushDismiss 【" + intent.getAction() + "】 " + mSequence.getAndIncrement());
		// Records the dismissal with the same three-source map layout as the open and receive
		// events, then lets the superclass do its default dismiss handling.
		onEvent(context, EAnalyticsEvent.PUSH_DISMISS_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
					{
					}
				});
				put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
					{
						put("name", TAG);
						put("action", EAnalyticsEvent.PUSH_DISMISS_ACTION.getEventId());
					}
				});
				put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
					{
						put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
						put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.PUSH_DISMISS_ACTION.getEventId());
						put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
					}
				});
			}
		});
		super.onPushDismiss(context, intent);
	}

	/**
	 * 服务器推送的时候触发,在这个函数里面自己控制推送的处理,
	 * 调用super.onReceive(Context, Intent)后交给ParsePushBroadcastReceiver继续处理
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("------> onReceive 【" + intent.getAction() + "】 " + mSequence.getAndIncrement());
		// Broadcasts without the payload extra are not passed to the superclass at all.
		if (intent != null && intent.getExtras() != null && intent.hasExtra(KEY_PUSH_DATA)) {

			// 获取消息
			String json = intent.getStringExtra(KEY_PUSH_DATA);

			if (StringUtil.isNotBlank(json)) {
				// The hash of the whole JSON string is the identity used for deduplication: a
				// redelivered identical payload yields the same value, and any two payloads with
				// equal hashCode values are treated as the same push.
				int hashcode = json.hashCode();
				String newPushDataHashCode = String.valueOf(hashcode);

				LogUtil.d("------> onReceive 【" + intent.getAction() + "】 json.hascode=" + newPushDataHashCode);

				// Only the RECEIVE action is deduplicated. Open and delete broadcasts for the same
				// payload go straight through.
				if (TDNewsApplication.mPrefer != null && intent.getAction().equals("com.parse.push.intent.RECEIVE")) {

					String today = DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd");
					// The key is "push_history_" followed by today's date as yyyyMMdd, so each
					// calendar day has its own list of seen hashes.
					String key = String.format("push_history_%s", today);
					LogUtil.d(" ------> " + " today=" + today + ",key=" + key);

					// This must run before isPushed so that previous days' hash lists are purged
					// and today's key is recorded in push_history.
					executeHistoryPush(key);

					// The formatted key always has its fixed prefix, so this check does not fail
					// in practice.
					if (StringUtil.isNotBlank(key)) {
						// isPushed also records the hash. The first delivery returns false and is
						// stored, and a later identical delivery returns true, so the broadcast is
						// swallowed before any notification.
						if (isPushed(key, newPushDataHashCode)) {
							// 如果历史推送里已经推送过，不能让系统展示
							return;
						}
					}
				}
			}

			// 推送标示
			if (!intent.hasExtra("push_flag")) {
				intent.putExtra("push_flag", true);
			}

			// 老用户标示
			if (!intent.hasExtra("is_own")) {
				intent.putExtra("is_own", true);
			}

			// Delivery continues through the superclass, which routes to onPushReceive, onPushOpen
			// or onPushDismiss by action.
			super.onReceive(context, intent);
		}
	}

	/**
	 * 点击推送之后跳往的界面,取应用的启动界面
	 */
	@Override
	protected Class<? extends Activity> getActivity(Context context, Intent intent) {
		LogUtil.d("------> getActivity 【" + intent.getAction() + "】 " + mSequence.getAndIncrement());
		String packageName = context.getPackageName();
		// This is the launcher intent of this package; it is null when no launcher activity is
		// declared, and then onPushOpen falls back to SplashActivity.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		String className = null;
		if (launchIntent == null) {
			return null;
		} else {
			className = launchIntent.getComponent().getClassName();
		}

		Class<? extends Activity> cls = null;
		try {
			// The unchecked cast assumes the launcher component is an Activity. A class that
			// cannot be found is logged and yields null.
			cls = (Class<? extends Activity>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			LogUtil.e("------> getActivity exception:" + e);
		}

		return cls;
	}

	@Override
	protected int getSmallIconId(Context context, Intent intent) {
		return super.getSmallIconId(context, intent);
	}

	/**
	 * 通知栏中的大图就是app的大图
	 */
	@Override
	protected Bitmap getLargeIcon(Context context, Intent intent) {
		// The app launcher icon is used as the large icon, and the superclass's icon is used only
		// when decoding returns null.
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		if (bit == null) {
			bit = super.getLargeIcon(context, intent);
		}
		return bit;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected Notification getNotification(Context context, Intent intent) {
		LogUtil.d("------> getNotification 【" + intent.getAction() + "】 " + mSequence.getAndIncrement());
		// The superclass builds the default notification. A null result, a blank payload or an
		// unparsable bean all make this method return null, even when a default was built.
		Notification n = super.getNotification(context, intent);
		if (n != null) {
			// Assigning the flag replaces any flags from the default, leaving only auto-cancel so
			// the notification is removed when tapped.
			n.flags = Notification.FLAG_AUTO_CANCEL;

			final String data = intent.getExtras().getString(KEY_PUSH_DATA);
			if (StringUtil.isNotBlank(data)) {
				ParsePushBean mParseBean = JSON.parseObject(data, ParsePushBean.class);
				if (mParseBean != null) {
					// The custom layout is used only when the title and alert are both non-blank;
					// otherwise the default content view is kept.
					RemoteViews contentView = getContentViewForNormal(context, mParseBean);
					if (contentView != null) {
						n.flags = Notification.FLAG_AUTO_CANCEL;
						n.contentView = contentView;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // 设置notification显示优先级
						n.priority = Notification.PRIORITY_MAX;
					}

					// When the payload has no sendTime (0), configContentViewForNormal has already
					// set it to the current time, so n.when also gets that time whenever the
					// custom layout was built.
					if (mParseBean.getSendTime() > 0) {
						n.when = mParseBean.getSendTime();
					}
					return n;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null for a missing title or alert, which keeps the default layout. Styles 12 and 14
	 * pick their own colour sets, while 13 and every other value share one set. The bitmap
	 * argument is always null here.
	 */
	private RemoteViews getContentViewForNormal(Context context, ParsePushBean data) {
		if (data == null || StringUtil.isBlank(data.getTitle()) || StringUtil.isBlank(data.getAlert())) {
			return null;
		}
		RemoteViews contentView = null;
		int messageStyleType = data.getMessageStyle();
		// The layout is created once and then configured in place by the chosen branch.
		contentView = new RemoteViews(context.getPackageName(),
				com.valrilio.kuaibao.android.v2.R.layout.layout_notification_style_primary);
		LogUtil.d("messageStyleType:" + messageStyleType);
		switch (messageStyleType) {
		case 12:
			contentView = configContentViewForNormal(context, data, contentView,
					com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_03,
					com.valrilio.kuaibao.android.v2.R.color.notify_style_title_03,
					com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_03,
					com.valrilio.kuaibao.android.v2.R.color.notification_timecolor_primary,
					null);
			break;
		case 13:
			contentView = configContentViewForNormal(context, data, contentView,
					com.valrilio.kuaibao.android.v2.R.color.notification_bgcolor_secondary,
					com.valrilio.kuaibao.android.v2.R.color.notification_titlecolor_tertiary,
					com.valrilio.kuaibao.android.v2.R.color.notification_contentcolor_tertiary,
					com.valrilio.kuaibao.android.v2.R.color.notification_timecolor_secondary,
					null);
			break;
		case 14:
			contentView = configContentViewForNormal(context, data, contentView,
					com.valrilio.kuaibao.android.v2.R.color.notify_style_bg_01,
					com.valrilio.kuaibao.android.v2.R.color.notify_style_title_01,
					com.valrilio.kuaibao.android.v2.R.color.notify_style_desc_01,
					com.valrilio.kuaibao.android.v2.R.color.notification_timecolor_primary,
					null);
			break;
		default:
			contentView = configContentViewForNormal(context, data, contentView,
					com.valrilio.kuaibao.android.v2.R.color.notification_bgcolor_secondary,
					com.valrilio.kuaibao.android.v2.R.color.notification_titlecolor_tertiary,
					com.valrilio.kuaibao.android.v2.R.color.notification_contentcolor_tertiary,
					com.valrilio.kuaibao.android.v2.R.color.notification_timecolor_secondary,
					null);
			break;
		}

		return contentView;
	}

	/**
	 * Fills the title, alert and time text, applies the four colours and picks the icon. Colour
	 * arguments are resource ids and are resolved to colour values before setTextColor.
	 */
	private RemoteViews configContentViewForNormal(Context context, ParsePushBean data, RemoteViews contentView, int bgColor,
			int titlecolor, int descColor, int timeColor, Bitmap bitmap) {
		contentView.setTextViewText(com.valrilio.kuaibao.android.v2.R.id.notify_title, data.getTitle());
		contentView.setTextViewText(com.valrilio.kuaibao.android.v2.R.id.notify_text, data.getAlert());
		// 设置推送消息时间
		if (data.getSendTime() == 0) {
			data.setSendTime(System.currentTimeMillis());
		}
		contentView.setTextViewText(com.valrilio.kuaibao.android.v2.R.id.notify_time,
				DateUtil.formatDate(data.getSendTime(), "HH:mm"));

		// The background goes through setInt on setBackgroundResource, with a colour resource id
		// used as the background resource.
		contentView.setInt(com.valrilio.kuaibao.android.v2.R.id.notify_layout, "setBackgroundResource", bgColor);
		contentView.setTextColor(com.valrilio.kuaibao.android.v2.R.id.notify_title,
				context.getResources().getColor(titlecolor));
		contentView.setTextColor(com.valrilio.kuaibao.android.v2.R.id.notify_time,
				context.getResources().getColor(timeColor));
		contentView.setTextColor(com.valrilio.kuaibao.android.v2.R.id.notify_text,
				context.getResources().getColor(descColor));

		// Image type 0 shows the launcher icon, and type 2 shows the bitmap or falls back to the
		// launcher icon. Any other type leaves the layout's own icon untouched.
		if (data.getImageShowType() == 0) {
			contentView.setImageViewResource(com.valrilio.kuaibao.android.v2.R.id.notify_icon, R.drawable.ic_launcher);
		} else if (data.getImageShowType() == 2) {//小图

			if (bitmap != null) {
				contentView.setImageViewBitmap(com.valrilio.kuaibao.android.v2.R.id.notify_icon, bitmap);
			} else {
				contentView.setImageViewResource(com.valrilio.kuaibao.android.v2.R.id.notify_icon, R.drawable.ic_launcher);
			}
		}
		return contentView;
	}

	/**
	 * Keeps "push_history" as a JSON array of day keys, so per-day hash lists from earlier days
	 * can be found and deleted.
	 */
	private void executeHistoryPush(String key) {
		if (StringUtil.isBlank(key)) {
			return;
		}
		try {
			String historyJson = TDNewsApplication.mPrefer.getString("push_history", null);

			LogUtil.d("------> before.historyJson=" + historyJson);

			if (StringUtil.isNotBlank(historyJson)) {
				List<String> historys = JSON.parseArray(historyJson, String.class);

				if (ListUtil.isNotEmpty(historys)) {

					// Fast path: only today's key is recorded, so there is nothing to purge.
					if (historys.size() == 1 && historys.contains(key)) {
						return;
					}
					// 删除非当天的推送记录
					List<String> remove = new ArrayList<String>();
					// Every recorded key except today's is collected. With history [yesterday's
					// key, today's key], yesterday's hash list is removed from preferences and the
					// history becomes [today's key].
					remove.addAll(historys);
					remove.remove(key);
					for (String tmp : remove) {
						TDNewsApplication.mPrefer.remove(tmp);
					}

					historys.removeAll(remove);
					if (!historys.contains(key)) {
						// On the first push of a day, today's key is appended after the purge, so
						// the stored history then holds only that key.
						historys.add(key);
					}

					String temp = JSON.toJSONString(historys);

					if (StringUtil.isNotBlank(temp)) {
						TDNewsApplication.mPrefer.putString("push_history", temp);
					}
				} else {
					// An empty stored array is treated like no history: it is replaced by a list
					// holding just today's key.
					List<String> newHistorys = new ArrayList<String>();
					newHistorys.add(key);
					String temp = JSON.toJSONString(newHistorys);
					TDNewsApplication.mPrefer.putString("push_history", temp);
				}
			} else {
				List<String> newHistorys = new ArrayList<String>();
				newHistorys.add(key);
				String temp = JSON.toJSONString(newHistorys);
				TDNewsApplication.mPrefer.putString("push_history", temp);

				LogUtil.d("------> after.historyJson=" + temp);
			}
		} catch (Exception e) {
			// Failures are only logged; the stored history stays as it was and onReceive still
			// calls isPushed.
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * Check and record in one step: returns true only when the hash is already in the key's list.
	 * Otherwise the hash is appended and saved, and false is returned.
	 */
	private boolean isPushed(String key, String hascode) {
		try {
			String json = TDNewsApplication.mPrefer.getString(key, null);
			LogUtil.d("------> isPushed.json=" + json);
			if (StringUtil.isNotBlank(json)) {
				List<String> hashcodes = JSON.parseArray(json, String.class);
				// A repeat is reported before anything is written, so duplicates never grow the
				// stored list.
				if (hashcodes.contains(hascode)) {
					return true;
				}
				hashcodes.add(hascode);
				String temp = JSON.toJSONString(hashcodes);
				if (StringUtil.isNotBlank(temp)) {
					TDNewsApplication.mPrefer.putString(key, temp);
				}
				LogUtil.d("------> isPushed.ne.json=" + temp);
			} else {
				List<String> hashcodes = new ArrayList<String>();
				hashcodes.add(hascode);
				String temp = JSON.toJSONString(hashcodes);
				if (StringUtil.isNotBlank(temp)) {
					TDNewsApplication.mPrefer.putString(key, temp);
				}
				LogUtil.d("------> isPushed.ne.json=" + temp);
			}
		} catch (Exception e) {
			// On any exception, false is returned, so the push is treated as new and shown.
			LogUtil.e(e.getMessage());
		}

		return false;
	}

	/**
	 * 发送统计事件
	 * @param mContext
	 * @param eventId
	 * @param map
	 */
	public void onEvent(Context mContext, String eventId, Map<String, Map<String, String>> map) {
		// The event is wrapped in a WEventLog and posted on the default EventBus. Delivery to the
		// analytics sources depends on whatever subscribers are registered there.
		WEventLog msg = new WEventLog(mContext, eventId, map);
		EventBus.getDefault().post(msg);
	}

	/**
	 * @deprecated 建议使用 {@link TDNewsPushReceiver#onEvent(Context, String, Map)}
	 */
	@Deprecated
	public void onEvent(Context mContext, String eventId, boolean local, Map<String, String>... por) {
		// The local flag and the por maps are ignored; this overload only posts an empty Flurry
		// parameter map under eventId.
		onEvent(mContext, eventId, new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
					{
					}
				});
			}
		});
	}
}
