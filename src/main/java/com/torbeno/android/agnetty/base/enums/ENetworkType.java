/*
 * Network kinds, each with a lowercase label such as "wifi" or "unknown" from getValue().
 */
package com.torbeno.android.agnetty.base.enums;

public enum ENetworkType {
    NETWORK_WIFI("wifi"),
    NETWORK_2G("2g"),
    NETWORK_3G("3g"),
    NETWORK_4G("4g"),
    NETWORK_UNKNOWN("unknown");

    private final String mValue;

    ENetworkType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
