/*
 * Re-arms the weekly push alarm when a broadcast arrives, such as boot completion: it cancels any
 * existing alarm for the week action and then sets a new one.
 */
package com.valrilio.kuaibao.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrilio.kuaibao.android.utils.AlarmManagerUtil;

/**
 * 开机完成启动定时器广播
 */
public class BootReceiver extends BroadcastReceiver{

    private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";  
    private static final String ACTION_MEDIA_UNMOUNTED = "android.intent.action.MEDIA_UNMOUNTED";  
    private static final String ACTION_MEDIA_MOUNTED = "android.intent.action.MEDIA_MOUNTED";
    /**
     * Guards only this receiver instance; once set, later broadcasts delivered to the same
     * instance skip re-arming.
     */
    private boolean mIsExcu;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!mIsExcu){
            //开机一次定时器
            AlarmManagerUtil.cancelAlarm(context, "com.valrilio.kuaibao.android.week.PUSH");
            // Cancelling first means the new alarm replaces any week alarm already scheduled.
            AlarmManagerUtil.setAlram(context, "com.valrilio.kuaibao.android.week.PUSH", 0, 272, false);
        } 
        mIsExcu = true;
        
    }
}
