/*
 * Holds facts about the installed app and the device as a serializable BaseBean: the channel,
 * IMEI, IMSI, MAC, package name, version strings and code, and web user agent. Each field has a
 * plain getter and setter with no checks. Every field except appChannel starts as null or 0 until
 * it is set.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class AppInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as "default", so a bean whose channel is never set still reports a value.
     * setAppChannel can still replace it with null or an empty string.
     */
    private String appChannel = "default";
    private String imei;
    private String imsi;
    private String mac;
    private String packageName;
    private String version;
    /**
     * An int that stays 0 until setVersionCode is called, kept apart from both version strings.
     */
    private int versionCode;
    private String versionName;
    /**
     * A user agent string, set and read as given without any parsing.
     */
    private String webUA;

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getWebUA() {
        return webUA;
    }

    public void setWebUA(String webUA) {
        this.webUA = webUA;
    }
}
