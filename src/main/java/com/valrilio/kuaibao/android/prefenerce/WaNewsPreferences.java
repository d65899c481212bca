/*
 * Adds a stored night-mode flag on top of BasePreferences; subclasses choose the store name
 * through the constructor.
 */
package com.valrilio.kuaibao.android.prefenerce;

import android.content.Context;

/**
 * 偏好设置
 *
 */
public class WaNewsPreferences extends BasePreferences{
    
    /**
     * 是否是夜间模式
     */
    private static final String KEY_DAY_NIGHT_SWITCH = "day_night_switch";

    public WaNewsPreferences(Context context , String fileName) {
        super(context, fileName);
    }

    public void setDayNight(boolean isNight) {
        putBoolean(KEY_DAY_NIGHT_SWITCH, isNight);
    }

    /**
     * Reads false, meaning day mode, until a value is stored.
     */
    public boolean isNight() {
        return getBoolean(KEY_DAY_NIGHT_SWITCH, false);
    }

}
