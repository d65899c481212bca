/*
 * Sets up the app process: attachBaseContext creates the shared preferences before anything else
 * runs, and onCreate initializes the SDKs, database factory, HTTP future and user data, copies
 * stored config strings into static fields, and binds the event-log and push services. Most state
 * lives in public static fields, so any class can read it without a reference to the application.
 */
package com.valrilio.kuaibao.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrilio.kuaibao.android.ads.facebook.IFbAdsProcessor;
import com.valrilio.kuaibao.android.ads.facebook.impl.FbAdsProcessorImpl;
import com.valrilio.kuaibao.android.analytics.AnalyticsTools;
import com.valrilio.kuaibao.android.cst.WaNewsCst;
import com.valrilio.kuaibao.android.data.bean.ChannelListWrap;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.db.DaoFactory;
import com.valrilio.kuaibao.android.data.source.local.UserLocalDataSource;
import com.valrilio.kuaibao.android.event.service.EventLogService;
import com.valrilio.kuaibao.android.future.impl.TDNewsHttpFutureImpl;
import com.valrilio.kuaibao.android.prefenerce.TDNewsPreferences;
import com.valrilio.kuaibao.android.service.TDNewsPushService;
import com.valrilio.kuaibao.android.service.ibind.TDNewsPushBind;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.line.android.sdk.LineSdkContextManager;

public class TDNewsApplication extends BaseApplication {

    private static final String WX_APP_ID = "wx0000000000000000";

    /**
     * Same instance as BaseApplication.mPrefer once attachBaseContext has run.
     */
    public static TDNewsPreferences mPrefer = null;
    public static User mUser = null;
    public static TDNewsHttpFutureImpl mNewHttpFuture = null;
    public static DaoFactory mDaoFactory = null;
    public static ChannelListWrap mChannelListWrap = new ChannelListWrap();
    public static Map<Integer, Activity> mActivity = new HashMap<>();
    /** 0 day, 1 night */
    public static int mDayOrNightStatus = 0;
    /**
     * This and the three URL fields below are read from preferences in onCreate; each is an empty
     * string when its key is absent.
     */
    public static String mShareText = "";
    public static String mLogoUrl = null;
    public static String mAdsUrl = null;
    public static String mAdsActionUrl = null;
    public static File cacheFile = null;
    public static File oldCacheFile = null;
    public static String mRootDir = null;
    public static String mFeedbackRootDir = null;
    /**
     * Set and cleared by mConnection; null until the push service is connected.
     */
    public static TDNewsPushBind mPushBind = null;
    public static IFbAdsProcessor mAdsProcessor = null;
    public static IWXAPI mWechatApi = null;
    public static boolean mWxIsAvailable = false;
    /**
     * Also the guard that keeps Parse from being initialized a second time.
     */
    public static String mParseInstallId = null;
    public static Location mLocation = null;

    /**
     * Keeps the push and event-log services bound (binding is allowed while the app is in the
     * background, unlike starting) and takes the push binder.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Both services share this connection; only the push binder is kept, and a disconnect
            // of either service clears it.
            if (service instanceof TDNewsPushBind) {
                mPushBind = (TDNewsPushBind) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPushBind = null;
        }
    };

    public static String getUA() {
        // Passes the app name to the base class's getUA.
        return getUA("WaNews");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Same file ("WaNews") as the base class's instance, so both see the same values.
        mPrefer = new TDNewsPreferences(this);
        // attachBaseContext runs before onCreate, so both fields are set before super.onCreate and
        // everything after it.
        BaseApplication.mPrefer = mPrefer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ActivityUtil receives every activity's lifecycle events from here on.
        registerActivityLifecycleCallbacks(ActivityUtil.getInstance());
        mDevice = DeviceUtil.getDevice(this);
        mLocale = TDNewsUtil.getLocale();

        // Parse allows one initialize per process. No Parse server runs beside the app server:
        // installation saves and channel subscriptions fail and take their failure path.
        if (null == mParseInstallId) {
            // Points the Parse SDK at the app server's /parse/ path with "WaNews" as application
            // id.
            Parse.initialize(new Parse.Configuration.Builder(this).applicationId("WaNews")
                    .server(WaNewsCst.REQUEST_API + "/parse/").build());
            // Setting this id also marks Parse as initialized for the guard above.
            mParseInstallId = ParseInstallation.getCurrentInstallation().getInstallationId();
        }

        // Terminal info, cache folders and the image loader.
        TDNewsUtil.initGlobal(this);
        AnalyticsTools.init(this);
        LineSdkContextManager.initialize(this);

        mDaoFactory = DaoFactory.getInstance(this);
        mNewHttpFuture = new TDNewsHttpFutureImpl(this);
        // The returned user is not kept here.
        UserLocalDataSource.getInstance(this).getUser();

        mShareText = mPrefer.getString("config_share_text", "");
        mLogoUrl = mPrefer.getString("config_splash_logo_img_url", "");
        mAdsUrl = mPrefer.getString("config_ads_img_url", "");
        mAdsActionUrl = mPrefer.getString("config_ads_action_url", "");

        mAdsProcessor = new FbAdsProcessorImpl(this);

        mWechatApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWechatApi.registerApp(WX_APP_ID);
        // Checked once, at startup.
        mWxIsAvailable = mWechatApi.isWXAppInstalled();

        // The same connection serves both binds; BIND_AUTO_CREATE starts each service if it is not
        // running and keeps it alive while bound.
        bindService(new Intent(this, EventLogService.class), mConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, TDNewsPushService.class), mConnection, BIND_AUTO_CREATE);
    }
}
