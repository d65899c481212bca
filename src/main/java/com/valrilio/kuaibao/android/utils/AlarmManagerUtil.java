/*
 * Schedules and cancels the two server-configured reminder alarms through AlarmManager. setAlram
 * builds a broadcast PendingIntent from the action and alarmId. FLAG_WEEK gives a one-shot
 * wall-clock alarm; any other flag gives a repeating alarm that starts now. Non-preview calls
 * record an "open" flag in preferences. cancelAlarm works only when that flag is set: it rebuilds
 * the PendingIntent with the fixed id for the action, cancels it, and clears the flag. Both
 * methods rely on TDNewsApplication.mPrefer.
 */
package com.valrilio.kuaibao.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;

public class AlarmManagerUtil {
    public static final String ALARM_WEEK_ACTION = "com.valrilio.kuaibao.android.week.PUSH";
    public static final String ALARM_DAY_ACTION = "com.valrilio.kuaibao.android.day.PUSH";


    /**
     * The value is in seconds: 604800 is seven days, the same number setAlram uses as the default
     * week interval.
     */
    public static final long WEEK_TOAST_DURATION = 60 * 60 * 24 * 7;
    /**
     * Two hours, in seconds (7200). setAlram uses it as the default day interval and multiplies it
     * by 1000 to get 7,200,000 ms.
     */
    public static final long GOAL_DAY_TOAST_DURATION = 60 * 60 * 2;
    public static final int TOAST_COUNT = 3;
    /**
     * The two request codes (0x110 and 0x111) differ, so the week and day PendingIntents never
     * replace each other.
     */
    public static final int ALARM_WEEK_ID = 0x110;
    public static final int ALARM_CURR_DAY_ID = ALARM_WEEK_ID + 1;

    /**
     * 设置警报
     *
     * @param context
     * @param flag      0:每周定时任务；1：当天定时任务
     * @param action    时钟Action
     * @param alarmId   时钟ID
     * @param isPreview 配置功能是否是预览功能的警报
     */
    public static void setAlram(Context context, String action, int flag, int alarmId, boolean isPreview) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent           intent      = new Intent(action);
        intent.putExtra("alarm_id", alarmId);
        intent.putExtra("is_activate", isPreview);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same action and request
        // code and replaces its extras. cancelAlarm only finds the alarm if alarmId was
        // ALARM_WEEK_ID or ALARM_CURR_DAY_ID.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, alarmId
                , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (flag == ALARM_FLAG.FLAG_WEEK) {
            long duration = 0l;
            if (isPreview) {
                // A preview fires 10 seconds from now instead of waiting the configured interval.
                duration = 10 * 1000;
            } else {
                // The stored value is in seconds. With no value stored, 604800 × 1000 gives
                // 604,800,000 ms, which is one week.
                duration = TDNewsApplication.mPrefer.getLong("config_weakup_times", 604800) * 1000;
            }
            LogUtils.d("闹钟：服务端下发周期 ＝ " + duration);
            LogUtils.d("闹钟测bug：System.currentTimeMillis() ＝ " + System.currentTimeMillis() + "-->SystemClock.elapsedRealtime() = " + SystemClock.elapsedRealtime());
            // This uses wall-clock time to match RTC_WAKEUP, so changing the device clock moves
            // the trigger.
            long startAlarm = System.currentTimeMillis() + duration;
            // From KitKat on, plain set() may be deferred, so setExact keeps the requested time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LogUtils.d("闹钟：Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT");
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, startAlarm, pIntent);
            } else {
                LogUtils.d("闹钟：Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT");
                alarmManager.set(AlarmManager.RTC_WAKEUP, startAlarm, pIntent);
            }
        } else {
            // The first trigger is the current elapsed time, so the repeating alarm fires right
            // away and then every interval.
            long startAlarm = SystemClock.elapsedRealtime();
            long duration   = 0;
            duration = TDNewsApplication.mPrefer.getLong("CONFIG_DAY_TIMES", GOAL_DAY_TOAST_DURATION) * 1000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LogUtils.d("闹钟：ALARM_FLAG.FLAG_DAY-->Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT");
                // From KitKat on, the alarm is inexact and non-waking, so it can be batched and
                // waits until the device is awake. Older versions use an exact repeating alarm
                // that wakes the device.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, startAlarm, duration, pIntent);
            } else {
                LogUtils.d("闹钟：ALARM_FLAG.FLAG_DAY-->Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT");
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startAlarm, duration, pIntent);
            }

        }
        // Preview alarms leave the open flags unchanged, so cancelAlarm skips them unless a real
        // alarm of the same action was set before.
        if (!isPreview) {
            if (ALARM_WEEK_ACTION.equals(action)) {
                TDNewsApplication.mPrefer.setWeekAlarmIsOpen(true);
            } else if (ALARM_DAY_ACTION.equals(action)) {
                TDNewsApplication.mPrefer.setDayAlarmIsOpen(true);
            }
        }

    }

    /**
     * 取消配置功能的警报（服务端配置）
     *
     * @param context 上下文
     * @param action  闹钟Action  周周平均 ALARM_WEEK_ACTION  当天平均 ALARM_DAY_ACTION
     */
    public static void cancelAlarm(Context context, String action) {
        // Actions other than the two constants fall through both branches and nothing is
        // cancelled.
        if (ALARM_WEEK_ACTION.equals(action)) {//周平均警报
            if (!TDNewsApplication.mPrefer.getWeekAlarmIsOpen()) {
                return;
            }
            Intent intent = new Intent(ALARM_WEEK_ACTION);

            // Uses the same action and request code that setAlram used under ALARM_WEEK_ID. Extras
            // are ignored when matching PendingIntents.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, ALARM_WEEK_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pIntent);

            TDNewsApplication.mPrefer.setWeekAlarmIsOpen(false);

        } else if (ALARM_DAY_ACTION.equals(action)) {//当天平均警报
            if (!TDNewsApplication.mPrefer.getDayAlarmIsOpen()) {
                return;
            }
            Intent intent = new Intent(ALARM_DAY_ACTION);

            PendingIntent pIntent = PendingIntent.getBroadcast(context, ALARM_CURR_DAY_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pIntent);

            // Cancelling the day alarm also resets its stored repeat count to zero.
            TDNewsApplication.mPrefer.setDayAlarmRepeatCount(0);
            TDNewsApplication.mPrefer.setDayAlarmIsOpen(false);

        }
    }

    /**
     * setAlram tests only FLAG_WEEK. Any other value, not just FLAG_DAY, takes the repeating
     * branch.
     */
    public interface ALARM_FLAG {
        int FLAG_WEEK = 0;
        int FLAG_DAY = 1;
    }
}
