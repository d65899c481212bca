/*
 * Application subclass that keeps process-wide static state: preferences, terminal and device
 * info, a debug flag and locale. getUA and getDeviceID depend on mTerminalInfo being non-null, and
 * otherwise return an empty string or a fixed fallback ID.
 */
package com.valrilio.kuaibao.android;

import android.app.Application;
import android.content.Context;

import com.valrilio.kuaibao.android.data.bean.TerminalInfo;
import com.valrilio.kuaibao.android.data.bean.UserAgnet;
import com.valrilio.kuaibao.android.prefenerce.WaNewsPreferences;
import com.valrilio.kuaibao.android.utils.DeviceUtil;

public class BaseApplication extends Application {

    public static TerminalInfo mTerminalInfo = null;
    public static DeviceUtil.Device mDevice = null;
    public static UserAgnet mUserAgnet = null;
    public static WaNewsPreferences mPrefer = null;
    public static boolean DEBUG = false;
    public static String mLocale = null;

    public static long uiTid = -1;

    @Override
    protected void attachBaseContext(Context base) {
        // The super call must come first so the context is attached before the preferences object
        // is built from this.
        super.attachBaseContext(base);
        // The null check keeps a single preferences instance across repeated attaches in one
        // process.
        if (null == mPrefer) {
            mPrefer = new WaNewsPreferences(this, "WaNews");
        }
    }

    /**
     * The user agent is built once and cached, so channelCode only takes effect on the first call
     * made while mTerminalInfo is non-null; later calls ignore it.
     */
    public static String getUA(String channelCode) {
        if (null == mUserAgnet) {
            if (null != mTerminalInfo) {
                mUserAgnet = new UserAgnet(mTerminalInfo, channelCode);
            }
        }
        // Reached when mTerminalInfo is still null, so callers get "" instead of null.
        if(null == mUserAgnet){
            return "";
        }
        return mUserAgnet.getUA();
    }

    public static String getDeviceID() {
        if (null != mTerminalInfo)
            return mTerminalInfo.getDeviceId();
        return "0a2b3c4d5f6g7h8i9j0k";
    }
}
