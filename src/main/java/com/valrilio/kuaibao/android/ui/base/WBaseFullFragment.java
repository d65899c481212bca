/*
 * Fragment base that captures its host activity in init and ties analytics sessions to the
 * fragment's own start and stop. Events are not reported directly: each call builds a WEventLog
 * and posts it on the default EventBus, and whichever subscriber handles that type does the
 * reporting.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valrilio.kuaibao.android.analytics.AnalyticsTools;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.event.WEventLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment基类
 */
public abstract class WBaseFullFragment extends BaseFullFragment implements IAnalytics {
	/**
	 * Captured once in init from getActivity().
	 */
	protected FragmentActivity mAct;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		mAct = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sessions are started only while attached to an activity that is not finishing, and
		// ended on every stop while attached.
		if (getActivity() != null && !getActivity().isFinishing()) {
			AnalyticsTools.onStartSession(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getActivity() != null) {
			AnalyticsTools.onEndSession(getActivity());
		}
	}
	
	/**
	 * @deprecated 统一使用 {@link #onEvent(Context, String, Map)} 来埋点。
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	@Override
	public void onEvent(final Context context, final String eventId, final boolean ignoreDisabled,
			final Map<String, String>... params) {
		// Forwards to the map-based overload. The forwarded event carries only one source key
		// mapped to an empty map, and ignoreDisabled and params are not passed on.
		onEvent(context, eventId, new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {});
			}
		});
	}

	@Override
	public void onEvent(Context context, String eventId, Map<String, Map<String, String>> params) {
		WEventLog logLog = new WEventLog(context, eventId, params);
		// Posting decouples the caller from the analytics code. The event is delivered to
		// subscribers registered for WEventLog on the default bus.
		EventBus.getDefault().post(logLog);
	}
}
