/*
 * Keeps the news app's settings and small cached values as typed key/value pairs under one store
 * name, adding many entries on top of the day/night flag from WaNewsPreferences. Each getter and
 * setter pair wraps an inherited put, get or remove helper with a fixed string key. Each getter
 * passes a default, which it returns while nothing is stored for that key. Calls need no
 * particular order: a getter reflects the last write to its key. A few setters filter their input,
 * and some keys are written by more than one method, so changing a key string affects every method
 * that uses it.
 */
package com.valrilio.kuaibao.android.prefenerce;

import android.content.Context;

import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 偏好设置
 *
 */
public class TDNewsPreferences extends WaNewsPreferences {
    
    /**
     * Store name the constructor hands to the superclass; every instance passes this same name,
     * and the inherited day/night flag is kept under it too.
     */
    private static final String PREFERENCES_NAME = "WaNews";
    
    /**
     * 检测更新
     */
    private static final String KEY_CHECK_UPGRADE = "checkUpgrade";
    /**
     * 版本号
     */
    private static final String KEY_VERSION_CODE = "versionCode";
    /**
     * 地理位置
     */
    private static final String KEY_LONGITUDE = "longitude";
    /**
     * Latitude and longitude are kept as floats even though the accessors take and return double;
     * see setLongitude for the precision this gives.
     */
    private static final String KEY_LATITUDE = "latitude";

    /**
     * 地理位置
     */
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CITY = "city";
    private static final String KEY_DISTRICT = "district";
    /**
     * The stored key string is "addStr", not the constant's spelling, so any direct lookup must
     * use that exact text.
     */
    private static final String KEY_ADDRSTR = "addStr";
    /**
     * 新消息通知
     */
    private static final String KEY_PUSH = "push";
    /**
     * 新浪微博用户的UID
     */
    private static final String KEY_SINA_UID = "sina_uid";
    /**
     * These Sina entries are removed together with KEY_SINA_UID by clearAccessToken, which clears
     * all three keys in one call.
     */
    private static final String KEY_SINA_EXPIRES_IN = "sina_expires_in";
    private static final String KEY_SINA_ACCESS_TOKEN = "sina_access_token";
    /**
     * take_photo_uri
     */
    private static final String KEY_TAKE_PHOTO_URI = "take_photo_uri";
    /**
     * user info preference
     */
    private static final String KEY_USER_ID = "userId";

    /**
     * Read by getWebViewFontSize with a default of 2 when nothing has been stored.
     */
    private static final String KEY_WEBVIEW_FONT_SIZE = "webview_fontsize";

    private static final String KEY_BRIGHTNESS_VALUE = "brightness_value";

    private static final String KEY_LAST_CHANNEL_SELECTED = "last_channel_selected";
    /**
     * 开关是否允许点击
     */
    private static final String KEY_ITEM_CLICK_STATE = "item_click_state";

    private static final String KEY_WEATHER_SWITCH = "weather_switch";

    private static final String KEY_WEATHER_ISGONE = "weather_isgone";

    private static final String KEY_NATIVE_SWITCH = "native_switch";

    /**
     * The stored key string is spelled "itrubo_voice_switch", which differs from the constant's
     * name; lookups must match the string exactly.
     */
    private static final String KEY_ITURBO_VOICE_SWITCH = "itrubo_voice_switch";

    private static final String KEY_USER_GUIDE = "user_guide";

    private static final String KEY_MESSAGE_PUBLISH_TIME = "message_publish_time";

    private static final String KEY_FEEDBACK_LIST_PUBLISH_TIME = "feedback_list_time";

    // Mobile application Market scoring mark
    private static final String SCORE_APP_FLAG = "score_app_flag";
    // WaNews mobile phone opened the number
    private static final String APP_OPEN_TIMES = "app_open_times";

    // Desktop widget page content
    private static final String APPWIDGET_PAGE_CONTENT = "appwidget_page_content";
    // Weather info list page content
    private static final String WEATHER_INFOLIST_CONTENT = "weather_infolist_content";

    // Record whether the day weather page was already shown
    private static final String DAY_WEATHER_SHOW_ALREADY = "day_weather_show_already";
    // Record whether the night weather page was already shown
    private static final String NIGHT_WEATHER_SHOW_ALREADY = "night_weather_show_already";

    // Record when you open the app date
    private static final String WANEWS_APP_OPEN_DATE = "wanews_app_open_date";

    // Record the weather page switch pop-up
    private static final String WEATHER_LOCATION_SETTING_DIALOG = "weather_location_setting_dialog";

    // Mycollect layout max_sever_id
    private static final String MYCOLLECT_MAX = "mycollect_max";

    private static final String FACEBOOK_BIND_SUCCESS = "facebook_bind_success";

    private static final String FEEDBACK_UNREAD_CONTENT_COUNT = "feedback_unread_content_count";

    private static final String MESSAGE_UNREAD_CONTENT_COUNT = "message_unread_content_count";

    private static final String RECORD_ISAUTO_BRIGHTNESS = "record_isauto_brightness";

    private static final String KEY_WIDGET_LIST_ETAG = "key_widget_list_etag";

    /** preference key for theme showed **/
    public static final String KEY_CHANNEL_THEME_SHOW = "key_channel_theme_show";

    /**
     * Keys from here on are public, so other code can use them by string directly; changing a
     * value also affects those users.
     */
    public static final String GUIDE_HOME_SHOW = "guide_home_show";

    public static final String GUIDE_SIDE_SETBAR = "guide_side_setbar";

    public static final String GUIDE_SIDE_NATIVE = "guide_side_native";

    public static final String GUIDE_ATLAS_SHOW = "guide_atlas_show";

    public static final String GUIDE_DETAIL_SHOW = "guide_detail_show";

    public static final String KEY_CHANNEL_TOUR = "key_channel_tour";

    public static final String GUIDE_DETAIL_NOCOOPER_SHOW = "guide_detail_nocooper_show";

    // 图集显示方式 true 原生 false 非原生
    public static final String KEY_ATLAS_SHOW_MODE = "key_atlas_show_mode";
    public static final String WEEK_ALARM_IS_OPEN = "week_alarm_is_open";
    public static final String DAY_ALARM_IS_OPEN = "day_alarm_is_open";

    public static final String DAY_ALARM_REPEAT_COUNT = "day_alarm_repeat_count";

    public static final String USER_CLASS = "user_class";

    public static final String KEY_MAIN_TOUR = "key_main_tour";

    public static final String PLAYER_ID = "player_id";

    public static final String PLAYER_TIME = "player_time";

    public static final String CHANNEL_IDS_USE_REDPOINT = "channel_ids_use_redpoint";

    public static final String CHANNEL_AUTO_REFRESH_TIME = "channel_auto_refresh_time";

    public static final String LAST_CHECK_UPDATE_TIME = "last_check_update_time";

    public static final String PUSH_HISTORY = "push_history";

    /**
     * Format pattern with one %s slot, e.g. String.format(PUSH_HISTORY_PREFIX, "abc") yields
     * "push_history_abc", giving one key per substituted value.
     */
    public static final String PUSH_HISTORY_PREFIX = "push_history_%s";

    /**
     * All settings in this class and its parent are read and written under PREFERENCES_NAME,
     * whatever context is passed.
     */
    public TDNewsPreferences(Context context) {
        super(context, PREFERENCES_NAME);
    }

    /**
     * Writes the same KEY_PUSH entry as setPushSwitchValue, so either setter changes what both
     * getEnablePush and getPushSwitch return.
     */
    public void setEnablePush(boolean enable) {
        putBoolean(KEY_PUSH, enable);
    }

    /**
     * Push counts as enabled until a false value is stored.
     */
    public boolean getEnablePush() {
        return getBoolean(KEY_PUSH, true);
    }

    public void setCheckUpgradeDay(String day) {
        putString(KEY_CHECK_UPGRADE, day);
    }

    /**
     * Returns null until a day string has been stored; the string is kept exactly as the caller
     * passed it.
     */
    public String getCheckUpgradeDay() {
        return getString(KEY_CHECK_UPGRADE, null);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    /**
     * Returns an empty string rather than null when no user id is stored, so callers need no null
     * check but must test for emptiness.
     */
    public String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    public void setVersionCode(int versionCode) {
        putInt(KEY_VERSION_CODE, versionCode);
    }

    public int getVersionCode() {
        // Returns 0 while no version code has been stored.
        return getInt(KEY_VERSION_CODE, 0);
    }

    public void setLongitude(double longitude) {
        // The double is narrowed to float before storing; near 116 degrees, adjacent float values
        // are about 0.0000076 apart, so roughly five decimal places survive.
        putFloat(KEY_LONGITUDE, (float) longitude);
    }

    public double getLongitude() {
        // Widens the stored float back to double; an unset longitude reads as 0, the same as a
        // real stored zero.
        return getFloat(KEY_LONGITUDE, 0);
    }

    public void setLatitude(double latitude) {
        putFloat(KEY_LATITUDE, (float) latitude);
    }

    public double getLatitude() {
        return getFloat(KEY_LATITUDE, 0);
    }

    public void setProvince(String province) {
        putString(KEY_PROVINCE, province);
    }

    public String getProvince() {
        return getString(KEY_PROVINCE, null);
    }

    public void setCity(String city) {
        putString(KEY_CITY, city);
    }

    public String getCity() {
        return getString(KEY_CITY, null);
    }

    public void setDistrict(String district) {
        putString(KEY_DISTRICT, district);
    }

    public String getDistrict() {
        return getString(KEY_DISTRICT, null);
    }

    public void setAddrStr(String addrStr) {
        putString(KEY_ADDRSTR, addrStr);
    }

    public String getAddrStr() {
        return getString(KEY_ADDRSTR, null);
    }

    /**
     * Removes the Sina uid, access token and expiry entries, so any later read of them falls back
     * to its default.
     */
    public void clearAccessToken() {
        remove(KEY_SINA_UID);
        remove(KEY_SINA_ACCESS_TOKEN);
        remove(KEY_SINA_EXPIRES_IN);
    }

    public void setTakePhotoURI(String takePhotoURI) {
        putString(KEY_TAKE_PHOTO_URI, takePhotoURI);
    }

    public String getTakePhotoURI() {
        return getString(KEY_TAKE_PHOTO_URI, null);
    }

    public void setWebViewFontSize(int fontSize) {
        putInt(KEY_WEBVIEW_FONT_SIZE, fontSize);
    }

    public int getWebViewFontSize() {
        // Default size 2 is returned when no font size has been stored.
        return getInt(KEY_WEBVIEW_FONT_SIZE, 2);
    }

    public int getBrightnessValue() {
        // Returns 0 while no brightness value has been stored.
        return getInt(KEY_BRIGHTNESS_VALUE, 0);
    }

    public void setBrightnessValue(int value) {
        putInt(KEY_BRIGHTNESS_VALUE, value);
    }

    public String getLastChannelSelected() {
        return getString(KEY_LAST_CHANNEL_SELECTED, null);
    }

    public void setLastChannelSelected(String channelId) {
        // A blank or null id is ignored and the previously stored channel is kept, so this setter
        // can never clear the entry.
        if (StringUtil.isNotBlank(channelId)) {
            putString(KEY_LAST_CHANNEL_SELECTED, channelId);
        }
    }

    /**
     * Shares KEY_PUSH with setEnablePush; both setters and both getters act on one stored flag.
     */
    public void setPushSwitchValue(boolean isOpen) {
        putBoolean(KEY_PUSH, isOpen);
    }

    public boolean getPushSwitch() {
        // Same stored value and same default of true as getEnablePush.
        return getBoolean(KEY_PUSH, true);
    }

    public void setItemClickState(boolean isCanClick) {
        putBoolean(KEY_ITEM_CLICK_STATE, isCanClick);
    }

    public boolean getItemClickState() {
        // Clicks count as allowed until false is stored.
        return getBoolean(KEY_ITEM_CLICK_STATE, true);
    }

    public void setRecommendWeatherSwitchValue(boolean isOpen) {
        putBoolean(KEY_WEATHER_SWITCH, isOpen);
    }

    public boolean getRecommendWeatherSwitchValue() {
        // The weather switch counts as on until a false value is stored.
        return getBoolean(KEY_WEATHER_SWITCH, true);
    }

    public void setNativeSwitchValue(boolean isOpen) {
        putBoolean(KEY_NATIVE_SWITCH, isOpen);
    }

    public boolean getNativeSwitchValue() {
        // Defaults to false, unlike the weather switch, which defaults to true.
        return getBoolean(KEY_NATIVE_SWITCH, false);
    }

    public void setRecommendWeatherIsGoneValue(boolean isGone) {
        putBoolean(KEY_WEATHER_ISGONE, isGone);
    }

    public boolean getRecommendWeatherisGoneValue() {
        return getBoolean(KEY_WEATHER_ISGONE, false);
    }

    public void setIturboVoiceValue(boolean isOpen) {
        putBoolean(KEY_ITURBO_VOICE_SWITCH, isOpen);
    }

    public boolean getIturboVoiceValue() {
        // Reads the "itrubo_voice_switch" key and defaults to false.
        return getBoolean(KEY_ITURBO_VOICE_SWITCH, false);
    }

    public void setUserGuide(int version) {
        putInt(KEY_USER_GUIDE, version);
    }

    public int getUserGuide() {
        // Returns -1 while no guide version has been stored.
        return getInt(KEY_USER_GUIDE, -1);
    }

    public void setMessagePublishTime(long publishTime) {
        putLong(KEY_MESSAGE_PUBLISH_TIME, publishTime);
    }

    public long getMessagePublishTime() {
        // Returns 0 while no publish time has been stored; the value is kept as the caller's long,
        // unchanged.
        return getLong(KEY_MESSAGE_PUBLISH_TIME, 0);
    }

    public void setFeedbackListPublishTime(long publishTime) {
        putLong(KEY_FEEDBACK_LIST_PUBLISH_TIME, publishTime);
    }

    public long getFeedbackListPublishTime() {
        return getLong(KEY_FEEDBACK_LIST_PUBLISH_TIME, 0);
    }

    public void setAppScoreFlag(boolean flag) {
        putBoolean(SCORE_APP_FLAG, flag);
    }

    public boolean getAppScoreFlag() {
        return getBoolean(SCORE_APP_FLAG, false);
    }

    /**
     * Stores the count exactly as given; no increment happens here, so counting means reading
     * getAppOpenTimes and writing back the new total.
     */
    public void setAppOpenTimes(int times) {
        putInt(APP_OPEN_TIMES, times);
    }

    public int getAppOpenTimes() {
        return getInt(APP_OPEN_TIMES, 0);
    }

    public void setWidgetPageContent(String widgetContent) {
        putString(APPWIDGET_PAGE_CONTENT, widgetContent);
    }

    public String getWidgetPageContent() {
        // Returns null while no widget content is cached; the content is held as a single string.
        return getString(APPWIDGET_PAGE_CONTENT, null);
    }

    public void setWeatherInfoListContent(String mWeatherContent) {
        putString(WEATHER_INFOLIST_CONTENT, mWeatherContent);
    }

    public String getWeatherInfoListContent() {
        return getString(WEATHER_INFOLIST_CONTENT, null);
    }

    /**
     * The day and night weather flags are separate keys, so setting one leaves the other
     * unchanged.
     */
    public void setDayWeatherAleadyShow(boolean isShow) {
        putBoolean(DAY_WEATHER_SHOW_ALREADY, isShow);
    }

    public boolean getDayWeatherAleadyShow() {
        return getBoolean(DAY_WEATHER_SHOW_ALREADY, false);
    }

    public void setNightWeatherAleadyShow(boolean isShow) {
        putBoolean(NIGHT_WEATHER_SHOW_ALREADY, isShow);
    }

    public boolean getNightWeatherAleadyShow() {
        return getBoolean(NIGHT_WEATHER_SHOW_ALREADY, false);
    }

    public void setWeatherLocationSettingDialogRecord(boolean checkedValue) {
        putBoolean(WEATHER_LOCATION_SETTING_DIALOG, checkedValue);
    }

    public boolean getWeatherLocationSettingDialogRecord() {
        return getBoolean(WEATHER_LOCATION_SETTING_DIALOG, false);
    }

    /**
     * The date is stored as whatever string the caller passes, and is null until set.
     */
    public void setAppOpenWeatherDate(String appOpenDate) {
        putString(WANEWS_APP_OPEN_DATE, appOpenDate);
    }

    public String getAppOpenWeatherDate() {
        return getString(WANEWS_APP_OPEN_DATE, null);
    }

    public void setMyCollectMax(long max_server_id) {
        putLong(MYCOLLECT_MAX, max_server_id);
    }

    public long getMyCollectMax() {
        // Returns 0 when nothing is stored, including right after removeMyCollectMax.
        return getLong(MYCOLLECT_MAX, 0);
    }

    public void removeMyCollectMax() {
        // Deletes the entry instead of writing 0, although the getter reads both cases as 0.
        remove(MYCOLLECT_MAX);
    }

    public void setFacebookBindSuccess(boolean result) {
        putBoolean(FACEBOOK_BIND_SUCCESS, result);
    }

    public boolean getFacebookBindSuccess() {
        return getBoolean(FACEBOOK_BIND_SUCCESS, false);
    }

    public void setFeedbackUnreadContentCount(int unreadContentCount) {
        putInt(FEEDBACK_UNREAD_CONTENT_COUNT, unreadContentCount);
    }

    public int getFeedbackUnreadContentCount() {
        return getInt(FEEDBACK_UNREAD_CONTENT_COUNT, 0);
    }

    public void setMessageUnreadContentCount(int unreadContentCount) {
        putInt(MESSAGE_UNREAD_CONTENT_COUNT, unreadContentCount);
    }

    public int getMessageUnreadContentCount() {
        return getInt(MESSAGE_UNREAD_CONTENT_COUNT, 0);
    }

    public void setRecordIsAutoBrightness(boolean isAuto) {
        putBoolean(RECORD_ISAUTO_BRIGHTNESS, isAuto);
    }

    public boolean getRecordIsAutoBrightness() {
        return getBoolean(RECORD_ISAUTO_BRIGHTNESS, false);
    }

    public void setWidgetListEtag(String eTag) {

        // Unlike setLastChannelSelected, a blank or null tag removes the stored entry, so
        // getWidgetListEtag returns null afterwards.
        if (StringUtil.isNotBlank(eTag)) {
            putString(KEY_WIDGET_LIST_ETAG, eTag);
        } else {
            remove(KEY_WIDGET_LIST_ETAG);
        }

    }

    public String getWidgetListEtag() {
        return getString(KEY_WIDGET_LIST_ETAG, null);
    }

    /**
     * All theme-show data is held as one string under a public key; any structure inside it is up
     * to the caller.
     */
    public void setChannelThemeShow(String shows) {
        putString(KEY_CHANNEL_THEME_SHOW, shows);
    }

    public String getChannelThemeShow() {
        return getString(KEY_CHANNEL_THEME_SHOW, null);
    }

    public void setGuideHomeShow(boolean show) {
        putBoolean(GUIDE_HOME_SHOW, show);
    }

    public boolean getGuideHomeShow() {
        return getBoolean(GUIDE_HOME_SHOW, false);
    }

    public void setGuideSideSetBarShow(boolean show) {
        putBoolean(GUIDE_SIDE_SETBAR, show);
    }

    public boolean getGuideSideSetBarShow() {
        return getBoolean(GUIDE_SIDE_SETBAR, false);
    }

    public void setGuideSideNativeShow(boolean show) {
        putBoolean(GUIDE_SIDE_NATIVE, show);
    }

    public boolean getGuideSideNativeShow() {
        return getBoolean(GUIDE_SIDE_NATIVE, false);
    }

    public void setGuideAtlasShow(boolean show) {
        putBoolean(GUIDE_ATLAS_SHOW, show);
    }

    public boolean getGuideAtlasShow() {
        return getBoolean(GUIDE_ATLAS_SHOW, false);
    }

    public void setGuideDetailShow(boolean show) {
        putBoolean(GUIDE_DETAIL_SHOW, show);
    }

    public boolean getGuideDetailShow() {
        return getBoolean(GUIDE_DETAIL_SHOW, false);
    }

    public void setGuideDetailNoCooperShow(boolean show) {
        putBoolean(GUIDE_DETAIL_NOCOOPER_SHOW, show);
    }

    public boolean getGuideDetailNoCooperShow() {
        return getBoolean(GUIDE_DETAIL_NOCOOPER_SHOW, false);
    }

    public void setAtlasShowMode(boolean isNative) {
        // true 是原生 false 非原生
        putBoolean(KEY_ATLAS_SHOW_MODE, isNative);
    }

    public boolean getAtlasShowMode() {
        // Defaults to true, the native display mode per the comment in the setter.
        return getBoolean(KEY_ATLAS_SHOW_MODE, true);
    }

    public void setWeekAlarmIsOpen(boolean isOpen) {
        /** true 打开*/
        putBoolean(WEEK_ALARM_IS_OPEN, isOpen);
    }

    public boolean getWeekAlarmIsOpen() {
        return getBoolean(WEEK_ALARM_IS_OPEN, false);
    }

    public void setDayAlarmIsOpen(boolean isOpen) {
        /** true 打开*/
        putBoolean(DAY_ALARM_IS_OPEN, isOpen);
    }

    public boolean getDayAlarmIsOpen() {
        return getBoolean(DAY_ALARM_IS_OPEN, false);
    }

    public void setDayAlarmRepeatCount(int count) {
        // Stores the repeat count exactly as given; it reads as 0 while unset.
        putInt(DAY_ALARM_REPEAT_COUNT, count);
    }

    public int getDayAlarmRepeatCount() {
        return getInt(DAY_ALARM_REPEAT_COUNT, 0);
    }

    public void setUserClasses(String userClasses) {

        putString(USER_CLASS, userClasses);
    }

    public String getUserClasses() {
        return getString(USER_CLASS, null);
    }

    public void setPlayerId(String playerId) {
        putString(PLAYER_ID, playerId);
    }

    public String getPlayerId() {
        // Like getUserId, returns an empty string rather than null when nothing is stored.
        return getString(PLAYER_ID, "");
    }

    public void setPlayerTime(int time) {
        putInt(PLAYER_TIME, time);
    }

    public int getPlayerTime() {
        return getInt(PLAYER_TIME, 0);
    }

    public void setChannelIds(String ids) {
        // The channel ids are kept as one string under CHANNEL_IDS_USE_REDPOINT and read back as
        // null when unset.
        putString(CHANNEL_IDS_USE_REDPOINT, ids);
    }

    public String getChannelIds() {
        return getString(CHANNEL_IDS_USE_REDPOINT, null);
    }

    public void setChannelAutoRefreshTime(long time) {
        putLong(CHANNEL_AUTO_REFRESH_TIME, time);
    }

    public long getChannelAutoRefreshTime() {
        // The default 60 * 60 * 1000 is 3,600,000, which is one hour when read as milliseconds; it
        // fits in an int before widening to long.
        return getLong(CHANNEL_AUTO_REFRESH_TIME, 60 * 60 * 1000);
    }

    public void setLastCheckUpdateTime(long lastTime) {
        putLong(LAST_CHECK_UPDATE_TIME, lastTime);
    }

    public long getLastCheckUpdateTime() {
        // When nothing is stored this returns the current time, so now minus this value is about 0
        // until a check time has been recorded.
        return getLong(LAST_CHECK_UPDATE_TIME, System.currentTimeMillis());
    }

}
