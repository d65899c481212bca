/*
 * Records the CLK_NOTI_LONG_OPEN_APP analytics event and then launches SplashActivity.
 */
package com.valrilio.kuaibao.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.ui.activity.SplashActivity;

public class OpenAppReceiver extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("闹钟：开启app");
        EventUtil.setEventParaToOpenApp(context, EAnalyticsEvent.CLK_NOTI_LONG_OPEN_APP.getEventId());
        // NEW_TASK is needed because a receiver's Context is not an Activity, and starting an
        // activity from it without this flag throws.
        Intent requestIntent = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(requestIntent);
    }
}
