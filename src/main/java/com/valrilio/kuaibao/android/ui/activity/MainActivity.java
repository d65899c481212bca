package com.valrilio.kuaibao.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.utils.LogUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.parse.ParseInstallation;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.StateBarTranslucentUtils;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.cst.enums.EIsAnchor;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.WeatherList;
import com.valrilio.kuaibao.android.data.bean.resp.WeatherListResp;
import com.valrilio.kuaibao.android.data.bean.table.ChannelRedPoint;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.location.TDNewsLocationService;
import com.valrilio.kuaibao.android.mvp.presenter.ChannelPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.FeedbackPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.MessagePresenter;
import com.valrilio.kuaibao.android.mvp.presenter.WeatherInfoPresenter;
import com.valrilio.kuaibao.android.mvp.view.MainChannelListView;
import com.valrilio.kuaibao.android.mvp.view.WeatherView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.test.TestSetConfigActivity;
import com.valrilio.kuaibao.android.ui.adapter.MainPageAdapter;
import com.valrilio.kuaibao.android.ui.dialog.AppGuideDialog;
import com.valrilio.kuaibao.android.ui.dialog.EnjoyingAppDialog;
import com.valrilio.kuaibao.android.ui.dialog.LocationSettingOpenDialog;
import com.valrilio.kuaibao.android.ui.fragment.MyChannelsFragment;
import com.valrilio.kuaibao.android.ui.view.FrequencyView;
import com.valrilio.kuaibao.android.ui.widget.PagerSlidingTabStrip;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.update.UpgradeThread;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.PermissionUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App首页
 *
 */
public class MainActivity extends BizBaseActivity implements MainChannelListView<Channel>, WeatherView<WeatherList>, ViewPager.OnPageChangeListener, PagerSlidingTabStrip.TabClickListener, FrequencyView.OnFrequencyViewClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    public static final int RESULT_LOGIN = 513;
    public static final int OBJECT_DETAIL_OPEN = 514;

    private WeakReference<Activity> mContextWeakRef;
    private ViewPager mVpPagers;
    private PagerSlidingTabStrip mPstsTabs;
    private MainPageAdapter mMainPageAdapter;
    private boolean mIsRedPoint, mIsRefeshTab;//是否要显示频道操作红点,是否要刷新频道列表

    private SlidingMenu mSidingMenu;
    private ImageView mNewPoint; // 新版本  新消息

    /**
     * Shared by every instance because it is static. It is cleared only in onDestroy.
     */
    public static ConcurrentHashMap<String, Integer> mChannelAdsLoaded = new ConcurrentHashMap<>();

    private MessagePresenter mMessagePresenter;
    private FeedbackPresenter mFeedbackPresenter;
    private ChannelPresenter mChannelPresenter;

    private PublishTimeDao mPublishTimeDao;

    private CancellationTokenSource mCancel;

    private TextView mUnreadTv;

    private FrameLayout mRgtView;

    private FrameLayout mTabsContainer;

    private ImageView mCutAnchorStateIv;

    private EnjoyingAppDialog mEnjoyingAppDialog;

    private ProgressHUBDialog mSlowLoadingDialog;

    private AppGuideDialog mGuideDlg;

    private Channel mCurrentItemChannelData;

    private WeatherInfoPresenter mWeatherInfoPresenter;

    private Colorful mColorful;


    private LocationManager mLocationManager;

    /**
     * The anchor set is the location permission plus the anchor-state set. Users are only asked
     * for location.
     */
    private String anchorPermissionHome[] = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private String anchorStatePermissionHome[] = new String[]{"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private String userPermissionHome[] = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private long mExitTime = 0;
    private int mLastPagePosition = 0;

    private int unreadMessageCount = 0;

    public boolean mReLocationBtnStatus = true;

    private Handler mWeatherHandler;
    private Runnable mWeatherRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views inflated after it, so the day or night style is chosen
        // before super.onCreate and before any layout is set.
        mContextWeakRef = new WeakReference<>(this);
        // Registered under key 0 in a global map. onDestroy clears the whole map, not just this
        // key.
        TDNewsApplication.mActivity.put(0, this);
        boolean isNight = TDNewsApplication.mPrefer.isNight();
        if (isNight) {
            this.setTheme(R.style.NightTheme);
        } else {
            this.setTheme(R.style.DayTheme);
        }
        super.onCreate(savedInstanceState);
        TDNewsApplication.mDayOrNightStatus = TDNewsUtil.judgeDayOrNight();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.saveInBackground();

        LogUtils.d(TAG + "首页onCreate...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TDNewsCst.DEBUG) {
            LogUtils.d("红点：onPause");
        }
        // Cancels the shared token, so any continuation queued with mCancel.getToken() that has
        // not run yet is skipped.
        mCancel.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TDNewsApplication.mPrefer.setItemClickState(true);
    }

    public boolean checkUserPermission() {
        return PermissionUtil.checkPermissions(mAct, userPermissionHome);
    }

    public boolean checkAnchorPermission() {
        return PermissionUtil.checkPermissions(mAct, anchorPermissionHome);
    }

    private boolean checkAnchorStatePermission() {
        return PermissionUtil.checkPermissions(mAct, anchorStatePermissionHome);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Without a user id the activity goes straight to login and finishes before any presenter
        // or receiver is set up.
        if (TDNewsApplication.mUser == null || TextUtils.isEmpty(TDNewsApplication.mUser.getId())) {
            DispatchManager.goLogin(this);
            finish();
            return;
        }
        mCurrentItemChannelData = (Channel) getIntent().getSerializableExtra("main_item_data");
        mMessagePresenter = new MessagePresenter(this);
        mFeedbackPresenter = new FeedbackPresenter(this);
        mChannelPresenter = new ChannelPresenter(this);
        mChannelPresenter.setView(this);
        mWeatherInfoPresenter = new WeatherInfoPresenter(this);
        mWeatherInfoPresenter.setView(this);
        mWeatherHandler = new Handler();
        mPublishTimeDao = TDNewsApplication.mDaoFactory.getPublishTimeDao();
        mGuideDlg = new AppGuideDialog(mAct, 1);

        registerAction("com.valrilio.kuaibao.android.action.UPDATE_USER_ACTION");// 注册更新数据广播
        registerAction("com.valrilio.kuaibao.android.action.ENTER_CHANNEL_BROADCAST_ACTION"); // 滚动消息跳转对应车道
        registerAction("com.valrilio.kuaibao.android.action.CHANNEL_SUBSCRIBE_ACTION"); // 更新频道订阅内容
        registerAction("com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION"); // 消息未读数目
        registerAction("com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION"); // 通知未读数目
        // 天气
        registerAction("com.valrilio.kuaibao.androidaction.WEATHER_GET_LOCATION_ACTION");  //天气定位
        registerAction("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION");

    }

    @SuppressWarnings("deprecation")
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void initViews() {
        // 设置滑动菜单
        createSlidingMenu();
        // 设置 网络请求
        setNetOption(false);
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        StateBarTranslucentUtils.setStateBarColor(this);

        mRgtView = (FrameLayout) findViewById(R.id.id_rgtView);
        mUnreadTv = (TextView) findViewById(R.id.main_top_red_point);

        mTabsContainer = (FrameLayout) findViewById(R.id.main_tabs_container);
        mPstsTabs = (PagerSlidingTabStrip) findViewById(R.id.activity_base_frag_id_tabs);

        // Measuring with 0, 0 means UNSPECIFIED in both dimensions and yields the right view's
        // natural size. The tabs take the remaining width: a 1080 px screen with a 180 px right
        // view leaves 900 px.
        mRgtView.measure(0, 0);
        ViewGroup.LayoutParams params = mPstsTabs.getLayoutParams();
        params.width = mScreenW - mRgtView.getMeasuredWidth();
        mPstsTabs.setLayoutParams(params);

        mNewPoint = (ImageView) findViewById(R.id.index_new_point);
        mCutAnchorStateIv = (ImageView) findViewById(R.id.id_cutAnchorState);
        mCutAnchorStateIv.setVisibility(View.GONE);

        mVpPagers = (ViewPager) findViewById(R.id.activity_base_frag_id_viewpager);
        mMainPageAdapter = new MainPageAdapter(getSupportFragmentManager());
        mVpPagers.setAdapter(mMainPageAdapter);
        // Keeps one page on each side of the current one in memory.
        mVpPagers.setOffscreenPageLimit(1);   //加载下一帧

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mCancel = new CancellationTokenSource();

        initTheme();

        judgeIsTheSameDay(System.currentTimeMillis());

        initListeners();
        initData();
        //弹窗菊花
        mSlowLoadingDialog = ProgressHUBDialog.createDialog(this);

    }

    private void initTheme() {
        mColorful = new Colorful.Builder(mAct)
                .backgroundDrawable(mTabsContainer, R.attr.main_tabs_container)
                .backgroundDrawable(mVpPagers, R.attr.view_bg)
                .backgroundDrawable(R.id.id_mainTitleLayout, R.attr.main_title_bar_bg)
                .imageViewDrawable(R.id.main_top_left, R.attr.main_top_left)
                .imageViewDrawable(R.id.main_top_right, R.attr.main_top_right).create();
    }

    private void initData() {
        mHandler.sendEmptyMessage(TYPE_CHECK_LOGIN);
        changeRgtTopIcon();
        deteRedPointLogic(false);

    }

    private void changeRgtTopIcon() {
    }

    private void initListeners() {
        findViewById(R.id.main_top_left).setOnClickListener(this);
        findViewById(R.id.main_titileicon_torefresh).setOnClickListener(this);
        if (TDNewsCst.DEBUG) {
            findViewById(R.id.main_titileicon_torefresh).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DeviceUtil.Device device = DeviceUtil.getDevice(mAct);
                    int sw = device.getWidth();
                    int sh = device.getHeight();
                    ToastUtil.toast(mAct, "手机分辨率：" + sw + "*" + sh + "-->dpi = " + DeviceUtil.getDevice(mAct).getDensityDpi() + "-->smallwidth = " + getResources().getConfiguration().smallestScreenWidthDp + "-->系统版本 ＝ " + Build.VERSION.SDK_INT);
                    return true;
                }
            });
            findViewById(R.id.main_top_right).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(mAct, TestSetConfigActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
        }
        findViewById(R.id.main_top_right).setOnClickListener(this);
        findViewById(R.id.index_my_channels).setOnClickListener(this);
        mPstsTabs.setTabListener(this);
        mPstsTabs.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        if (TDNewsCst.DEBUG) {
            LogUtils.d("视频：当前切到第 " + position + "页");
        }
        mLastPagePosition = position;
        EventBus.getDefault().post(new HomeItemEvent().setAction(43));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void initLocationService() {
        if (!checkUserPermission()) {
            handleDataWhenNoProviderOrPermission();
        } else {
            checkStartService();
        }
    }

    public void relocationCheck() {
        if (!checkUserPermission()) {
            CheckPermission.from(mAct)
                    .setPermissions("android.permission.ACCESS_FINE_LOCATION")
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void permissonDeniedAndNotAsk() {

                        }

                        @Override
                        public void permissionDenied(List<PermissionBean> bean) {

                        }

                        @Override
                        public void permissionGranted() {
                            checkStartService();
                        }

                        @Override
                        public void permissionDenied() {
                        }

                    }).check();
        } else {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The relocation button stays disabled while a location request is running. It is
                // enabled again by the relocation status broadcast or by a blank admin area.
                mReLocationBtnStatus = false;
                Intent intent = new Intent(this, TDNewsLocationService.class);
                startService(intent);
            } else {
                // The settings dialog is offered only while no earlier dialog record is stored.
                // After that, only a toast is shown.
                if (!TDNewsApplication.mPrefer.getWeatherLocationSettingDialogRecord()) {
                    LocationSettingOpenDialog mLocationSettingOpenDialog = new LocationSettingOpenDialog(this);
                    mLocationSettingOpenDialog.show();
                    onEvent(getApplicationContext(), EAnalyticsEvent.GO_GPS_DIALOG_SHOW.getEventId(), new HashMap<String, Map<String, String>>() {
                        {
                            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                                {
                                    put("gps_dialog", "show");
                                }
                            });
                            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                                {
                                    put("action", EAnalyticsEvent.GO_GPS_DIALOG_SHOW.getEventId());
                                    put("name", MainActivity.class.getSimpleName());
                                }
                            });
                            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                                {
                                    put(EGoogleAnalyticsKEY.SCREEN.getName(), MainActivity.class.getSimpleName());
                                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.GO_GPS_DIALOG_SHOW.getEventId());
                                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                                }
                            });
                        }
                    });
                } else {
                    ToastUtil.toast(mAct, R.string.weather_location_fail_and_open);
                }
            }
        }
    }

    // 定位权限
    private void checkStartService() {
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(mAct, TDNewsLocationService.class);
            startService(intent);
        } else {
            handleDataWhenNoProviderOrPermission();
        }
    }

    // 加载本地缓存的天气数据
    private void loadLoaclWeatherData(final String data) {
        if (mCancel != null) {
            Task.callInBackground(new Callable<WeatherList>() {
                @Override
                public WeatherList call() throws Exception {
                    // A parse error faults the task, and onSuccess then skips the continuation, so
                    // broken cached JSON leaves the location fields unchanged.
                    WeatherListResp mWeatherListResp = JSON.parseObject(data, WeatherListResp.class);
                    return mWeatherListResp.getData();
                }
            }).onSuccess(new Continuation<WeatherList, Object>() {
                @Override
                public Object then(Task<WeatherList> task) throws Exception {
                    if (task != null && task.getResult() != null && !task.isFaulted()) {
                        WeatherList mWeatherContent = task.getResult();
                        TDNewsApplication.mTerminalInfo.setAdminArea(mWeatherContent.getCity());
                        TDNewsApplication.mTerminalInfo.setLocality(mWeatherContent.getTown());
                        if (mWeatherContent != null) {
                            getWeatherDataRequest(mWeatherContent.getCity(), mWeatherContent.getTown());
                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
        }
    }

    /**
     * Used when permission or the GPS provider is missing. The location fields are cleared first
     * so a later location broadcast does not reuse old values. Cached weather is preferred, and
     * the default city and country from resources are used only when nothing is cached.
     */
    private void handleDataWhenNoProviderOrPermission() {
        String data = TDNewsApplication.mPrefer.getWeatherInfoListContent();
        TDNewsApplication.mTerminalInfo.setCountry(null);
        TDNewsApplication.mTerminalInfo.setAdminArea(null);
        TDNewsApplication.mTerminalInfo.setLocality(null);
        if (StringUtil.isNotBlank(data)) {
            loadLoaclWeatherData(data);
        } else {
            getWeatherDataRequest(getString(R.string.weather_location_default_city), null, getString(R.string.weather_location_default_country));
        }
        // Status 3 is the value sent for a missing provider or permission, both here and in
        // onActivityResult.
        DispatchManager.sendUpdateWeatherRelocationStatus(this, 3);
    }

    private void updateSubChannels() {
        if (mIsRedPoint) {
            if (TDNewsCst.DEBUG) {
                LogUtils.d("红点：更新频道数据列表...");
            }
            mChannelPresenter.getSubscribeChannels();
        }
    }


    private void createSlidingMenu() {
        if (mSidingMenu == null) {//slidingmenu是否被创建,保证代码只执行一遍
            mSidingMenu = new SlidingMenu(this);
            mSidingMenu.setMode(SlidingMenu.LEFT);

            mSidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            mSidingMenu.setBehindOffsetRes(com.wanews.ctv.imageload.R.dimen.margin_55dp);
            mSidingMenu.setFadeDegree(0.34f);
            mSidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            mSidingMenu.setMenu(R.layout.activity_side);
            mSidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                @Override
                public void onOpened() {
                    if (!TDNewsApplication.mPrefer.getGuideSideSetBarShow()) {
                        EventBus.getDefault().post(new HomeItemEvent().setAction(32));
                    }
                }
            });
            mSidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
                @Override
                public void onClose() {
                    if (TDNewsCst.DEBUG) {
                        LogUtil.d("侧边栏:setOnCloseListener...");
                    }
                    EventBus.getDefault().post(new HomeItemEvent().setAction(49));
                }
            });
            mSidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    if (TDNewsCst.DEBUG) {
                        LogUtil.d("侧边栏:setOnClosedListener...");
                    }
                    // The menu's last value is reset on close before the permission check runs.
                    mSidingMenu.resetLastValue();
                    checkPermission();
                }
            });
            mSidingMenu.setOnRemovePlayerListener(new SlidingMenu.OnRemovePlayerListener() {
                @Override
                public void releasePlayer() {
                    EventBus.getDefault().post(new HomeItemEvent().setAction(48));
                }
            });
            mSidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                    EventBus.getDefault().post(new HomeItemEvent().setAction(48));
                }
            });
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 是否触发按键为back键
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            FragmentManager fm = getSupportFragmentManager();
            // Back closes things in this order: a fragment on the back stack (such as my
            // channels), then an open side menu, and only then the exit check. Back is always
            // consumed here.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
            } else if (mSidingMenu.isMenuShowing()) {
                mSidingMenu.toggle();
            } else {
                // Two back presses within 2000 ms exit. A second press 1500 ms after the first
                // finishes the activity. At 2500 ms the toast is shown again and the timer
                // restarts.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    ToastUtil.showToastMid(this, R.string.common_exit_tip);
                    mExitTime = System.currentTimeMillis();
                } else {
                    mExitTime = 0;
                    onEvent(getApplicationContext(), EAnalyticsEvent.EXIT_APP.getEventId(), new TakeLeakedHashMap());
                    finish();
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_LOGIN) { // 返回的结果是从登录界面返回
            if (resultCode == Activity.RESULT_OK) {
                mHandler.sendEmptyMessage(TYPE_CHECK_LOGIN);
            }
        } else if (requestCode == OBJECT_DETAIL_OPEN) {
            if (resultCode == Activity.RESULT_OK) {
                final Channel channel = (Channel) data.getSerializableExtra("CHANNEL");
                if (TDNewsApplication.mChannelListWrap != null && ListUtil.isNotEmpty(TDNewsApplication.mChannelListWrap.getSubscribeChannels())) {
                    int i = 0;
                    for (Channel ch : TDNewsApplication.mChannelListWrap.getSubscribeChannels()) {
                        // i is the position in the subscribed list and is used as the pager index.
                        // This relies on the adapter having been filled from the same list in the
                        // same order.
                        if (ch.getChannelId().equals(channel.getChannelId())) {
                            mVpPagers.setCurrentItem(i, true);
                            break;
                        }
                        i++;
                    }
                }
            }
        } else if (requestCode == 101) {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mReLocationBtnStatus = false;
                mWeatherRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, TDNewsLocationService.class);
                        startService(intent);
                    }
                };
                // Starts the location service 1000 ms after returning from the GPS settings
                // screen. The runnable is kept so onDestroy can remove it if the activity goes
                // first.
                mWeatherHandler.postDelayed(mWeatherRunnable, 1000);
                onEvent(getApplicationContext(), EAnalyticsEvent.GO_GPS_OPEN_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                            {
                                put("gps_open", "success");
                            }
                        });
                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                            {
                                put("action", EAnalyticsEvent.GO_GPS_OPEN_ACTION.getEventId());
                                put("name", MainActivity.class.getSimpleName());
                            }
                        });
                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), MainActivity.class.getSimpleName());
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.GO_GPS_OPEN_ACTION.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                            }
                        });
                    }
                });
            } else {
                DispatchManager.sendUpdateWeatherRelocationStatus(this, 3);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onRefresh(List<Channel> channels, int position) {
        refresh(channels, position);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mLastPagePosition);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private static final int TYPE_CHECK_LOGIN = 0X202;//检查是否已经登录
    private static final int TYPE_CHECK_DATA = 0X203;//拉取频道数据
    private static final int TYPE_CHECK_UPDATE = 0X204;//检查版本更新
    private static final int TYPE_CHECK_SCORE = 0X205;//检查是否五分
    /**
     * The startup checks run as a chain on this handler. TYPE_CHECK_LOGIN either opens login or
     * queues TYPE_CHECK_DATA. TYPE_CHECK_DATA queues TYPE_CHECK_SCORE 1500 ms later, which always
     * queues TYPE_CHECK_UPDATE. Reordering the cases changes when the rating dialog and the
     * upgrade check appear.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_CHECK_LOGIN: {
                    // A missing in-memory user still counts as logged in if the user data source
                    // has a stored user.
                    if (TDNewsApplication.mUser == null && Injection.provideUserDataSource(getApplicationContext()).getUser() == null) {
                        //跳转登录页面
                        DispatchManager.goLogin(mAct, RESULT_LOGIN);
                    } else {
                        mHandler.sendEmptyMessage(TYPE_CHECK_DATA);
                    }
                    break;
                }
                case TYPE_CHECK_DATA: {
                    getChannels();
                    //检查五分
                    mHandler.sendEmptyMessageDelayed(TYPE_CHECK_SCORE, 1500);
                    break;
                }
                // 检查版本
                case TYPE_CHECK_UPDATE: {
                    //检查更新
                    boolean checkFlag = false;
                    //获取最后一次检查版本的时间
                    long lastCheckUpdateTime = TDNewsApplication.mPrefer.getLastCheckUpdateTime();
                    // 86400000 ms is 24 hours between upgrade checks. Debug builds use 15000 ms,
                    // which is 15 seconds.
                    long times = 86400000L;
                    if (TDNewsCst.DEBUG) {
                        times = 15000L;
                    }
                    if (System.currentTimeMillis() - lastCheckUpdateTime > times/*每隔24小时检查一次*/) {
                        checkFlag = true;
                    }
                    (new UpgradeThread(mAct, checkFlag)).run();
                    break;
                }
                case TYPE_CHECK_SCORE: {
                    // 用户已登录且非调试模式下，满足条件时检测五分
                    if (TDNewsApplication.mUser != null && !TDNewsCst.DEBUG) {
                        // Shown only when the user has not rated yet and the open counter is at
                        // least 3. The counter is increased once per onDestroy of this activity.
                        if (!TDNewsApplication.mPrefer.getAppScoreFlag() && TDNewsApplication.mPrefer.getAppOpenTimes() >= 3) {
                            // The dialog needs a live activity window, so it is skipped once the
                            // weak reference is cleared.
                            if (mContextWeakRef.get() != null) {
                                if (mEnjoyingAppDialog == null) {
                                    mEnjoyingAppDialog = new EnjoyingAppDialog(MainActivity.this);
                                    mEnjoyingAppDialog.show();
                                } else {
                                    if (!mEnjoyingAppDialog.isShowing()) {
                                        mEnjoyingAppDialog.show();
                                    }
                                }
                            }
                        }
                    }
                    //检查版本更新
                    mHandler.sendEmptyMessage(TYPE_CHECK_UPDATE);
                    break;
                }
            }

        }
    };

    private void getChannels() {
        // mCancel is nulled in onDestroy, and handler messages can still arrive afterwards, so the
        // method stops here instead of using a closed token.
        if (isFinishing() || mCancel == null) return;
        if (TDNewsApplication.mUser != null && !TextUtils.isEmpty(TDNewsApplication.mUser.getId())) {
            mChannelPresenter.getSubscribeChannels();//请求频道
            mChannelPresenter.userClass();
            // 获取消息和反馈的未读数目
            mMessagePresenter.getMessageUnreadCount();
            Task.callInBackground(new Callable<PublishTime>() {
                @Override
                public PublishTime call() throws Exception {
                    // Runs off the main thread, so the user is checked again here. A null result
                    // skips the feedback count.
                    return TDNewsApplication.mUser != null && mPublishTimeDao != null ? mPublishTimeDao.getPublishTime(TDNewsApplication.mUser.getId()) : null;
                }
            }).onSuccess(new Continuation<PublishTime, Object>() {

                @Override
                public Object then(Task<PublishTime> task) throws Exception {
                    PublishTime publishTime = task.getResult();
                    // Unread feedback is only requested when a positive publish time is stored.
                    if (publishTime != null && publishTime.getFeedbackPublishTime() > 0) {
                        mFeedbackPresenter.getUnreadNum(publishTime.getFeedbackPublishTime());
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
        } else {
            DispatchManager.goLogin(mAct, RESULT_LOGIN);
        }

    }

    @Override
    public void onFreViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_top_left: {//侧边栏
                mSidingMenu.toggle();
                break;
            }
            case R.id.main_titileicon_torefresh: {// 刷新当前的车道
                DispatchManager.sendClickLogoRefreshData(mAct);
                break;
            }
            case R.id.main_top_right:
                DispatchManager.goSearch(mAct);
                EventBus.getDefault().post(new HomeItemEvent().setAction(43));
                break;
            case R.id.index_my_channels://打开"我的"频道
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragment = fm.findFragmentByTag("myChannelFragment");
                // An existing fragment is reused by its tag. Otherwise a new one is created
                // starting at the current page.
                if (fragment == null) {
                    fragment = MyChannelsFragment.newInstance(mLastPagePosition);
                }

                // The first animation plays when the fragment is shown and the fourth when it is
                // popped. addToBackStack lets the back key in dispatchKeyEvent remove it.
                ft.setCustomAnimations(R.anim.popup_menu_in, 0, 0, R.anim.popup_menu_out);
                ft.replace(getContentId(), fragment, "myChannelFragment");
                ft.addToBackStack("myChannelFragment");
                ft.commit();
                EventBus.getDefault().post(new HomeItemEvent().setAction(43));
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void renderData(List<Channel> data) {
        // An empty result keeps the current pages but still runs the permission check.
        if (ListUtil.isNotEmpty(data)) {
            mIsRedPoint = false;
            if (mGuideDlg != null && !TDNewsApplication.mPrefer.getGuideHomeShow()) {
                mGuideDlg.showOnAnchor(findViewById(R.id.main_top_left));
            }
            refresh(data);
        }
        checkPermission();
    }

    private void checkPermission() {
        // 用户权限
        if (TDNewsApplication.mUser != null && TDNewsApplication.mUser.getIsAnchor() == EIsAnchor.NO.getType()) {
            boolean isGranted = checkUserPermission();
            if (!isGranted) {
                PermissionUtil.showDlgGetPermission(mAct,
                        new PermissionUtil.Callback() {
                            @Override
                            public void denied() {
                                super.denied();
                                handleDataWhenNoProviderOrPermission();
                                ToastUtil.toast(mAct, R.string.permission_deny_common_tip);
                            }

                            @Override
                            public void granted() {
                                checkStartService();
                            }
                        },
                        userPermissionHome);
            }
        }
    }


    /**
     * With isClearYdy set, some red point rows are deleted, and the list is reloaded only if any
     * row was removed. The dot is shown when rows remain or a tab refresh is pending.
     */
    private void deteRedPointLogic(final boolean isClearYdy) {
        if (mAct == null || mAct.isFinishing() || mCancel == null) return;
        Task.callInBackground(new Callable<List<ChannelRedPoint>>() {
            @Override
            public List<ChannelRedPoint> call() throws Exception {
                List<ChannelRedPoint> crps = Injection.provideUserDataSource(mAct).getChannelRedPoints();
                if (isClearYdy && ListUtil.isNotEmpty(crps)) {
                    int result = Injection.provideUserDataSource(mAct).delChannelRedPointByYdy();
                    if (result > 0) {
                        crps = Injection.provideUserDataSource(mAct).getChannelRedPoints();
                    }
                }
                return crps;
            }
        }).onSuccess(new Continuation<List<ChannelRedPoint>, Object>() {
            @Override
            public Object then(Task<List<ChannelRedPoint>> task) throws Exception {
                List<ChannelRedPoint> crps = task.getResult();
                if (ListUtil.isNotEmpty(crps) || mIsRefeshTab) {
                    // Marking mIsRedPoint lets updateSubChannels fetch channels again. renderData
                    // clears it once a non-empty list arrives.
                    mIsRedPoint = true;
                    mNewPoint.setVisibility(View.VISIBLE);
                } else {
                    mNewPoint.setVisibility(View.GONE);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
    }

    @Override
    public void addRedPoint(boolean isFirst, boolean isRefeshTab) {
        if (TDNewsCst.DEBUG) LogUtils.d("新增红点");
        mIsRefeshTab = isRefeshTab;
        // isFirst shows the dot at once without querying the database.
        if (isFirst) {
            mIsRedPoint = true;
            mNewPoint.setVisibility(View.VISIBLE);
        } else {
            deteRedPointLogic(false);
        }
    }

    @Override
    public void renderDataFromLocal(List<Channel> data) {
        if (ListUtil.isNotEmpty(data)) {
            refresh(data);
        }

    }

    @Override
    public void renderFinish() {

    }

    private void locationChannelPos() {
        if (mCurrentItemChannelData != null && TDNewsApplication.mChannelListWrap != null && ListUtil.isNotEmpty(TDNewsApplication.mChannelListWrap.getSubscribeChannels())) {
            int size = TDNewsApplication.mChannelListWrap.getSubscribeChannels().size();
            for (int i = 0; i < size; i++) {
                Channel channel = TDNewsApplication.mChannelListWrap.getSubscribeChannels().get(i);
                if (channel.getChannelId().equals(mCurrentItemChannelData.getChannelId())) {
                    // If the target channel is already the current page, its content is refreshed
                    // instead of switching pages.
                    if (i == mLastPagePosition) {
                        DispatchManager.sendClickLogoRefreshData(mAct);
                    } else {
                        mVpPagers.setCurrentItem(i, true);
                        mLastPagePosition = i;
                    }
                    // Cleared once it has been used, so later refresh() calls do not jump back to
                    // this channel.
                    mCurrentItemChannelData = null; //必须清空
                    break;
                }
            }
        }
    }

    /**
     * The optional position decides the page. A value of 0 or more moves the pager there and
     * records it. A negative value records 0 without moving. No value leaves mLastPagePosition as
     * it was. Empty channel lists, or a cleared weak reference, are ignored.
     */
    public void refresh(final List<Channel> channels, int... position) {
        if (ListUtil.isEmpty(channels) || mContextWeakRef.get() == null) return;// 判断
        if (TDNewsCst.DEBUG) LogUtils.d(mClaName + "刷新频道列表...");
        mMainPageAdapter.addAll(channels);
        // The adapter is set again after addAll so the pager rebuilds its pages, and setViewPager
        // then rebuilds the tab strip from the new list.
        mVpPagers.setAdapter(mMainPageAdapter);
        mPstsTabs.setViewPager(mVpPagers);
        if (position != null && position.length > 0) {
            if (position[0] >= 0) {
                mVpPagers.setCurrentItem(position[0], true);
                mLastPagePosition = position[0];
            } else {
                mLastPagePosition = 0;
            }
        }
        locationChannelPos();
    }

    @Override
    public void showLoading() {
        if (mContextWeakRef.get() != null && mSlowLoadingDialog != null && !mSlowLoadingDialog.isShowing() && !mAct.isFinishing()) {
            mSlowLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mContextWeakRef.get() != null && mSlowLoadingDialog != null && !mAct.isFinishing()) {
            mSlowLoadingDialog.dismiss();
        }
    }

    @Override
    public void onRefeshDataByTab(int position) {
        DispatchManager.sendClickLogoRefreshData(mAct);
    }

    public void onEventMainThread(final HomeItemEvent event) {
        if (event != null) {
            switch (event.getActionType()) {
                case 51: {//定位到指定频道
                    if (event.getObject() != null) {
                        mCurrentItemChannelData = (Channel) event.getObject();
                        locationChannelPos();
                    }
                    break;
                }
                case 35: {
                    mSidingMenu.toggle();
                    // Action 33 is posted 120 ms after toggling the menu.
                    mSidingMenu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new HomeItemEvent().setAction(33));
                        }
                    }, 120);
                    break;
                }
                case 36: {
                    mSidingMenu.setSlidingEnabled(false);
                    break;
                }
                case 37: {
                    mSidingMenu.setSlidingEnabled(true);
                    LogUtils.d("逻辑-->TDNewsCst.ACTION_TYPE.ENABLE，是否刷新数据 = " + mIsRefeshTab);
                    deteRedPointLogic(true);
                    if (event.getObject() != null) {
                        // The event object must be a Boolean here, because the unboxing cast fails
                        // on any other type.
                        boolean isChange = (boolean) event.getObject();
                        if (TDNewsCst.DEBUG) LogUtils.d("逻辑-->频道列表数据位置有变更..." + isChange);
                        if (isChange) {//频道排序位置有变更时，不刷新
                            mIsRefeshTab = false;
                            // This returns from the whole handler, so a changed order also skips
                            // the delayed refresh below.
                            return;
                        }
                    }
                    if (mIsRefeshTab) {
                        if (TDNewsCst.DEBUG) LogUtils.d("逻辑-->首页数据有变更，刷新...");
                        mIsRefeshTab = false;
                        // Refreshes 300 ms later on the UI thread from the global subscribed list.
                        // The flag is cleared first so repeated events do not queue a second
                        // refresh.
                        Task.delay(300).continueWith(new Continuation<Void, Object>() {
                            @Override
                            public Object then(Task<Void> task) throws Exception {
                                final List<Channel> subChannels = TDNewsApplication.mChannelListWrap.getSubscribeChannels();
                                if (ListUtil.isNotEmpty(subChannels)) {
                                    refresh(subChannels);
                                }
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                    break;
                }
                case 38: {
                    mSidingMenu.toggle();
                    break;
                }
                case 39: {
                    // 延时切换侧边栏
                    Task.delay(600).continueWith(new Continuation<Void, Object>() {
                        @Override
                        public Object then(Task<Void> task) throws Exception {
                            mSidingMenu.toggle();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                    break;
                }
                case 52: {
                    if (event.getObject() != null) {
                        boolean isNight = (boolean) event.getObject();
                        ColorFulUtil.changeTheme(mColorful, isNight);
                        mPstsTabs.updateTabBg(isNight);
                    }
                    break;
                }
                case 55:{//切换日夜间主题
                    ColorFulUtil.setActTheme(mAct);
                    EventBus.getDefault().post(new HomeItemEvent().setAction(53));
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mSlowLoadingDialog != null && mSlowLoadingDialog.isShowing()) {
            mSlowLoadingDialog.dismiss();
        }
        if (TDNewsCst.DEBUG) {
            LogUtils.d("异常：首页的onDestroy");
        }
        // EventBus is unregistered first so no event reaches the activity while it is being torn
        // down.
        EventBus.getDefault().unregister(this);
        int appOpenTimes = TDNewsApplication.mPrefer.getAppOpenTimes() + 1;
        TDNewsApplication.mPrefer.setAppOpenTimes(appOpenTimes);
        mContextWeakRef.clear();
        TDNewsApplication.mActivity.clear();
        TDNewsApplication.mPrefer.setPlayerId("");
        TDNewsApplication.mPrefer.setPlayerTime(0);
        // Cancelling and nulling mCancel is what the null checks in getChannels, deteRedPointLogic
        // and loadLoaclWeatherData test for.
        if (mCancel != null) {
            mCancel.cancel();
            mCancel = null;
        }
        if (mMessagePresenter != null) {
            mMessagePresenter.destroy();
        }
        if (mChannelPresenter != null) {
            mChannelPresenter.destroy();
        }
        if (mFeedbackPresenter != null) {
            mFeedbackPresenter.destroy();
        }
        if (mWeatherInfoPresenter != null) {
            mWeatherInfoPresenter.destroy();
        }
        if (mWeatherHandler != null && mWeatherRunnable != null) {
            mWeatherHandler.removeCallbacks(mWeatherRunnable);
        }
        // 天气
        unregisterAction("com.valrilio.kuaibao.androidaction.WEATHER_GET_LOCATION_ACTION");
        unregisterAction("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION");
        // The map is static and outlives this instance, so its entries are cleared together with
        // the ads.
        mChannelAdsLoaded.clear();
        if (TDNewsApplication.mAdsProcessor != null) {
            TDNewsApplication.mAdsProcessor.clearAds();
        }
        super.onDestroy();
    }

    /**
     * Declared as a static nested class so the map holds no reference to the activity, unlike the
     * anonymous HashMap subclasses built inside instance methods, which keep the enclosing
     * MainActivity reachable while the map lives. Because there is no enclosing instance here, the
     * screen name comes from the static TAG.
     */
    private static class TakeLeakedHashMap extends HashMap<String, Map<String, String>> {
        {
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                {

                }
            });
            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                {
                    put("name", TAG);
                    put("action", EAnalyticsEvent.EXIT_APP.getEventId());
                }
            });
            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                {
                    put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.EXIT_APP.getEventId());
                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                }
            });
        }
    }

    @Override
    protected void onReceive(Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.valrilio.kuaibao.android.action.UPDATE_USER_ACTION")) {
            if (TDNewsApplication.mUser == null) {
                // A message time of 0 is earlier than any pending message, so MessageQueue puts
                // this login check at the head of the queue and it runs before messages already
                // waiting.
                mHandler.sendEmptyMessageAtTime(TYPE_CHECK_LOGIN, 0);
            }
        } else if (action.equalsIgnoreCase("com.valrilio.kuaibao.android.action.ENTER_CHANNEL_BROADCAST_ACTION")) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Channel channel = (Channel) intent.getSerializableExtra(
                            "channel_key");
                    if (channel != null && TDNewsApplication.mChannelListWrap != null && ListUtil.isNotEmpty(TDNewsApplication.mChannelListWrap.getSubscribeChannels())) {
                        int i = 0;
                        for (Channel ch : TDNewsApplication.mChannelListWrap.getSubscribeChannels()) {
                            // Same index mapping as in onActivityResult: the list position is
                            // taken as the pager page.
                            if (ch.getChannelId().equals(channel.getChannelId())) {
                                mVpPagers.setCurrentItem(i, true);
                                break;
                            }
                            i++;
                        }
                    }
                }
            }
        } else if (action.equalsIgnoreCase("com.valrilio.kuaibao.android.action.CHANNEL_SUBSCRIBE_ACTION")) {
            // Without the extra the position is 0. The subscription update runs 220 ms later.
            final int position = intent.getIntExtra("view_pager_position", 0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendChannelSubscribe(position);
                }
            }, 220);

        } else if (action
                .equals("com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION")) {
            // 消息未读数目
            unreadMessageCount = TDNewsApplication.mPrefer
                    .getMessageUnreadContentCount()
                    + TDNewsApplication.mPrefer
                    .getFeedbackUnreadContentCount();
            // The badge shows the sum of unread messages and unread feedback. Both unread actions
            // use the same sum.
            mUnreadTv.setVisibility(unreadMessageCount > 0 ? View.VISIBLE : View.GONE);
        } else if (action
                .equals("com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION")) {
            // 通知未读数目
            unreadMessageCount = TDNewsApplication.mPrefer
                    .getMessageUnreadContentCount()
                    + TDNewsApplication.mPrefer
                    .getFeedbackUnreadContentCount();
            mUnreadTv.setVisibility(unreadMessageCount > 0 ? View.VISIBLE : View.GONE);
        } else if (action
                .equals("com.valrilio.kuaibao.androidaction.WEATHER_GET_LOCATION_ACTION")) {
            String mCountryName = TDNewsApplication.mTerminalInfo.getCountry();
            String mAdminArea = TDNewsApplication.mTerminalInfo.getAdminArea();
            String mLocality = TDNewsApplication.mTerminalInfo.getLocality();
            getWeatherDataRequest(mAdminArea, mLocality, mCountryName);
        } else if (action.equalsIgnoreCase("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION")) {
            mReLocationBtnStatus = true;
            int status_code = intent.getIntExtra(
                    "location_code", 0);
            // On status 1 with no location fix, the cached weather JSON is reloaded with cleared
            // location fields. Without a cache nothing is requested.
            if (status_code == 1) {
                if (TDNewsApplication.mTerminalInfo.getLocation() == null) {
                    String data = TDNewsApplication.mPrefer.getWeatherInfoListContent();
                    TDNewsApplication.mTerminalInfo.setCountry(null);
                    TDNewsApplication.mTerminalInfo.setAdminArea(null);
                    TDNewsApplication.mTerminalInfo.setLocality(null);
                    if (StringUtil.isNotBlank(data)) {
                        loadLoaclWeatherData(data);
                    }
                }
            }
        }
    }

    // 网络请求天气数据
    public void getWeatherDataRequest(String mAdminArea, String mLocality, String... args) {
        String mCountryName = null;
        if (args.length > 0) {
            mCountryName = args[0];
        }
        // A blank admin area sends no request. It only re-enables the relocation button, so a
        // caller with no city gets no weather update from this call.
        if (StringUtil.isBlank(mAdminArea)) {
            mReLocationBtnStatus = true;
        } else {
            try {
                if (StringUtil.isNotBlank(mCountryName)) {
                    // Each non-blank value is sent as UTF-8 bytes in Base64. DEFAULT adds line
                    // breaks, so "abc" becomes "YWJj\n" with a trailing newline. Null or blank
                    // values are passed through unchanged.
                    mCountryName = Base64.encodeToString(
                            mCountryName.getBytes("UTF-8"), Base64.DEFAULT);
                }
                if (StringUtil.isNotBlank(mAdminArea)) {
                    mAdminArea = Base64.encodeToString(mAdminArea.getBytes("UTF-8"),
                            Base64.DEFAULT);
                }
                if (StringUtil.isNotBlank(mLocality)) {
                    mLocality = Base64.encodeToString(mLocality.getBytes("UTF-8"),
                            Base64.DEFAULT);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mReLocationBtnStatus = true;
                return;
            }
            mWeatherInfoPresenter.getWeatherListInfo(mCountryName, mAdminArea, mLocality);
        }
    }

    @Override
    public void onSuccessFromRemoteWeather(WeatherList data, int statusCode) {
        boolean switchValue = TDNewsApplication.mPrefer.getRecommendWeatherSwitchValue();
        // Only 200 and 404 are passed on to receivers. Other status codes are dropped. A 200
        // response with a positive date also resets the daily weather flags through
        // judgeIsTheSameDay.
        if (statusCode == 200) {
            if (data != null) {
                if (data.getDate() > 0) {
                    judgeIsTheSameDay(data.getDate());
                }
                DispatchManager.sendWeatherGetInfo(this, data, switchValue, statusCode);
            } else {
                DispatchManager.sendWeatherGetInfo(this, data, switchValue, statusCode);
            }
        } else if (statusCode == 404) {
            DispatchManager.sendWeatherGetInfo(this, data, switchValue, statusCode);
        }

    }

    /**
     * The time is formatted as yyyyMMdd in the device time zone. When the stored date differs from
     * that day, both the day and night weather "already shown" flags are reset. The day is always
     * stored afterwards.
     */
    private void judgeIsTheSameDay(long mills) {
        String mOldOpenDate = TDNewsApplication.mPrefer.getAppOpenWeatherDate();
        SimpleDateFormat mTodayTimeFormat = new SimpleDateFormat("yyyyMMdd");
        String mTodayDate = mTodayTimeFormat.format(mills);
        if (StringUtil.isNotBlank(mOldOpenDate)) {
            if (!mOldOpenDate.equals(mTodayDate)) {
                TDNewsApplication.mPrefer.setDayWeatherAleadyShow(false);
                TDNewsApplication.mPrefer.setNightWeatherAleadyShow(false);
            }
        }
        if (StringUtil.isNotBlank(mTodayDate)) {
            TDNewsApplication.mPrefer.setAppOpenWeatherDate(mTodayDate);
        }
    }

    @Override
    public void onFailFromRemoteWeather() {
    }

    /**
     * A position of -100 still refreshes the pager, which then records page 0, but it returns
     * before the subscription list is sent through channelSubscribe. Any other position does both.
     * A null subscribed list does neither.
     */
    private void sendChannelSubscribe(final int position) {
        List<Channel> channels = TDNewsApplication.mChannelListWrap.getSubscribeChannels();
        if (channels != null) {
            onRefresh(channels, position);
            if (ListUtil.isNotEmpty(TDNewsApplication.mChannelListWrap.getChannels())) {
                if (position == -100) return;
                TDNewsApplication.mNewHttpFuture.channelSubscribe(TDNewsApplication.mChannelListWrap.getChannels(), null);
            }
        }

    }
}
