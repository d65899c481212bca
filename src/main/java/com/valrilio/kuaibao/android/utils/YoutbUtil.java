package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class YoutbUtil {

    /**
     * True when the YouTube app is installed and enabled, so its player can be used.
     */
    public static boolean ytbIsValid(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.google.android.youtube", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
