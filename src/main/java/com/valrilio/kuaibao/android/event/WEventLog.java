/*
 * Carrier that EventUtil.onEvent posts on the bus and EventBinder consumes: a Context, an event id
 * and a map from source name to that source's parameter map.
 */
package com.valrilio.kuaibao.android.event;

import android.content.Context;

import java.util.Map;

/**
 * 日志记录Event(提供给Service)
 *
 */
public class WEventLog {

    private String eventId;
    private Context context;
    private Map<String, Map<String, String>> data;

    private WEventLog() {
    }

    public WEventLog(Context context,String eventId, Map<String, Map<String, String>> data) {
        this.context = context;
        this.eventId = eventId;
        // A null or empty map leaves data null, so consumers test getData for null instead of for
        // emptiness.
        if (data != null && data.size() > 0) {
            this.data = data;
        }
    }

    public String getEventId() {
        return eventId;
    }

    public Context getContext() {
        return context;
    }

    public Map getData() {
        return data;
    }
}
