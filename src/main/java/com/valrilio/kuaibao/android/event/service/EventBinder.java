/*
 * Registers itself on the default EventBus when constructed and turns two event types into
 * analytics calls on EventBus background threads: GaEvent hits go straight to its own Google
 * Analytics tracker, while WEventLog entries are forwarded per source to WaNewsAnalytics.
 * EventLogService creates one binder in onCreate and calls unRegister in onDestroy; between those
 * two calls, events posted by EventUtil reach this object.
 */
package com.valrilio.kuaibao.android.event.service;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.analytics.WaNewsAnalytics;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.event.GaEvent;
import com.valrilio.kuaibao.android.event.WEventLog;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 日志记录binder
 */
public class EventBinder extends Binder {
    private EventBus mEventBus = EventBus.getDefault();
    private GoogleAnalytics analytics;
    private Tracker tracker;

    public EventBinder(Context context) {
        if (mEventBus != null) {
            // Registration does not depend on the context, so with a null context the binder still
            // receives events, but tracker stays null and GaEvent hits are skipped.
            mEventBus.register(this);
        }
        if(context != null)
        {
            analytics = GoogleAnalytics.getInstance(context);
            if(analytics != null) {
                analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        		/*
        		 * GA发送间隔 30分钟
        		 */
                analytics.setLocalDispatchPeriod(1800);

                String trackingId = "UA-00000000-0";
                tracker = analytics.newTracker(trackingId);
                tracker.enableExceptionReporting(true);
                tracker.enableAdvertisingIdCollection(true);
                tracker.enableAutoActivityTracking(true);
            }
        }
    }


    /**
     * ga统计使用
     * @param event
     */
    public void onEventBackgroundThread(GaEvent event) {
        LogUtil.d("------> onEventBackgroundThread GaEvent");
        if (event != null) {
            Map params = event.getData();
            // Hits are dropped, not queued, when the tracker is missing or not yet initialized.
            if (tracker != null && tracker.isInitialized()) {
                LogUtil.d("------> 发送GA统计事件数据 " + tracker.isInitialized());

                // The tracker keeps a screen name once it is set, so a blank name here leaves the
                // previous screen attached to this hit.
                if(StringUtil.isNotBlank(event.getScreenName())){
                    tracker.setScreenName(event.getScreenName());
                }

                tracker.send(params);
            }
        }
    }



    public void onEventBackgroundThread(WEventLog eventLog) {
        LogUtil.d("------> onEvent.eventLog " + eventLog.getEventId());
        // Forwarding needs a non-null context, a non-null data map and a non-blank event id; a
        // source map that was stored under its key as null is passed on as null.
        if (eventLog != null) {
            Context context = eventLog.getContext();
            if (context != null) {
                String eventId = eventLog.getEventId();
                Map<String, Map<String, String>> data = eventLog.getData();
                if (data != null) {
                    // For a map built by EventUtil.setEventParameter both keys are present, so one
                    // WEventLog yields one Flurry call and one Google Analytics call with the same
                    // event id.
                    if (data.containsKey(EAnalyticsSource.FLURRY.getName())) {
                        Map<String, String> flurryMap = data.get(EAnalyticsSource.FLURRY.getName());
                        if (StringUtil.isNotBlank(eventId)) {
                            WaNewsAnalytics.Flurry.onEvent(eventId, flurryMap);
                        }
                    }
                    if (data.containsKey(EAnalyticsSource.GOOGLEANALYTICS.getName())) {
                        Map<String, String> gaMap = data.get(EAnalyticsSource.GOOGLEANALYTICS.getName());
                        if (StringUtil.isNotBlank(eventId)) {
                            WaNewsAnalytics.GoogleAnalytic.onEvent(eventId, gaMap);
                        }
                    }
                }
            }
        }
    }


    /**
     * Must run before the binder is discarded, or the bus keeps a reference to it and goes on
     * delivering events.
     */
    public void unRegister() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
    }
}
