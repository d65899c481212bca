/*
 * Reacts to two settings switches for every activity that extends it. Each callback stores the new
 * boolean in the app-wide preference object TDNewsApplication.mPrefer and reports an analytics
 * event whose single "value" entry is "ON" for true or "OFF" for false.
 */
package com.valrilio.kuaibao.android.ui.activity;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.ui.base.WBaseShareActivity;
import com.valrilio.kuaibao.android.ui.listener.OnConfigurationChangeListener;

import java.util.HashMap;
import java.util.Map;

public abstract class BizBaseActivity extends WBaseShareActivity implements
		OnConfigurationChangeListener {

	@Override
	public void onITurboMuteChange(boolean value) {
		// Compares against the stored value first, so a repeated call with the same value writes
		// nothing and sends no event.
		if (TDNewsApplication.mPrefer.getIturboVoiceValue() != value) {
			TDNewsApplication.mPrefer.setIturboVoiceValue(value);
			Map<String, String> map = new HashMap<String, String>();
			if (value) {
				map.put("value", "ON");
			} else {
				map.put("value", "OFF");
			}
			onEvent(this,
					EAnalyticsEvent.CONFIG_ITURBO_MUTE_SWITCH.getEventId(),
					false, map);
		}
	}

	@Override
	public void onPushAllowChange(boolean value) {
		// No comparison here: every call rewrites the preference and sends an event, even when the
		// value is unchanged.
		TDNewsApplication.mPrefer.setPushSwitchValue(value);
		Map<String, String> map = new HashMap<String, String>();
		if (value) {
			map.put("value", "ON");
		} else {
			map.put("value", "OFF");
		}
		onEvent(this,
				EAnalyticsEvent.CONFIG_ITURBO_MUTE_SWITCH.getEventId(),
				false, map);
	}
}
