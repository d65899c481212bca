/*
 * Drives the reminder alarms through Robolectric. Broadcasts are sent to the app and the main
 * looper is idled so its receivers run. The shadow AlarmManager and NotificationManager are then
 * read to see what was scheduled or posted. An alarm is found by the action of its saved
 * PendingIntent and fired with send(), so the app's receiver chain runs again as it would at
 * trigger time. setUp calls TestSupport.inBackground() before each test, then keeps the
 * application and its two system services in fields.
 */
package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The local "come back" reminder alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private Application mApp;
    private AlarmManager mAlarms;
    private NotificationManager mNotifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.inBackground();
        mApp = RuntimeEnvironment.getApplication();
        mAlarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Walks every alarm the shadow AlarmManager holds and returns the first whose PendingIntent
     * carries the given action. If none matches it fails the test with an AssertionError naming
     * the action, so callers never get null.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(mAlarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    @Test
    public void bootArmsWeekAlarmWhoseReminderOpensTheApp() throws Exception {
        // Taken before the broadcast, so it gives a lower bound: the week alarm must trigger no
        // sooner than 604800 seconds later, that is before + 604,800,000 ms.
        long before = System.currentTimeMillis();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so until it is idled the receiver has not
        // run and no alarm exists yet.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm week = alarm("com.valrilio.kuaibao.android.week.PUSH");
        assertTrue(week.getTriggerAtMs() >= before + 604800 * 1000L);

        // Sending the alarm's PendingIntent delivers the broadcast the system would send at
        // trigger time, and idling lets the receiver post the reminder.
        week.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder is looked up by its tag and id pair. Its contentView is inflated into a
        // throwaway FrameLayout so the texts it shows can be read.
        Notification reminder = shadowOf(mNotifications).getNotification("tag_wanews_open", 0x123);
        View content = reminder.contentView.apply(mApp, new FrameLayout(mApp));
        assertTrue(TestSupport.texts(content).contains("New stories for you"));

        // Sending contentIntent acts as the tap, and the next activity Robolectric records as
        // started must be SplashActivity.
        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWeekAlarmFallsBackToDayAlarmWithoutReminder() throws Exception {
        // A null active network makes the device look offline to the receiver.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Resets the stored day-alarm counter, so the three sends below are counted from zero.
        TDNewsApplication.mPrefer.setDayAlarmRepeatCount(0);
        mApp.sendBroadcast(new Intent("com.valrilio.kuaibao.android.week.PUSH"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(mNotifications).size());
        ShadowAlarmManager.ScheduledAlarm day = alarm("com.valrilio.kuaibao.android.day.PUSH");
        // The fallback day alarm repeats every 7200 seconds, so its interval is 7,200,000 ms.
        assertEquals(7200 * 1000L, day.getIntervalMs());

        // three offline day alarms, then back to the week alarm
        for (int i = 0; i < 3; i++) {
            // Each send re-runs the day-alarm receiver while the device is still offline.
            day.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No reminder is posted while offline. After the third day alarm the preferences show the
        // week alarm open again and the day alarm closed.
        assertEquals(0, shadowOf(mNotifications).size());
        assertTrue(TDNewsApplication.mPrefer.getWeekAlarmIsOpen());
        assertTrue(!TDNewsApplication.mPrefer.getDayAlarmIsOpen());
    }
}
