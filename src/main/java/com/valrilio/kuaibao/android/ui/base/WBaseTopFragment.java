/*
 * Base fragment that times analytics sessions between onStart and onStop. It sends analytics
 * events by posting WEventLog objects on the default EventBus and leaves delivery to the bus's
 * subscribers.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.content.Context;
import android.os.Bundle;

import com.valrilio.kuaibao.android.analytics.AnalyticsTools;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.event.WEventLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类页面
 */
public abstract class WBaseTopFragment extends BaseTopFragment implements IAnalytics {

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Session start here pairs with session end in onStop; both are skipped while the fragment
		// has no activity.
		if (getActivity() != null) {
			// 统计时长
			AnalyticsTools.onStartSession(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getActivity() != null) {
			// 统计时长
			AnalyticsTools.onEndSession(getActivity());
		}
	}

	/**
	 * 弃用
	 */
	@Deprecated
	@Override
	public void onEvent(Context context, String eventId, boolean isFlurry, Map<String, String>... maps) {
		// Deprecated form that passes eventId, with only an empty Flurry entry, to the map-based
		// overload.
		onEvent(context, eventId, new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
				});
			}
		});
	}

	@Override
	public void onEvent(Context context, String eventId, Map<String, Map<String, String>> maps) {
		// Wraps the context, event id and per-source maps in one WEventLog and posts it, so every
		// event from this fragment reaches the subscribers on the default bus.
		WEventLog mEventLog = new WEventLog(context, eventId, maps);
		EventBus.getDefault().post(mEventLog);
	}

	protected void onEvent(final String eventId, final String pageName) {
		// Click-event helper. Flurry gets an empty map; WANEWS gets the action and page name;
		// Google Analytics gets the screen, label, category UI and action click.
		onEvent(getActivity(), eventId, new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
				});
				put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
					{
						put("action", eventId);
						put("name", pageName);
					}
				});
				put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
					{
						put(EGoogleAnalyticsKEY.SCREEN.getName(), pageName);
						put(EGoogleAnalyticsKEY.LABEL.getName(), eventId);
						put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
						put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
					}
				});
			}
		});
	}

}
