package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Lights the screen for a moment (a wake lock that turns the screen on) and lets it go dark again.
 */
public class PowerUtil {

    private static PowerUtil sInstance;
    private static PowerManager.WakeLock sWakeLock;

    private PowerUtil(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WaNews:push");
    }

    public static synchronized PowerUtil getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new PowerUtil(context);
        }
        return sInstance;
    }

    public static void lightScreen() {
        if (!sWakeLock.isHeld()) {
            sWakeLock.acquire(10 * 1000);
        }
    }

    public static void dimScreen() {
        if (sWakeLock.isHeld()) {
            sWakeLock.release();
        }
    }
}
