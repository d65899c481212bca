package com.valrilio.kuaibao.android.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Event reporting interface. The varargs overload picks a backend from clickEnabled and reads at
 * most two maps.
 */
public interface IAnalytics {

	/**
	 * 把数据发送给flurry，clickEnabled为true时发送给Wanews.
	 * @param context
	 * @param actionName 操作名
	 * @param clickEnabled 是否发送给Wanews
	 * @param params 第一个提供给flurry, 第二个提供给Wanews
	 */
	@Deprecated
	void onEvent(Context context, String actionName,
			boolean clickEnabled, Map<String, String>... params);

	/**
	 * @param context
	 * @param actionName
	 * @param params
	 */
	void onEvent(Context context, String actionName, Map<String, Map<String, String>> params);
}
