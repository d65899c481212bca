/*
 * Switches the app between day and night appearance. changeTheme applies the matching style to a
 * Colorful instance. setActTheme flips the mode stored in TDNewsApplication.mPrefer, records the
 * switch as an analytics event, and sets the AppCompat default night mode to the new state.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.ui.activity.CooperativeDetailActivity;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.v2.R;

import java.util.HashMap;
import java.util.Map;

public class ColorFulUtil {
    
    /**
     * A null instance is ignored; otherwise NightTheme is applied when isNight is true and
     * DayTheme when it is false.
     */
    public static void changeTheme(Colorful cf, boolean isNight) {
        if (cf != null) {
            // 全局日夜间模式切换更新
            if (isNight) {
                cf.setTheme(R.style.NightTheme);
            } else {
                cf.setTheme(R.style.DayTheme);
            }
        }
    }

    /**
     * Contexts that are not an AppCompatActivity change nothing. isNight holds the mode before the
     * toggle, so every later step uses its inverse.
     */
    public static void setActTheme(Context context) {
        if (context instanceof AppCompatActivity) {
            // 全局日夜间模式切换
            boolean isNight = TDNewsApplication.mPrefer.isNight();

            // 日夜间模式切换-统计
            if (context instanceof CooperativeDetailActivity) {
                Map<String, String> params = new HashMap<>();
                // The value reports the new mode: switching from day, where isNight is false,
                // sends YES.
                params.put("isNightMode", isNight ? "NO" : "YES");
                EventUtil.setEventParameter((AppCompatActivity) context,
                        EAnalyticsEvent.MODE_ISNIGHT_SWITCH_DETAIL.getEventId(), params);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("isNightMode", isNight ? "NO" : "YES");
                EventUtil.setEventParameter((AppCompatActivity) context,
                        EAnalyticsEvent.MODE_ISNIGHT_SWITCH_MENU.getEventId(), params);
            }

            TDNewsApplication.mPrefer.setDayNight(!isNight);

            // Night before the toggle means day after it, hence MODE_NIGHT_NO here.
            if (isNight) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
    }
}
