// Stand-in for Google Analytics (Play services): a tracker whose hits are logged.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private final Logger mLogger;
    private String mScreenName;

    Tracker(String trackingId, Logger logger) {
        mTrackingId = trackingId;
        mLogger = logger;
    }

    /**
     * The real tracker acts on these three switches, but this stub ignores them.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public boolean isInitialized() {
        return mTrackingId != null;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * The hit is only logged at verbose level here and is never sent.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", mTrackingId);
        hit.put("&cd", mScreenName);
        mLogger.verbose("hit " + hit);
    }
}
