/*
 * Receives broadcasts and logs each action; for a non-blank action it tells apart the log-upload
 * action and the connectivity-change action. It also carries a helper that reports whether a
 * service with a given class name is among the running services.
 */
package com.valrilio.kuaibao.android.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;

import java.util.List;

/**
 * 用来判断程序是否脱机，监听网络变化
 */
public class OfflineStateReceiver extends BroadcastReceiver {
    private static final String LOGSERVICE_CLASSNAME = "TDNewsLogService";

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtil.d("------> OfflineStateReceiver " + intent.getAction());
        if (intent != null && StringUtil.isNotBlank(intent.getAction())) {

            if (!intent.getAction()
                    .equals("com.valrilio.kuaibao.androidaction.LOG_UPLOAD_ACTION")) {
                if (intent.getAction().equals(
                        ConnectivityManager.CONNECTIVITY_ACTION)) {

                }
            }

        }
    }

    /**
     * Asks ActivityManager for at most 100 running services and stops at the first whose component
     * class name equals className exactly; returns false when nothing matches or the list is
     * empty.
     */
    private boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfosList = activityManager
                .getRunningServices(100);
        if (serviceInfosList.size() > 0) {
            for (int i = 0; i < serviceInfosList.size(); i++) {
                if (serviceInfosList.get(i).service.getClassName().equals(
                        className) == true) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

}
