package com.valrilio.kuaibao.android.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class AndroidUtil {

    /**
     * True while one of the app's activities is started.
     */
    public static boolean isAppOnForeground(Context context) {
        return ActivityUtil.getInstance().isForeground();
    }

    public static boolean isAppIsInBackground(Context context) {
        return !isAppOnForeground(context);
    }

    /**
     * True when the keyguard is up or the screen is off.
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return km.isKeyguardLocked() || !pm.isInteractive();
    }

    /**
     * Digits only; "" and null are not numeric.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Sends a tap (down then up) at x, y of the view.
     */
    public static void simulateClick(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * The UTF-8 text of an asset, or null when it cannot be read.
     */
    public static String getFromAssets(String fileName, Context context) {
        try {
            InputStream in = context.getAssets().open(fileName);
            byte[] data = TDNewsFileUtil.InputStreamToByte(in);
            in.close();
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
