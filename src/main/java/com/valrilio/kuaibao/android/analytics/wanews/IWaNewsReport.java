/*
 * Contract for recording analytics events, prebuilt or from fields, and flushing stored ones.
 */
package com.valrilio.kuaibao.android.analytics.wanews;

import com.valrilio.kuaibao.android.data.bean.LogEvent;

public interface IWaNewsReport {
	void send(LogEvent logEvent);
	void send(String pageName, String uid, String objectId, String eventId, long eventTime);
	void sendOffLine();
}
