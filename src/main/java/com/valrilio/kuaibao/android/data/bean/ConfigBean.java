/*
 * Serializable bag of settings: share text, ad switches and addresses, a start logo, the push
 * interval and ignore list, the channel refresh time, a Facebook ad config string, two upper-case
 * string settings, and anchor list and float-button switches. Every accessor is a plain field read
 * or write with no parsing or checks. Numbers start at 0, booleans at false and strings at null
 * until set.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class ConfigBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String shareTxt;
    /**
     * An int that stays 0 until set; this class gives it no unit.
     */
    private int adshowTime;
    private boolean adEnable;
    private String adLogo;
    private String adUrl;
    private String startLogo;
    /**
     * A long that stays 0 until set; this class gives it no unit.
     */
    private long pushIntervalTime;
    /**
     * Kept as one string; this class does not split it into items.
     */
    private String ignorePushList;
    /**
     * Also a long that stays 0 until set, with no unit given here.
     */
    private long channelAutoRefreshTime;
    /**
     * An opaque string; this class does not parse it.
     */
    private String fbAdConfig;
    /**
     * Its getter and setter keep the field's upper-case spelling, as getANDROID_WEAKUP_TIMES and
     * setANDROID_WEAKUP_TIMES, and the value is a string rather than a number.
     */
    private String ANDROID_WEAKUP_TIMES;
    /**
     * Also a single string with upper-case accessors; this class does not split it.
     */
    private String DOWNLOAD_COOPERATOR_ENABLE_LIST;
    /**
     * Both anchor switches are plain booleans that stay false until set.
     */
    private boolean anchorListEnable;
    private boolean anchorFloatBtnEnable;

    public String getShareTxt() {
        return shareTxt;
    }

    public void setShareTxt(String shareTxt) {
        this.shareTxt = shareTxt;
    }

    public int getAdshowTime() {
        return adshowTime;
    }

    public void setAdshowTime(int adshowTime) {
        this.adshowTime = adshowTime;
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    public void setAdEnable(boolean adEnable) {
        this.adEnable = adEnable;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getStartLogo() {
        return startLogo;
    }

    public void setStartLogo(String startLogo) {
        this.startLogo = startLogo;
    }

    public long getPushIntervalTime() {
        return pushIntervalTime;
    }

    public void setPushIntervalTime(long pushIntervalTime) {
        this.pushIntervalTime = pushIntervalTime;
    }

    public String getIgnorePushList() {
        return ignorePushList;
    }

    public void setIgnorePushList(String ignorePushList) {
        this.ignorePushList = ignorePushList;
    }

    public long getChannelAutoRefreshTime() {
        return channelAutoRefreshTime;
    }

    public void setChannelAutoRefreshTime(long channelAutoRefreshTime) {
        this.channelAutoRefreshTime = channelAutoRefreshTime;
    }

    public String getFbAdConfig() {
        return fbAdConfig;
    }

    public void setFbAdConfig(String fbAdConfig) {
        this.fbAdConfig = fbAdConfig;
    }

    public String getANDROID_WEAKUP_TIMES() {
        return ANDROID_WEAKUP_TIMES;
    }

    public void setANDROID_WEAKUP_TIMES(String ANDROID_WEAKUP_TIMES) {
        this.ANDROID_WEAKUP_TIMES = ANDROID_WEAKUP_TIMES;
    }

    public String getDOWNLOAD_COOPERATOR_ENABLE_LIST() {
        return DOWNLOAD_COOPERATOR_ENABLE_LIST;
    }

    public void setDOWNLOAD_COOPERATOR_ENABLE_LIST(String DOWNLOAD_COOPERATOR_ENABLE_LIST) {
        this.DOWNLOAD_COOPERATOR_ENABLE_LIST = DOWNLOAD_COOPERATOR_ENABLE_LIST;
    }

    public boolean isAnchorListEnable() {
        return anchorListEnable;
    }

    public void setAnchorListEnable(boolean anchorListEnable) {
        this.anchorListEnable = anchorListEnable;
    }

    public boolean isAnchorFloatBtnEnable() {
        return anchorFloatBtnEnable;
    }

    public void setAnchorFloatBtnEnable(boolean anchorFloatBtnEnable) {
        this.anchorFloatBtnEnable = anchorFloatBtnEnable;
    }
}
