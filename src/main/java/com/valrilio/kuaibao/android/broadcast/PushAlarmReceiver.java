/*
 * Drives a reminder cycle of a week alarm and a day alarm and posts a notification inviting the
 * user to open the app; nothing happens while the app is in the foreground. A week alarm with a
 * network notifies and re-arms itself; without one it swaps to the day alarm. Each offline day
 * alarm bumps a counter kept in preferences until it reaches two, then swaps back to the week
 * alarm, while a day alarm that finds a network notifies and swaps back at once. A broadcast
 * flagged is_activate only re-arms the week alarm.
 */
package com.valrilio.kuaibao.android.broadcast;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import bolts.Continuation;
import bolts.Task;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.DateUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.utils.AlarmManagerUtil;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.PowerUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.Random;

/**
 * 接受定时器通知
 */
public class PushAlarmReceiver extends BroadcastReceiver {

    /**通知栏id*/
    public static final int APP_ACTIVATE_NOTI_ID = 0x123;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Defaults to false, so alarm broadcasts without this extra take the action branches
        // below.
        boolean isActivate = intent.getBooleanExtra("is_activate", false);
        // With the app in the foreground the broadcast is dropped and no alarm is re-armed here.
        if (AndroidUtil.isAppIsInBackground(context)){
            if (TDNewsCst.DEBUG) {
                LogUtils.d("闹钟：是否是为了激活主进程 ＝ " + isActivate);
            }
            if (isActivate){
                //为了激活主进程,开启一个周的闹钟
                AlarmManagerUtil.setAlram(context, "com.valrilio.kuaibao.android.week.PUSH", 0, 272, false);
                
                
            }else{
            String action = intent.getAction();
            if ("com.valrilio.kuaibao.android.week.PUSH".equals(action)){
                if (NetworkUtil.isNetAvailable(context)){
                    if(TDNewsCst.DEBUG) {
                        LogUtils.d("闹钟：week响了,有网状态...");
                    }
                    //显示通知栏
                    showNotification(context);
                    //开启下一个周的闹钟
                    AlarmManagerUtil.setAlram(context, "com.valrilio.kuaibao.android.week.PUSH", 0, 272, false);
                }else{
                    //取消周提醒闹钟,无网状态直接休息
                    if (TDNewsCst.DEBUG) {
                        LogUtils.d("闹钟：week响了,无网状态,取消周提醒闹钟...周提醒闹钟是否打开 ＝ " + TDNewsApplication.mPrefer.getWeekAlarmIsOpen());
                    }
                    // Cancelled before the day alarm is set so that only the day reminder stays
                    // scheduled.
                    AlarmManagerUtil.cancelAlarm(context, "com.valrilio.kuaibao.android.week.PUSH");
                    //开启天的闹钟
                    AlarmManagerUtil.setAlram(context, "com.valrilio.kuaibao.android.day.PUSH", 1, 273, false);
                }
            }else if ("com.valrilio.kuaibao.android.day.PUSH".equals(action)){
                //获取当前天响闹钟的次数
                int currCount = TDNewsApplication.mPrefer.getDayAlarmRepeatCount();
                if (TDNewsCst.DEBUG) {
                    LogUtils.d("闹钟：day响了...已提醒次数 ＝ " + (currCount + 1));
                }
                if (!NetworkUtil.isNetAvailable(context)){
                        //如果闹钟响了两次后网络依然不可用，记录打开网络的标记
                        if (currCount == 1 && TDNewsApplication.mPrefer.getBoolean("config_net_num_two", false)){
                            // Trace: the counter reads 1 and config_net_num_two is true, so the
                            // counter becomes 2 and config_net is recorded; the next offline day
                            // alarm then takes the currCount >= 2 branch.
                            TDNewsApplication.mPrefer.setDayAlarmRepeatCount(currCount + 1);
                            TDNewsApplication.mPrefer.putBoolean("config_net", true);
                            LogUtils.d("闹钟：确定在第二次的时候开网...状态 ＝ " + TDNewsApplication.mPrefer.getBoolean("config_net_num_two", false));
                        }else if (currCount >= 2){
                            //超出提醒次数,取消当前三次的闹钟设置,开启周提醒的闹钟设置
                            if (TDNewsCst.DEBUG) {
                                LogUtils.d("闹钟：超出提醒次数,取消当前三次的闹钟设置,开启周提醒的闹钟设置");
                            }
                            // With the counter at 2 or more the day cycle ends here; this method
                            // does not reset the counter.
                            AlarmManagerUtil.cancelAlarm(context, "com.valrilio.kuaibao.android.day.PUSH");
                            AlarmManagerUtil.setAlram(context, "com.valrilio.kuaibao.android.week.PUSH", 0, 272, false);
                        }else{
                            // Example with config_net_num_two false: reads of 0 and then 1 store 1
                            // and 2, so the third offline day alarm is the one that switches back
                            // to the week alarm.
                            TDNewsApplication.mPrefer.setDayAlarmRepeatCount(currCount + 1);
                        }
                }else{
                    if (TDNewsCst.DEBUG) {
                        LogUtils.d("闹钟：在无网的状态下走着走着，突然来网了，发通知");
                    }
                    //显示通知栏
                    showNotification(context);
                    
                    //取消天提醒的闹钟,开启周提醒的闹钟设置
                    AlarmManagerUtil.cancelAlarm(context, "com.valrilio.kuaibao.android.day.PUSH");
                    AlarmManagerUtil.setAlram(context, "com.valrilio.kuaibao.android.week.PUSH", 0, 272, false);
                }
                
            }
            }
        }
    }
    
    
    /**
     * Posts the reminder notification, first lighting the screen when it is locked and dimming it
     * again three seconds later.
     */
    private void showNotification(final Context context){
        final  boolean isScreenLocked = AndroidUtil.isScreenLocked(context);
        //如果屏幕处于锁屏/灭屏状态,先亮屏,稍后再灭屏
        if (isScreenLocked) {
            if (TDNewsCst.DEBUG) {
                LogUtils.d("闹钟：屏幕处于锁屏/黑屏状态...");
            }
            // 1, 亮屏
            PowerUtil.getInstance(context);
            PowerUtil.lightScreen();
            // 2, 稍微延时灭屏亮屏不能同时进行
            Task.delay(3000).continueWith(new Continuation<Void, Object>() {
                // Runs on the UI thread once the delay has elapsed.
                @Override
                public Object then(Task<Void> task) throws Exception {
                    //3,显示灭屏
                    PowerUtil.getInstance(context);
                    PowerUtil.dimScreen();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        if (TDNewsCst.DEBUG) {
            LogUtils.d("闹钟：响了，开始发送通知...");
        }
        // Tapping the notification sends this broadcast rather than opening an activity directly;
        // the bundle added to it is empty.
        Intent contentIntent = new Intent("com.valrilio.kuaibao.android.OPENAPP");
        Bundle detailBundle = new Bundle();
        contentIntent.putExtras(detailBundle);
        // Limiting the broadcast to this package keeps other apps' receivers for the same action
        // from getting the tap.
        contentIntent.setPackage(context.getPackageName());
        // A random request code usually yields a fresh PendingIntent rather than updating one
        // shared with an earlier notification.
        PendingIntent pi = PendingIntent.getBroadcast(context, new Random().nextInt(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder parseBuilder = new NotificationCompat.Builder(context);
        parseBuilder.setTicker(context.getString(R.string.receiver_friendship_hint))
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.wanews.ctv.imageload.R.drawable.ic_launcher))
        .setSmallIcon(R.drawable.push_small_icon)
        .setContentTitle(context.getString(R.string.receiver_friendship_hint))
        .setContentText(context.getString(R.string.receiver_friendship_desc))
        .setContentIntent(pi).setAutoCancel(true)
        .setVibrate(new long[] { 0 }).setDefaults(Notification.DEFAULT_SOUND);

        // Priority is only set from API 16, the first level that has it.
        if (Build.VERSION.SDK_INT >= 16) {
            parseBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        Notification notification = parseBuilder.build();
        // Above API 19 the built layout is swapped for the custom RemoteViews from getContentView.
        if (Build.VERSION.SDK_INT > 19) {
            RemoteViews remoteViews = getContentView(context);
            if (remoteViews != null) {
                notification.contentView = remoteViews;
            }
        }
        // The same tag and id are used every time, so a new reminder replaces any earlier one
        // still showing.
        NotificationManagerCompat.from(context).notify("tag_wanews_open", APP_ACTIVATE_NOTI_ID, notification);
        
    }
    
    /**
     * 获取自定义样式布局的通知栏
     * @param context
     * @return
     */
    private RemoteViews getContentView(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_style_primary);
        remoteViews.setTextViewText(R.id.notify_title,context.getString(R.string.receiver_friendship_hint));
        remoteViews.setTextViewText(R.id.notify_text,context.getString(R.string.receiver_friendship_desc));
        // Formatted when the view is built, so the layout shows the posting time as HH:mm.
        String titleTime = DateUtil.formatDate(System.currentTimeMillis(), "HH:mm");
        remoteViews.setTextViewText(R.id.notify_time,titleTime);
        remoteViews.setInt(R.id.notify_layout, "setBackgroundResource", R.color.notify_style_bg_13);// 背景色
        remoteViews.setTextColor(R.id.notify_title, ContextCompat.getColor(context, R.color.notify_style_title_13));// 通知栏标题颜色
        remoteViews.setTextColor(R.id.notify_time, ContextCompat.getColor(context, R.color.common_round_corner_dullgray_bg_color));// 右上角时间颜色
        remoteViews.setTextColor(R.id.notify_text, ContextCompat.getColor(context, R.color.notify_style_desc_13));// 通知栏内容颜色
        

        remoteViews.setImageViewResource(R.id.notify_icon, com.wanews.ctv.imageload.R.drawable.ic_launcher);
        return remoteViews;
    }
    
}
