/*
 * Reacts to connectivity broadcasts: the device counts as online when Wi-Fi or, failing that, the
 * mobile network reports CONNECTED. When online it starts TDNewsPushService, and when NetworkUtil
 * also returns a network type it records that type with Flurry and on the shared terminal info and
 * starts the ad service.
 */
package com.valrilio.kuaibao.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.flurry.android.FlurryAgent;
import com.torbeno.android.agnetty.base.enums.ENetworkType;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.service.TDNewsPushService;
import com.valrilio.kuaibao.android.ui.DispatchManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来接收Wifi的连接状态
 */
public class ConnectionChangeReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo leaves the state null, which fails the CONNECTED check.
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        if (NetworkInfo.State.CONNECTED == wifi) {
            isConnected = true;
        }
        if (!isConnected) {
            NetworkInfo.State mobile = null;
            try {
                // The try block absorbs the exception when there is no mobile NetworkInfo, leaving
                // mobile null so the check below fails.
                mobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            } catch (Exception e) {
                e.getMessage();
            }
            if (NetworkInfo.State.CONNECTED == mobile) {
                isConnected = true;
            }
        }
        if (isConnected) {
            // Started on every broadcast that finds a connection, so the service can receive
            // repeated start requests.
            Intent i = new Intent(context, TDNewsPushService.class);
            context.startService(i);              
            
            //网络状态
            ENetworkType type = NetworkUtil.getNetworkType(context);
            if (type != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", type.getValue());
                FlurryAgent.onEvent(EAnalyticsEvent.NETWORK_TYPE.getEventId(), map);
                // Terminal info is static application state and may not be set yet, hence the null
                // check.
                if (TDNewsApplication.mTerminalInfo != null) {
                    TDNewsApplication.mTerminalInfo.setNetworkType(type.getValue());
                }
                
                //启动FB广告对象
                DispatchManager.startFbAdService(context);
            }
        }
    }

}
