// Stand-in for Google Analytics (Play services): hands out trackers; hits go to the log.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /** Hits are logged at once; there is nothing to dispatch. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, mLogger);
    }

    public void reportActivityStart(Activity activity) {
        mLogger.verbose("activity start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        mLogger.verbose("activity stop " + activity.getClass().getSimpleName());
    }
}
