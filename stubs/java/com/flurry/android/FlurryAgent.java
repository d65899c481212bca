// Stand-in for the Flurry Analytics SDK: writes sessions and events to the log instead of
// sending them.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled;
    private static String sApiKey;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /**
     * This stub ignores the setting, unlike Flurry, which reports uncaught exceptions.
     */
    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void init(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static void onStartSession(Context context) {
        log("start session " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        log("end session " + context.getClass().getSimpleName());
    }

    public static void onEvent(String eventId) {
        log("event " + eventId);
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        log("event " + eventId + " " + parameters);
    }

    public static void setLocation(float latitude, float longitude) {
        log("location " + latitude + "," + longitude);
    }

    /**
     * Nothing is sent to Flurry here: events only reach logcat, and only when logging is enabled.
     */
    private static void log(String message) {
        if (sLogEnabled) {
            Log.i(TAG, sApiKey + ": " + message);
        }
    }
}
