// Stand-in for Google Analytics (Play services): the analytics log.
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    private LogLevel mLevel = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) {
        mLevel = level;
    }

    void verbose(String message) {
        if (mLevel == LogLevel.VERBOSE) {
            Log.v("GAv4", message);
        }
    }
}
