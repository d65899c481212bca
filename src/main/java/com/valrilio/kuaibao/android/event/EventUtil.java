/*
 * Builds per-analytics-source parameter maps for a UI event and posts them on the default EventBus
 * inside a WEventLog, where EventBinder picks them up on a background thread. Each
 * setEventParameter overload and setEventParaToOpenApp fills one outer map keyed by the FLURRY,
 * WANEWS and GOOGLEANALYTICS source names, each holding its own string map, then hands it to
 * onEvent. Callers pass an Activity, or a Context for the open-app case, and the event carries its
 * application context rather than the Activity itself.
 */
package com.valrilio.kuaibao.android.event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 前端事件传递类
 *
 */
public class EventUtil {


    /**
     * @hide
     */
    public static void onEvent(Context context, String eventId, Map<String, Map<String, String>> parameters) {
        // WEventLog keeps the map only when it is non-null and non-empty; every caller in this
        // class puts three source entries, so the stored map is never null for them.
        WEventLog mEventLog = new WEventLog(context, eventId, parameters);
        // The registered EventBinder receives this in its onEventBackgroundThread(WEventLog)
        // method, so when posted from the main thread the analytics calls run on an EventBus
        // background thread and this returns without waiting for them.
        EventBus.getDefault().post(mEventLog);
    }


    /**
     * 设置事件参数，对于点击事件，参数只有一个事件类型的字段
     */
    public static void setEventParameter(final Activity activity, final String eventId) {
        // Passes an empty result, which the TextUtils.isEmpty checks treat like null, so no result
        // key is added to any source map.
        setEventParameter(activity, eventId, "");
    }

    /**
     * 设置事件参数，对于点击事件，参数只有一个事件类型的字段
     */
    public static void setEventParameter(final Activity activity, final String eventId, final String result) {
        // Example: eventId share and result ok from MainActivity gives FLURRY {result=ok}, WANEWS
        // {result=ok, name=MainActivity, action=share} and GOOGLEANALYTICS {result=ok, SCREEN
        // key=MainActivity, LABEL key=share, CATEGORY key=UI, ACTION key=click}.
        onEvent(activity.getApplicationContext(), eventId, new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    {
                        if (!TextUtils.isEmpty(result)) {
                            put("result", result);
                        }

                    }
                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                    {
                        if (!TextUtils.isEmpty(result)) {
                            put("result", result);
                        }
                        // The reported name is the Activity's simple class name, so renaming that
                        // class changes the value sent.
                        put("name", activity.getClass().getSimpleName());
                        put("action", eventId);
                    }
                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        if (!TextUtils.isEmpty(result)) {
                            put("result", result);
                        }
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), activity.getClass().getSimpleName());
                        put(EGoogleAnalyticsKEY.LABEL.getName(), eventId);
                        // Category and action are the same for every event, so only the screen and
                        // label values vary between calls.
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                        put(EGoogleAnalyticsKEY.ACTION.getName(), "click");


                    }
                });
            }
        });

    }

    /**
     * 设置事件参数
     */
    public static void setEventParameter(final Activity activity, final String eventId, final Map<String, String> map) {
        // Copies each caller entry whose value is non-empty into all three source maps; a null or
        // empty caller map leaves only the fixed keys.
        onEvent(activity.getApplicationContext(), eventId, new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    {
                        if (map != null && map.keySet() != null && map.keySet().size() > 0) {
                            for (String key : map.keySet()) {
                                // Entries with a null or empty value are dropped, e.g. {tab=home,
                                // from=} contributes only tab=home.
                                if (!TextUtils.isEmpty(map.get(key))) {
                                    put(key, map.get(key));
                                    // Logging sits only in the Flurry copy, so each kept pair is
                                    // logged once rather than three times.
                                    if (TDNewsCst.DEBUG) {
                                        LogUtils.d("统计参数：key = " + key + "--->value = " + map.get(key));
                                    }
                                }
                            }
                        }
                    }
                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                    {
                        if (map != null && map.keySet() != null && map.keySet().size() > 0) {
                            for (String key : map.keySet()) {
                                if (!TextUtils.isEmpty(map.get(key))) {
                                    put(key, map.get(key));
                                }
                            }
                        }
                        // These fixed keys are put after the caller's entries, so a caller key
                        // named name or action is overwritten; e.g. {name=x} ends up as name set
                        // to the Activity's simple name.
                        put("name", activity.getClass().getSimpleName());
                        put("action", eventId);
                    }
                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        if (map != null && map.keySet() != null && map.keySet().size() > 0) {
                            for (String key : map.keySet()) {
                                if (!TextUtils.isEmpty(map.get(key))) {
                                    put(key, map.get(key));
                                }
                            }
                        }
                        // The same order applies here: caller keys that match the SCREEN, LABEL,
                        // CATEGORY or ACTION key names are replaced by these fixed values.
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), activity.getClass().getSimpleName());
                        put(EGoogleAnalyticsKEY.LABEL.getName(), eventId);
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                        put(EGoogleAnalyticsKEY.ACTION.getName(), "click");


                    }
                });
            }
        });
    }

    /**
     * 设置事件参数
     */
    public static void setEventParaToOpenApp(final Context context, final String eventId) {
        // There is no Activity on this path, so the given Context's application context is used
        // and the screen name is the fixed string OpenAppReceiver.
        onEvent(context.getApplicationContext(), eventId, new HashMap<String, Map<String, String>>() {
            {
                // The Flurry map stays empty, so Flurry receives only the event id.
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    {

                    }
                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                    {

                        put("name", "OpenAppReceiver");
                        put("action", eventId);
                    }
                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {

                        put(EGoogleAnalyticsKEY.SCREEN.getName(), "OpenAppReceiver");
                        put(EGoogleAnalyticsKEY.LABEL.getName(), eventId);
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                        put(EGoogleAnalyticsKEY.ACTION.getName(), "click");


                    }
                });
            }
        });
    }


}
