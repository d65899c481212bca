/*
 * Static hooks that set up Flurry and report activity starts and stops to Flurry and Google
 * Analytics; onStartSession and onEndSession are meant to be called in pairs from an activity's
 * lifecycle.
 */
package com.valrilio.kuaibao.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.valrilio.kuaibao.android.cst.BaseWanewsCst;

public class AnalyticsTools {

	/**
	 * 初始化规则
	 * 在application.onCreate() 中要调用此函数进行初始化
	 * 新增的第三方统计可以在这里进行初始化设置。
	 * @param context
	 */
	public static void init(@NonNull Context context) {
		// 初始化flurry
		FlurryAgent.setLogEnabled(BaseWanewsCst.DEBUG);

		// Lets Flurry record crashes caused by exceptions that nothing catches.
		FlurryAgent.setCaptureUncaughtExceptions(true);

		FlurryAgent
		// 应用启动的时候调用过来初始化
				.init(context,
				// API 密钥
						"FLURRY_API_KEY");
		// 初始化flurry end
	}

	/**
	 * 在有统计功能后Activity后调用onStartSession
	 * @param context
	 */
	public static void onStartSession(@NonNull Activity context) {
		// Null is still checked despite @NonNull, so a null activity does nothing.
		if (context != null) {
			// 通知flurry当前Activity启动
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Flurry sessions are opened by hand only below API 14; on newer devices this call
				// is skipped.
				FlurryAgent.onStartSession(context);
			}
			
			// Google Analytics is notified on every API level.
			GoogleAnalytics.getInstance(context).reportActivityStart(context);
		}
	}

	/**
	 * 在有统计功能后Activity后调用onEndSession
	 * @param context
	 */
	public static void onEndSession(@NonNull Activity context) {
		if (context != null) {
			// 通知flurry当前Activity结束
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				FlurryAgent.onEndSession(context);
			}
			
			GoogleAnalytics.getInstance(context).reportActivityStop(context);
		}
	}

}
