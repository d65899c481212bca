// Stand-in for XRefreshView's (com.andview.refreshview) log helper.
package com.andview.refreshview.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "XRefreshView";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
