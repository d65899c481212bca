/*
 * Classifies the active network from ConnectivityManager: isNetAvailable only asks whether it is
 * connected, and getNetworkType maps it to an ENetworkType, returning null when nothing is
 * connected.
 */
package com.torbeno.android.agnetty.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.torbeno.android.agnetty.base.enums.ENetworkType;

public class NetworkUtil {

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; both methods then treat the
        // device as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static ENetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Wi-Fi is checked first; any other type that is not mobile, such as Ethernet, counts as
        // unknown.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ENetworkType.NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return ENetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return ENetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ENetworkType.NETWORK_4G;
            // Every mobile subtype not listed above, unknown ones included, falls through to 3G.
            default:
                return ENetworkType.NETWORK_3G;
        }
    }
}
