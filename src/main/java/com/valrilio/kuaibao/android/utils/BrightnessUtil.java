/*
 * Reads and writes the system screen brightness settings and the brightness of a single activity
 * window. The Settings.System calls change the device-wide mode or level. setBrightness changes
 * only the given activity's window. saveBrightnessValue only stores a number in the app
 * preferences. Methods that take a context or activity return early when it is null.
 */
package com.valrilio.kuaibao.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;

/**
 * the util class about Brightness.
 * 屏幕亮度调整类
 */
public class BrightnessUtil {

    /**
     * Match the platform values of the brightness mode setting; stopAutoBrightness and
     * startAutoBrightness write these.
     */
    public static final int     SCREEN_BRIGHTNESS_MODE_MANUAL    = 0;    // 手动调节模式

    public static final int     SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;    // 自动调节模式(跟随光线)

    /**
     * 检测屏幕亮度调节模式是否为自动调整(跟随系统)
     * @param context
     * @return
     */
    public static boolean isAutoBrightness(Context context) {
        if (null == context) {
            return false;
        }
        boolean isAutoAdjustBright = false;
        try {
            // False when the mode setting is missing; the exception is printed and swallowed.
            isAutoAdjustBright = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAutoAdjustBright;

    }

    /**
     * 检测屏幕亮度值
     * @param context
     * @return
     */
    public static int getScreenBrightness(Context context) {
        int screenBrightness = 0;
        if (null == context) {
            return 0;
        }
        try {
            // System brightness on the 0 to 255 scale; 0 is also returned for a null context or
            // any failure.
            screenBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * 修改当前窗口亮度
     * @param activity
     * @param brightness
     */
    public static void setBrightness(Activity activity, int brightness) {
        if (null == activity) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps a 0 to 255 value onto the window's 0 to 1 scale, e.g. 128 becomes about 0.502; only
        // this window changes, not the system setting.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 停止自动亮度调节
     * @param context
     */
    public static void stopAutoBrightness(Context context) {
        if (null == context) {
            return;
        }
        // Writing Settings.System needs the write-settings permission to have been granted to the
        // app.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 开启亮度自动调节
     * @param context
     */
    public static void startAutoBrightness(Context context) {
        if (null == context) {
            return;
        }
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 存储亮度调节值
     * @param value
     */
    public static void saveBrightnessValue(int value) {
        LogUtil.d("BrightnessAdjust:" + value);
        // Stores the value in the app preferences only; the screen itself is not changed here.
        TDNewsApplication.mPrefer.setBrightnessValue(value);
    }

    /**
     * 保存亮度
     * @param context
     * @param value
     */
    public static void saveBrightness(Context context, int value) {
        if (context == null) {
            return;
        }
        Uri uri = android.provider.Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        ContentResolver resolver = context.getContentResolver();
        // notifyChange tells observers of the brightness URI that the value changed.
        android.provider.Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
        resolver.notifyChange(uri, null);
    }

    /**
     * 设置亮度调节模式
     * @param mode
     */
    public static void setMode(Context context, int mode) {
        if (null == context) {
            return;
        }
        // Values other than the two platform mode constants are ignored.
        if ((mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                || (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        }
    }
    
    public static void setCurrentActivityWindow(Activity activity){
    }
}
