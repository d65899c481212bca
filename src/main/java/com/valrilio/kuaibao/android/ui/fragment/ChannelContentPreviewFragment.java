/*
 * Shows one channel's news list in a pull-to-refresh RecyclerView, filled first from the local
 * database and then from the server, and adds a weather header when the channel id is "0". init
 * reads the Channel argument and registers the broadcast actions, initViews builds the list,
 * adapter and weather header, and onFirstUserVisible wires the listeners and calls initDatas.
 * initDatas merges stored items on the UI thread and starts a server refresh only when the newest
 * stored item is older than the preferred auto-refresh time. Every refresh and load-more goes
 * through getChannelContents, which keeps the mMax and mSince cursors and merges server pages,
 * ads, stick items and banners into the adapter's data list. EventBus events and broadcasts then
 * patch single items, read status, theme, weather and the relocate button.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.facebook.ads.NativeAd;
import com.google.android.youtube.player.YouTubePlayer;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.ads.IGenerator;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ContentPreviewWrap;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.WeatherInfo;
import com.valrilio.kuaibao.android.data.bean.WeatherList;
import com.valrilio.kuaibao.android.data.bean.req.GetChannelContentReq;
import com.valrilio.kuaibao.android.data.bean.resp.WeatherListResp;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.data.source.local.MiscLocalDataSource;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.ActionPresenter;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.base.BaseFullFragment;
import com.valrilio.kuaibao.android.ui.fragment.base.BaseListLazyFragment;
import com.valrilio.kuaibao.android.ui.widget.appmsg.AppMsg;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.utils.CollectionUtil;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.GetDrawableIdUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.utils.YoutbUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.listener.ListScrollListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

/**
 * 内容列表
 */
@SuppressLint("ValidFragment")
public class ChannelContentPreviewFragment extends BaseListLazyFragment implements
        IGenerator<NativeAd, ContentPreview> {
    /**
     * Serves as the log tag, as the analytics screen name, and as the tag passed to
     * ContentPreviewUtil and the ActionPresenter.
     */
    private static final String TAG = ChannelContentPreviewFragment.class.getSimpleName();

    /**
     * The channel goes into the arguments under "data", and init reads it back from there, so
     * Channel must be Serializable. Building the fragment through this method keeps the channel
     * across re-creation.
     */
    public static ChannelContentPreviewFragment newInstance(Channel mChannel) {
        ChannelContentPreviewFragment instance = new ChannelContentPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mChannel);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Written on the background thread in initDatas when the stored channel is flagged as cleared.
     * The UI-thread continuation then empties the adapter once and resets the flag before it
     * merges data.
     */
    private boolean isClearData;
    private XRefreshView mXRefreshView;
    private RelativeLayout mChannelLayout;
    private Channel mChannel;
    private ContentPreviewWrap mContentPreviewWrap;
    private CancellationTokenSource mCancel;
    private MiscLocalDataSource miscDataSource;
    private ChannelLocalDataSource dataSource;
    /**
     * The request in flight. onFinish cancels and nulls it, and onUserInvisible and onDestroyView
     * cancel it so a hidden or destroyed page stops loading.
     */
    private AgnettyFuture mFuture;
    /**
     * Sent as the page size of every request, and also used as the row limit when onFinish falls
     * back to the local database.
     */
    private int mPageSize = 15;
    /**
     * mSince is the oldest-item cursor for load more. mMax is the refresh cursor, and 0 means no
     * page has been shown yet.
     */
    private long mSince = 0;
    /**
     * Set from the newest stored item in initDatas and from a non-zero max in each server
     * response. onRefresh sends it as the request's max.
     */
    private long mMax = 0;
    /**
     * Handles deletion for the case 5 event.
     */
    private ActionPresenter mActionPres;
    private User mUser;
    /**
     * These three heights are measured once in initDatas after the app bar is laid out.
     * caclAppBarHgt uses them to tell whether the toolbar is scrolled away. They stay 0 if the
     * host has no app bar.
     */
    private int mToolBarHgt = 0;
    private int mPageTitleHgt = 0;
    private int mAppLayoutHgt = 0;
    /**
     * Replaced in init by the stored web view font size. onResume only updates it when the
     * preference has changed.
     */
    private int mLastFontSize = 2;
    private AppBarLayout mAppBarLayout;
    /**
     * Created with the fragment and bound to the main looper. It runs the delayed refresh and the
     * relocation status runnable, and both are removed in onDestroyView.
     */
    private Handler mHandler = new Handler();
    /**
     * Set just before a refresh that the code starts itself, so that autoHideHeaderView consumes
     * the flag instead of treating the refresh as a manual pull that removes the weather header.
     */
    private boolean isAutoRefresh = false;
    /**
     * Id of the last item in the adapter, recorded by onLoadMore. Every later request sends it
     * while it is not blank, refreshes included, because nothing here clears it.
     */
    private String mLastObjectId;
    private RecyclerView recyclerView;
    private TextView mTvEmpty;
    /**
     * The channel id that gets the weather header, checked by isTjPd, autoHideHeaderView,
     * onDestroyView and onReceive.
     */
    private final String mRecommendChannelId = "0";
    private View mWeatherHeadView;
    private SimpleDateFormat mSimpleDateFormatPrimary;//默认显示时间格式
    private TextView mLocalCityName, mTodayDate, mTodayAmPm, mCurrentDegree, mTodayDegreeInterval, mTodayDesc, mTodayUvi, mTomorrowDate, mTomorrowDegreeInterval,
            mTdatDate, mTdatDegreeInterval;//城市名字，今天,明天,后天的时间,当前温度,今天的温度区间,天气描述，紫外线指数
    private ImageView mTodayImg, mTomorrowImg, mTdatImg;//今天,明天,后天的天气图片
    private String mDegreeSymbol;//度数符号 °
    private boolean isShowFlagAtDay, isShowFlagAtNight;// 是否首次显示天气view
    /**
     * The isShowFlag pair lives only in this instance, while the isShowWeather pair mirrors a
     * stored preference. onDestroyView resets that preference to false unless a manual refresh
     * removed the header, so the header can appear again on the next view.
     */
    private boolean isShowWeatherAtDay, isShowWeatherAtNight;// 是否已经显示了天气view
    /**
     * These four fields are static, so every instance of this fragment shares them. mPlayer is set
     * by the inline video fragment, mCurrItemPos by item clicks, and mLastItemPos and
     * mCurrItemIsVis by the scroll listener. onFinish reads mLastItemPos.
     */
    private static YouTubePlayer mPlayer;
    private static int mCurrItemPos = 0;
    private static int mLastItemPos = 0;
    private static boolean mCurrItemIsVis = false;
    private boolean isRemoveWeatherViewDay = false, isRemoveWeatherViewNight = false;// 是否已经删除了天气view
    private Colorful mColorful;
    private TextView mReLocateBtn;
    /**
     * Replaced on each relocation status broadcast and kept so that onDestroyView can remove the
     * pending post.
     */
    private Runnable mLocationStatusUpdateRunnable;
    /**
     * The clicked row that holds the inline player container. It is kept so the next click can
     * remove the old container before adding a new one, and so event 48 can fade it out.
     */
    private ViewGroup mPlayerVp;
    private ViewGroup mPlayerContainer;

    /**
     * super.init runs first so that mAct exists for the presenter and data sources. The data
     * sources use the application context so they do not hold the activity. The five actions
     * registered here are unregistered in onDestroyView. mChannel is read last, from the bundle
     * built by newInstance.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mSince = 0;
        mMax = 0;
        mActionPres = new ActionPresenter(mAct);
        dataSource = Injection.provideChannelDataSource(mAct.getApplicationContext());
        miscDataSource = Injection.provideMiscDataSource(mAct.getApplicationContext());

        // Its token is passed to every UI-thread continuation, so onDestroyView can drop callbacks
        // that would otherwise touch views that are gone.
        mCancel = new CancellationTokenSource();
        mLastFontSize = TDNewsApplication.mPrefer.getWebViewFontSize();
        mUser = TDNewsApplication.mUser;
        registerAction("com.valrilio.kuaibao.androidaction.UPDATE_CHANNEL_LIST_ACTION");
        registerAction("com.valrilio.kuaibao.android.action.LOGO_CLICK_TO_REFRESH_DATA_ACTION");
        registerAction("com.valrilio.kuaibao.androidaction.WEATHER_GETINFO_UPDATE_UI_ACTION");
        registerAction("com.valrilio.kuaibao.androidaction.CHANNEL_RECOMMEND_REMOVE_WEATHERVIEW_ACTION");
        registerAction("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION");
        // getArguments must hold the "data" key, which newInstance guarantees. setChannel can
        // replace the channel later.
        mChannel = (Channel) getArguments().getSerializable("data");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_channel_content);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            if (mAdapter != null && mAdapter.getAdapterItemCount() > 0 && (mLastFontSize != TDNewsApplication.mPrefer.getWebViewFontSize())) {// 改变了字体大小
                mLastFontSize = TDNewsApplication.mPrefer.getWebViewFontSize();
            }
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
        mXRefreshView.setPinnedTime(400);
        mXRefreshView.setMoveForHorizontal(true);
        // Auto load-more stays on for paging. Auto refresh is off because the first server refresh
        // is started from initDatas through refeshData, and only when the local data is stale.
        mXRefreshView.setAutoLoadMore(true);
        mXRefreshView.setAutoRefresh(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutM);
        // The adapter starts without data. From here on, its getDatas list is the shared backing
        // list: this class mutates it directly and then calls notifyDataSetChanged or a narrower
        // notify.
        mAdapter = new ContentPreRviewAdapter(mAct, null);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Removal animation of 260 ms. Change animations are turned off on the next step so that
        // notifyItemChanged for read status does not flash the row.
        recyclerView.getItemAnimator().setRemoveDuration(260);// 删除动画时长
        // 关闭change动画，防止item闪烁
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The refresh view's footer serves as the adapter's load-more view, so the refresh view
        // can show, hide and stop it.
        mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());
        mAdapter.setOnItemClickListener(this);

        mXRefreshView.setXRefreshViewListener(this);

        mTvEmpty = (TextView) findViewById(R.id.channel_content_empty_text);
        mChannelLayout = (RelativeLayout) findViewById(R.id.channel_list_layout);


        // Inflated with no parent for every channel. It becomes part of the list only through
        // setHeaderView in initWeatherData, and only for the recommend channel.
        mWeatherHeadView = LayoutInflater.from(mAct).inflate(R.layout.layout_item_weather_headview, null);//天气头布局
        // These restore, from preferences, whether the header was already shown in the current day
        // or night period. They decide whether initWeatherData draws it at all.
        isShowWeatherAtDay = TDNewsApplication.mPrefer.getDayWeatherAleadyShow();//白天是否已显示天气
        isShowWeatherAtNight = TDNewsApplication.mPrefer.getNightWeatherAleadyShow();//夜晚是否已显示天气
        // One pattern, taken from a string resource, formats today's, tomorrow's and the following
        // day's dates.
        mSimpleDateFormatPrimary = new SimpleDateFormat(getString(R.string.weather_simpleDateFormatSecondary));//初始化时间格式

        mTodayImg = (ImageView) mWeatherHeadView.findViewById(R.id.today_weather_img);//今天天气图片
        mTomorrowImg = (ImageView) mWeatherHeadView.findViewById(R.id.tomorrow_weather_img);//明天天气图片
        mTdatImg = (ImageView) mWeatherHeadView.findViewById(R.id.tdat_weather_img);//后天天气图片

        mCurrentDegree = (TextView) mWeatherHeadView.findViewById(R.id.today_current_degree);//天气实时温度
        mTodayDegreeInterval = (TextView) mWeatherHeadView.findViewById(R.id.today_degree_interval);//今天温度区间
        mTomorrowDegreeInterval = (TextView) mWeatherHeadView.findViewById(R.id.tomorrow_degree_interval);//明天温度区间
        mTdatDegreeInterval = (TextView) mWeatherHeadView.findViewById(R.id.tdat_degree_interval);//后天温度区间

        mTodayDesc = (TextView) mWeatherHeadView.findViewById(R.id.today_weather_desc);//天气的描述
        mTodayUvi = (TextView) mWeatherHeadView.findViewById(R.id.today_uvi_num);//紫外线指数


        mTodayDate = (TextView) mWeatherHeadView.findViewById(R.id.weather_today_date);//今天日期
        mTodayAmPm = (TextView) mWeatherHeadView.findViewById(R.id.weather_today_am_pm);//上午下午

        mTomorrowDate = (TextView) mWeatherHeadView.findViewById(R.id.tomorrow_date);//明天日期
        mTdatDate = (TextView) mWeatherHeadView.findViewById(R.id.tdat_date);//后天日期

        mLocalCityName = (TextView) mWeatherHeadView.findViewById(R.id.weather_city_name);//地址信息
        mReLocateBtn = (TextView) mWeatherHeadView.findViewById(R.id.weather_refresh_location);//重新定位功能按钮

        // 度数符号
        mDegreeSymbol = String.valueOf('\u00b0');
        // The cast requires the host activity to be MainActivity. Cached weather is rendered
        // before location starts, so the header shows something while a fresh location is pending.
        if (isTjPd()) {
            renderLocalWeatherData();//渲染本地天气数据
            //初始化定位服务
            ((MainActivity) mAct).initLocationService();
        }

        // Called after mTvEmpty is found, because the builder binds that view's text colour to the
        // title_bg theme attribute.
        setupColorful();
    }

    /**
     * Only mTvEmpty is themed here. ColorFulUtil.changeTheme switches it on visibility and on the
     * event 52 theme change.
     */
    private void setupColorful() {
        mColorful = new Colorful.Builder(this)
                .textColor(mTvEmpty, R.attr.title_bg)
                .create();
    }

    /**
     * @return 是否为推荐频道
     */
    private boolean isTjPd() {
        // Returns false for a null channel, so the weather code is skipped when no channel was
        // given.
        return mChannel != null && mRecommendChannelId.equals(mChannel.getChannelId());
    }

    /**
     * Called once, from onFirstUserVisible. It wires the relocate button, which exists for every
     * channel because the header is always inflated, the retry action and the scroll listener.
     */
    private void initListener() {

        mReLocateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads a public flag on the host MainActivity. False means a location request is
                // still running, so the click is ignored, with a toast only in debug builds.
                boolean status = ((MainActivity) mAct).mReLocationBtnStatus;
                if (!status) {
                    if (TDNewsCst.DEBUG) {
                        ToastUtil.toast(mAct, R.string.weather_location_ing);
                    }
                    return;
                }
                //重新定位检查服务
                ((MainActivity) mAct).relocationCheck();

                // onEvent receives one parameter map per EAnalyticsSource name. Each source gets
                // its own keys for the same relocation click.
                onEvent(mAct.getApplicationContext(), EAnalyticsEvent.WEATHER_RECOMMEND_RELOCATION_BTN_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                            {
                                put("RecommendRelocationAction", "RelocationClick");
                            }
                        });
                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                            {
                                put("name", TAG);
                                put("action", EAnalyticsEvent.WEATHER_RECOMMEND_RELOCATION_BTN_ACTION.getEventId());
                            }
                        });
                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.WEATHER_RECOMMEND_RELOCATION_BTN_ACTION.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                            }
                        });
                    }
                });
            }
        });
        // Retry repeats a refresh with both current cursors, unlike onRefresh, which sends since
        // as 0.
        setOnRetryListener(new BaseFullFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                getChannelContents(true, mMax, mSince);

            }
        });
        // The listener takes the adapter and layout manager directly. It writes the static
        // mLastItemPos that onFinish reads.
        mXRefreshView.setOnRecyclerViewScrollListener(new OnScroolListener(mAct, mAdapter, mLayoutM));
    }

    /**
     * Runs from onFirstUserVisible and again from onUserVisible whenever the adapter is empty. A
     * null channel does nothing.
     */
    private void initDatas() {
        if (mChannel != null) {
            // Posting delays the height reads until the app bar is laid out. Child 1 must exist,
            // because the title and toolbar heights come from children 1 and 0.
            if (mAppBarLayout != null && mAppBarLayout.getChildAt(1) != null) {
                mAppBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mAppLayoutHgt = mAppBarLayout.getHeight();
                        mPageTitleHgt = mAppBarLayout.getChildAt(1).getHeight();
                        mToolBarHgt = mAppBarLayout.getChildAt(0).getHeight();
                    }
                });
            }
            // Database work runs off the UI thread. A channel flagged as cleared has its stored
            // objects deleted first, so the queries below return nothing for it and the UI step
            // falls through to a server refresh.
            Task.callInBackground(new Callable<WeakHashMap<String, List<ContentPreview>>>() {
                @Override
                public WeakHashMap<String, List<ContentPreview>> call() throws Exception {

                    if (miscDataSource.hasClearChannel(mChannel.getChannelId())) {
                        isClearData = true;
                        miscDataSource.deleteObjectChannel(mChannel.getChannelId());
                        miscDataSource.deleteByChannelId(mChannel.getChannelId());
                    }
                    WeakHashMap<String, List<ContentPreview>> hMap = new WeakHashMap<>();
                    // Requires a non-null mUser. Normal and stick items are queried separately so
                    // that stick items can be placed ahead of the rest.
                    List<ContentPreview> list = dataSource.queryNormalByChannel(mUser.getId(), mChannel.getChannelId());
                    List<ContentPreview> stickList = dataSource.queryStickByChannel(mUser.getId(), mChannel.getChannelId());
                    List<ContentPreview> banners = null;
                    List<ContentPreview> newDatas = null;
                    if (ListUtil.isNotEmpty(list)) {
                        // Banners are only looked up when there are normal items. Otherwise the
                        // map holds null and the UI step never reads them.
                        banners = dataSource.queryBannersByChannel(mUser.getId(), mChannel.getChannelId());
                        // new_datas holds the stored items. The UI-thread step keeps only those the
                        // adapter does not already hold, so calling initDatas again does not
                        // duplicate rows.
                        newDatas = list;
                    }
                    // These four keys are read back by the UI-thread continuation.
                    hMap.put("list", list);
                    hMap.put("stick_list", stickList);
                    hMap.put("banners", banners);
                    hMap.put("new_datas", newDatas);
                    return hMap;
                }
            }).onSuccess(new Continuation<WeakHashMap<String, List<ContentPreview>>, Object>() {
                @Override
                public Object then(Task<WeakHashMap<String, List<ContentPreview>>> task) throws Exception {
                    if (TDNewsCst.DEBUG)
                        LogUtils.d("广告：刷新本地..." + (mChannel == null ? "" : mChannel.getChannelName()) + "，isClearData=" + isClearData);
                    // Clearing comes before the merge, so a cleared channel starts from an empty
                    // list.
                    if (isClearData) {
                        mAdapter.clear();
                        isClearData = false;
                    }
                    if (task != null && task.getResult() != null && !task.isFaulted()) {
                        WeakHashMap<String, List<ContentPreview>> sMap = task.getResult();
                        List<ContentPreview> list = sMap.get("list");
                        long currentTimestamp = System.currentTimeMillis();
                        long latstContentTimestamp = 0;
                        long offset = 0;
                        if (ListUtil.isNotEmpty(list)) {
                            // The stored list is taken as newest first: index 0 gives mMax and the
                            // last item gives mSince. For createdAt values 1000, 900 and 500, mMax
                            // is 1000, mSince is 500, and offset is now minus 1000.
                            latstContentTimestamp = list.get(0).getCreatedAt();
                            offset = currentTimestamp - latstContentTimestamp;
                            mSince = list.get(list.size() - 1).getCreatedAt();
                            mMax = latstContentTimestamp;
                            //每次只加还不存在的数据
                            List<ContentPreview> newDatas = CollectionUtil.subtract(sMap.get("new_datas"), mAdapter.getDatas());
                            // insertAds gets this fragment as the IGenerator, so any ads come back
                            // through rebuild. The list it returns, not newDatas, is what gets
                            // appended.
                            List<ContentPreview> adsList = TDNewsApplication.mAdsProcessor.insertAds(newDatas, ChannelContentPreviewFragment.this);
                            ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, newDatas, itemWidth, maxItemHeight);
                            mAdapter.getDatas().addAll(adsList);
                            //加入置顶数据
                            List<ContentPreview> stickList = sMap.get("stick_list");
                            if (ListUtil.isNotEmpty(stickList)) {
                                ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, stickList, itemWidth, maxItemHeight);
                                // Stick items go in at position 0, ahead of every normal item
                                // already in the list.
                                mAdapter.getDatas().addAll(0, stickList);
                            }
                            //更新banner
                            List<ContentPreview> banners = sMap.get("banners");
                            // Runs after the stick items are placed, so the banner placeholder
                            // ends up in front of them at index 0.
                            initBannerData(banners);
                            if (TDNewsCst.DEBUG) {
                                LogUtils.d("广告：刷新本地..." + (mChannel == null ? "" : mChannel.getChannelName()) + "，数据量=" + mAdapter.getItemCount() + ",内容时间相差的偏移量为:" + offset);
                                LogUtil.d("广告: " + "频道刷新条件相关参数 " + "currentTimeStamp= " + currentTimestamp +
                                        ",latstContentTimestamp=" + latstContentTimestamp + ",offset=" + offset);
                            }
                            // The offset in milliseconds is compared directly with the stored
                            // auto-refresh time. With a limit of 600000 and a newest item 300000
                            // old, only local data is shown. At 900000 old, control falls through
                            // to refeshData and the server is asked.
                            if (TDNewsApplication.mPrefer != null && offset <= TDNewsApplication.mPrefer.getChannelAutoRefreshTime() && mAdapter.getItemCount() > 0) {
                                //本地数据足够新，只显示本地数据
                                if (TDNewsCst.DEBUG) {
                                    LogUtil.d("广告: " + "频道刷新条件不满足，显示本地数据，相差 = " + offset);
                                }
                                mAdapter.notifyDataSetChanged();
                                return null;
                            }
                        }
                        if (TDNewsCst.DEBUG) {
                            LogUtil.d("广告: " + "频道刷新条件满足，加载服务端数据数据，相差 = " + offset);
                        }
                    }
                    // Reached when nothing is stored, when the result is missing, or when the
                    // stored data is too old.
                    refeshData();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
        }
    }

    /**
     * Does nothing unless the fragment is attached. The refresh starts 120 ms later, and
     * onUserInvisible and onDestroyView remove that pending post.
     */
    private void refeshData() {
        if (TDNewsCst.DEBUG) {
            LogUtils.d("数据：refeshData-->isAdded() = " + isAdded() + "-->getUserVisibleHint() = " + getUserVisibleHint());
        }
        if (isAdded()) {
            if (TDNewsCst.DEBUG)
                LogUtils.d("广告：刷新数据..." + (mChannel == null ? "" : mChannel.getChannelName()));
            mHandler.postDelayed(mDelayRunnable, 120);
        }
    }

    /**
     * Marks the refresh as automatic before startRefresh, so that autoHideHeaderView keeps the
     * weather header for this refresh.
     */
    Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            isAutoRefresh = true;
            mXRefreshView.startRefresh();
        }
    };


    /**
     * Skipped when the weather switch is off or the header was already shown in the current period
     * (status 0 or 1). Otherwise the cached JSON is parsed and handed to initWeatherData.
     */
    private void renderLocalWeatherData() {
        //加载天气数据之前，首先先判断推荐开关是否是开着的，且判断天气相关的view是否已经添加过
        if (TDNewsApplication.mPrefer.getRecommendWeatherSwitchValue()
                && !(TDNewsApplication.mDayOrNightStatus == 0 && isShowWeatherAtDay)
                && !(TDNewsApplication.mDayOrNightStatus == 1 && isShowWeatherAtNight)) {
            //读取天气数据
            final String data = TDNewsApplication.mPrefer.getWeatherInfoListContent();
            // Without a cache, the header is still drawn with placeholder text through a null
            // WeatherList.
            if (StringUtil.isNotBlank(data)) {
                Task.call(new Callable<WeatherList>() {
                    @Override
                    public WeatherList call() throws Exception {
                        WeatherListResp mWeatherListResp = JSON.parseObject(data, WeatherListResp.class);
                        return mWeatherListResp.getData();
                    }
                }).onSuccess(new Continuation<WeatherList, Object>() {
                    @Override
                    public Object then(Task<WeatherList> task) throws Exception {
                        if (task != null && task.getResult() != null && !task.isFaulted()) {
                            WeatherList weatherContent = task.getResult();
                            // Status 200 sends updateWeather down its data path. A parse error
                            // faults the task, so this continuation is skipped.
                            initWeatherData(weatherContent, TDNewsApplication.mPrefer.getRecommendWeatherSwitchValue(), 200);//加载本地天气缓存
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
            } else {
                initWeatherData(null, TDNewsApplication.mPrefer.getRecommendWeatherSwitchValue(), 200);//显示布局大概
            }
        }
    }


    /**
     * Acts only for the recommend channel. With the switch off, the header is hidden. The day
     * branch (status 0) and the night branch mirror each other: each draws the header at most once
     * per period, adds it only when position 0 is not already a header, stores the shown flag and
     * logs one show event.
     */
    private void initWeatherData(final WeatherList weatherList, final boolean mWeatherSwitch, final int statusCode) {
        //加载天气数据之前，首先先判断推荐开关是否是开着的
        if (isTjPd()) {
            if (!mWeatherSwitch) {
                mAdapter.hideHeadView();
            } else {
                if (TDNewsApplication.mDayOrNightStatus == 0) {
                    //判断首次是否加载过
                    if (isShowFlagAtDay && !isRemoveWeatherViewDay) {
                        // Once shown in this instance and not removed by a manual pull, the shown
                        // flag is reset, so a later call, such as a weather broadcast, redraws the
                        // header with new data. After a manual removal it stays hidden.
                        isShowWeatherAtDay = false;
                        TDNewsApplication.mPrefer.setDayWeatherAleadyShow(false);
                    }
                    if (!isShowWeatherAtDay) {
                        if (weatherList != null) {
                            updateWeather(weatherList, statusCode);
                            // The isHeader check keeps repeated calls from adding the same header
                            // view twice.
                            if (!mAdapter.isHeader(0)) {
                                mAdapter.setHeaderView(mWeatherHeadView, recyclerView);
                            }
                        } else {
                            // With no data, the header shows the default city and placeholder text
                            // instead of staying empty.
                            mLocalCityName.setText(getResources().getString(R.string.weather_location_default_city));//默认城市
                            mTodayDate.setText(getString(R.string.weather_no_data_show));
                            mTodayAmPm.setText(getString(R.string.weather_no_data_show));
                            updateWeatherNoDataUI();
                            if (!mAdapter.isHeader(0)) {
                                mAdapter.setHeaderView(mWeatherHeadView, recyclerView);
                            }
                        }
                        // Both flags are set, and the preference stored, only after the header is
                        // drawn. onDestroyView uses them to decide whether to reset the
                        // preference.
                        isShowFlagAtDay = true;
                        isShowWeatherAtDay = true;
                        TDNewsApplication.mPrefer.setDayWeatherAleadyShow(true);
                        LogUtils.d("--------------->白天");
                        //记录天气框展示次数
                        onEvent(mAct.getApplicationContext(), EAnalyticsEvent.WEATHER_RECOMMEND_VIEW_SHOW.getEventId(), new HashMap<String, Map<String, String>>() {
                            {
                                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                                    {
                                        put("WeatherViewAction", "WeatherViewShow");
                                    }
                                });
                                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                                    {
                                        put("name", TAG);
                                        put("action", EAnalyticsEvent.WEATHER_RECOMMEND_VIEW_SHOW.getEventId());
                                    }
                                });
                                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                                    {
                                        put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.WEATHER_RECOMMEND_VIEW_SHOW.getEventId());
                                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                                    }
                                });
                            }
                        });
                    }
                } else {
                    //判断首次是否加载过
                    if (isShowFlagAtNight && !isRemoveWeatherViewNight) {
                        // Same reset rule as the day branch, using the night flags.
                        isShowWeatherAtNight = false;
                        TDNewsApplication.mPrefer.setNightWeatherAleadyShow(false);
                    }
                    if (!isShowWeatherAtNight) {
                        if (weatherList != null) {
                            updateWeather(weatherList, statusCode);
                            if (!mAdapter.isHeader(0)) {
                                mAdapter.setHeaderView(mWeatherHeadView, recyclerView);
                            }
                        } else {
                            mLocalCityName.setText(getResources().getString(R.string.weather_location_default_city));//默认城市
                            mTodayDate.setText(getString(R.string.weather_no_data_show));
                            mTodayAmPm.setText(getString(R.string.weather_no_data_show));
                            updateWeatherNoDataUI();
                            if (!mAdapter.isHeader(0)) {
                                mAdapter.setHeaderView(mWeatherHeadView, recyclerView);
                            }
                        }
                        // Night counterpart of the day bookkeeping. It stores the night preference
                        // so that the day and night periods are tracked apart.
                        isShowFlagAtNight = true;
                        isShowWeatherAtNight = true;
                        TDNewsApplication.mPrefer.setNightWeatherAleadyShow(true);
                        LogUtils.d("--------------->晚上");
                        //记录天气框展示次数
                        onEvent(mAct.getApplicationContext(), EAnalyticsEvent.WEATHER_RECOMMEND_VIEW_SHOW.getEventId(), new HashMap<String, Map<String, String>>() {
                            {
                                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                                    {
                                        put("WeatherViewAction", "WeatherViewShow");
                                    }
                                });
                                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                                    {
                                        put("name", TAG);
                                        put("action", EAnalyticsEvent.WEATHER_RECOMMEND_VIEW_SHOW.getEventId());
                                    }
                                });
                                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                                    {
                                        put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.WEATHER_RECOMMEND_VIEW_SHOW.getEventId());
                                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Banners live in the adapter's own list, and a placeholder item with show style 7 marks the
     * banner row in the data list. The first old placeholder is removed, the new banners are set,
     * and a placeholder is put at index 0 unless one is already there. Data A, B, P, C becomes P',
     * A, B, C.
     */
    private void initBannerData(final List<ContentPreview> contentPreviews) {
        if (ListUtil.isNotEmpty(contentPreviews)) {
            // The placeholder carries only its show style. The adapter draws the banners from
            // setContentPreviews.
            ContentPreview contentPreview = new ContentPreview();
            contentPreview.setShowStyle(7);
            if (ListUtil.isNotEmpty(mAdapter.getContentPreviews())) {
                mAdapter.getContentPreviews().clear();
            }


            int size = mAdapter.getDatas().size();
            for (int i = 0; i < size; i++) {
                ContentPreview oldCon = mAdapter.getDatas().get(i);
                if (oldCon.getShowStyle() == 7) {
                    // Only the first style 7 item is removed. The loop breaks right away, so the
                    // size read before the loop is not reused after the deletion.
                    mAdapter.delItemByPos(i);
                    break;
                }
            }
            mAdapter.setContentPreviews(contentPreviews);
            // An empty data list gets the placeholder as its only row.
            if (ListUtil.isEmpty(mAdapter.getDatas())) {
                mAdapter.getDatas().add(contentPreview);
            } else {
                if (mAdapter.getDatas().get(0).getShowStyle() != 7) {
                    mAdapter.getDatas().add(0, contentPreview);
                }
            }
        } else {
            //删除banner
            if (ListUtil.isNotEmpty(mAdapter.getDatas()) && mAdapter.getDatas().get(0).getShowStyle() == 7) {
                // With no banners, a placeholder is removed only when it sits at index 0.
                mAdapter.delItemByPos(0);
            }
        }
    }

    /**
     * Finds the host activity's app bar once. If the host has none, it stays null and both the
     * measurement in initDatas and caclAppBarHgt are skipped.
     */
    private void initMainUi() {
        if (mAppBarLayout == null) {
            mAppBarLayout = (AppBarLayout) mAct.findViewById(R.id.appbar);
        }

    }

    /**
     * The order matters: the app bar is found before initDatas measures it, and the listeners are
     * set before data arrives. Row 0 is then refreshed and the adapter's listener is told the page
     * is on screen.
     */
    @Override
    public void onFirstUserVisible() {
        if (TDNewsCst.DEBUG) {
            LogUtils.d("广告：onFirstUserVisible " + (mChannel == null ? "" : mChannel.getChannelName()));
        }
        initMainUi();
        initListener();
        initDatas();


        logEvent();
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(0);
            if (mAdapter.mListener != null) {
                mAdapter.mListener.inScreen();
            }
        }
    }

    /**
     * Applies the current day or night theme. An empty adapter reloads through initDatas;
     * otherwise the adapter is refreshed by count. The footer and the on-screen callback are
     * restored, undoing what the invisible callbacks did.
     */
    @Override
    public void onUserVisible() {
        if (TDNewsCst.DEBUG) {
            LogUtils.d("广告：onUserVisible in " + (mChannel == null ? "" : mChannel.getChannelName()));
        }
        ColorFulUtil.changeTheme(mColorful, TDNewsApplication.mPrefer.isNight());
        if (mAdapter != null && mAdapter.getAdapterItemCount() <= 0) {
            if (TDNewsCst.DEBUG) {
                LogUtils.d("广告：onUserVisible " + (mChannel == null ? "" : mChannel.getChannelName()) + "，ready to initDatas");
            }
            initDatas();

        } else {
            if (getUserVisibleHint()) {
                mAdapter.notifyDataByCount();
            }
        }
        if (mXRefreshView != null) {
            mXRefreshView.showFootView();
        }
        if (mAdapter != null && mAdapter.mListener != null) {
            mAdapter.mListener.inScreen();
        }
    }

    /**
     * Stops the refresh animation and hides the footer so they do not carry over to other pages.
     * The adapter's listener is told the page left the screen.
     */
    @Override
    public void onFirstUserInvisible() {
        if (TDNewsCst.DEBUG) {
            LogUtils.d("广告：onFirstUserInvisible in " + (mChannel == null ? "" : mChannel.getChannelName()));
        }
        if (mXRefreshView != null) {
            mXRefreshView.stopRefresh();
            mXRefreshView.hideFootView();
        }
        if (mAdapter != null && mAdapter.mListener != null) {
            mAdapter.mListener.unScreen();
        }
    }

    /**
     * On later hides, the request in flight and any pending delayed refresh are also cancelled, so
     * a hidden page stops loading.
     */
    @Override
    public void onUserInvisible() {
        if (TDNewsCst.DEBUG) {
            LogUtils.d("广告：onUserInvisible in " + (mChannel == null ? "" : mChannel.getChannelName()));
        }
        if (mFuture != null) {
            mFuture.cancel();
        }
        if (mHandler != null && mDelayRunnable != null) {
            mHandler.removeCallbacks(mDelayRunnable);
        }
        if (mXRefreshView != null) {
            mXRefreshView.stopRefresh();
            mXRefreshView.hideFootView();
        }
        if (mAdapter != null && mAdapter.mListener != null) {
            mAdapter.mListener.unScreen();
        }
    }

    /**
     * Builds one request. A zero max or since is left off, and a non-blank mLastObjectId is always
     * added. Callers: onRefresh passes true with mMax and 0, onLoadMore passes false with 0 and
     * mSince, retry passes both cursors, and a deletion passes false with mSince. Nothing happens
     * while detached or without a channel.
     */
    private void getChannelContents(final boolean isRefresh, final long max, final long since) {
        if (mChannel != null && isAdded()) {
            GetChannelContentReq req = new GetChannelContentReq();
            req.setIsRefresh(isRefresh);
            req.setPageSize(mPageSize);
            if (max != 0) {
                req.setMax(max);
            }
            if (since != 0) {
                req.setSince(since);
            }
            if (StringUtil.isNotBlank(mLastObjectId)) {
                req.setLastObjectId(mLastObjectId);
            }
            mFuture = TDNewsApplication.mNewHttpFuture.channelObjects(
                    mChannel.getChannelId(), req, new TDNewsFutureListener(mAct) {
                        // Tracks, for this request only, whether the server added rows. onFinish
                        // uses it to decide on the local fallback and the load-more flags.
                        private boolean mHasRespData = false;

                        @Override
                        public void onStart(AgnettyResult result) {
                            super.onStart(result);
                            hidenViews();
                            mHasRespData = false;
                        }

                        @Override
                        public void onComplete(AgnettyResult result) {
                            // The response wrap is kept in a field, which onPause clears.
                            mContentPreviewWrap = (ContentPreviewWrap) result.getAttach();
                            if (mContentPreviewWrap != null) {
                                List<ContentPreview> list = mContentPreviewWrap.getList();
                                if (ListUtil.isNotEmpty(list)) {
                                    mHasRespData = true;
                                    // On a refresh, mMax == 0 means no page has been shown yet,
                                    // so the server list replaces everything in the adapter.
                                    // After that, new items are merged in front of what is already
                                    // shown.
                                    if (isRefresh) {
                                        //每次只加还不存在的数据，置顶数据单独处理
                                        if (mMax == 0) {
                                            // The first page replaces all rows, the banner
                                            // placeholder included. initBannerData below adds the
                                            // placeholder back.
                                            mAdapter.getDatas().clear();
                                            ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, list, itemWidth, maxItemHeight);
                                            mAdapter.getDatas().addAll(list);
                                            animationNum(mContentPreviewWrap.getUpdateCount());
                                        } else {
                                            // Items with attribute 0 are normal and items with
                                            // attribute 1 are stick. Any other value is dropped
                                            // from this merge.
                                            List<ContentPreview> normalList = new ArrayList<>();
                                            List<ContentPreview> stricklList = new ArrayList<>();
                                            for (ContentPreview cp : list) {
                                                if (cp.getAttribute() == 0) {
                                                    normalList.add(cp);
                                                } else if (cp.getAttribute() == 1) {
                                                    stricklList.add(cp);
                                                }
                                            }
                                            // Only normal items not already in the adapter are
                                            // kept, so a refresh that repeats shown items adds
                                            // nothing for them.
                                            List<ContentPreview> newDatas = CollectionUtil.subtract(normalList, mAdapter.getDatas());
                                            ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, newDatas, itemWidth, maxItemHeight);
                                            List<ContentPreview> adsList = TDNewsApplication.mAdsProcessor.insertAds(newDatas, ChannelContentPreviewFragment.this);
                                            // When insertAds returns nothing, the new items go in
                                            // unchanged. Either way they are placed at the top,
                                            // ahead of older rows.
                                            if (ListUtil.isNotEmpty(adsList)) {
                                                ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, adsList, itemWidth, maxItemHeight);
                                                mAdapter.getDatas().addAll(0, adsList);
                                            } else {
                                                mAdapter.getDatas().addAll(0, newDatas);
                                            }
                                            // Every stick item already in the list is collected
                                            // and removed, and the response's stick items, if any,
                                            // go to the top. Adapter S1, A, B with response S2, C,
                                            // A becomes S2, C, A, B. With no stick items in the
                                            // response, the old ones are simply dropped.
                                            List<ContentPreview> tempList = mAdapter.getDatas();
                                            List<ContentPreview> tempStricklList = new ArrayList<>();
                                            for (ContentPreview cp : tempList) {
                                                if (cp.getAttribute() == 1) {
                                                    tempStricklList.add(cp);
                                                }
                                            }
                                            if (ListUtil.isNotEmpty(stricklList)) {
                                                mAdapter.getDatas().removeAll(tempStricklList);
                                                ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, stricklList, itemWidth, maxItemHeight);
                                                mAdapter.getDatas().addAll(0, stricklList);
                                            } else {
                                                mAdapter.getDatas().removeAll(tempStricklList);
                                            }
                                            // The tip counts only new normal items. Ads and stick
                                            // items are not included.
                                            animationNum(newDatas.size());
                                        }
                                        // Banners are updated on every refresh that returns items,
                                        // including the first page.
                                        initBannerData(mContentPreviewWrap.getBanners());
                                    } else {
                                        // Load-more appends only items not already shown. If every
                                        // item is a duplicate, mHasRespData goes back to false, so
                                        // onFinish tries the local database.
                                        List<ContentPreview> newDatas = CollectionUtil.subtract(list, mAdapter.getDatas());
                                        if (ListUtil.isNotEmpty(newDatas)) {
                                            List<ContentPreview> adsList = TDNewsApplication.mAdsProcessor.insertAds(newDatas, ChannelContentPreviewFragment.this);
                                            if (ListUtil.isNotEmpty(adsList)) {
                                                ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, adsList, itemWidth, maxItemHeight);
                                                mAdapter.getDatas().addAll(adsList);
                                            } else {
                                                ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, newDatas, itemWidth, maxItemHeight);
                                                mAdapter.getDatas().addAll(newDatas);
                                            }
                                        } else {
                                            mHasRespData = false;
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else if (isRefresh) {
                                    animationNum(0);
                                }

                                // A cursor is only overwritten when the server sends a non-zero
                                // value, so an empty page keeps the old position.
                                if (mContentPreviewWrap.getSince() != 0) {
                                    mSince = mContentPreviewWrap.getSince();
                                }
                                if (mContentPreviewWrap.getMax() != 0) {
                                    mMax = mContentPreviewWrap.getMax();
                                }
                            }
                            super.onComplete(result);
                        }

                        @Override
                        public void onException(AgnettyResult result) {
                            super.onException(result);
                            // A failed request shows the no-data tip over the list.
                            animationTopToast(getString(R.string.main_no_data_tip));
                        }

                        @Override
                        public void onNetUnavaiable(AgnettyResult result) {
                            // With no network, onFinish is called directly so that the refresh or
                            // load-more state still ends and the footer is reset.
                            animationTopToast(getString(com.wanews.ctv.imageload.R.string.common_network_error_tip));
                            this.onFinish();
                        }

                        @Override
                        public void onFinish() {
                            // For a short list of 1 to 3 items whose last item is visible, the
                            // footer is reset by autoSetFootView. With 3 items and mLastItemPos at
                            // 2, the check 2 <= 2 holds.
                            if (isRefresh) {
                                mXRefreshView.stopRefresh();

                                if (mAdapter.getAdapterItemCount() > 0 && mAdapter.getAdapterItemCount() < 4
                                        && mAdapter.getAdapterItemCount() - 1 <= mLastItemPos) {
                                    mXRefreshView.autoSetFootView();
                                }
                            } else {
                                if (mAdapter.getAdapterItemCount() > 0 && mAdapter.getAdapterItemCount() < 4
                                        && mAdapter.getAdapterItemCount() - 1 <= mLastItemPos) {
                                    mXRefreshView.stopLoadMore(true, false);
                                    mXRefreshView.autoSetFootView();
                                } else {
                                    // The second flag is true only when no rows were added and
                                    // more than 4 items are shown.
                                    mXRefreshView.stopLoadMore(true, !mHasRespData && mAdapter.getAdapterItemCount() > 4);
                                }
                                // Every load-more end posts a HomeItemEvent with action 43.
                                EventBus.getDefault().post(new HomeItemEvent().setAction(43));
                            }
                            // After a load-more that added nothing, up to mPageSize older stored
                            // items are read, starting from the last item's createdAt, or from the
                            // given since if the list is empty. Only normal items not already
                            // shown are appended. Otherwise a no-data toast is shown.
                            if (!mHasRespData && !isRefresh) {
                                // 服务端没有更多数据时从本地数据库补充
                                long sSince = since;
                                if (mAdapter.getAdapterItemCount() > 0) {
                                    sSince = mAdapter.getDatas().get(mAdapter.getAdapterItemCount() - 1).getCreatedAt();
                                }
                                List<ContentPreview> originList = dataSource.queryByChannelBySince(mUser.getId(), mChannel.getChannelId(), sSince, false, mPageSize);
                                if (ListUtil.isNotEmpty(originList)) {
                                    mTvEmpty.setVisibility(View.GONE);
                                    List<ContentPreview> normalList = new ArrayList<>();
                                    for (ContentPreview cp : originList) {
                                        if (cp.getAttribute() == 0) {
                                            normalList.add(cp);
                                        }
                                    }
                                    List<ContentPreview> newDatas = CollectionUtil.subtract(normalList, mAdapter.getDatas());
                                    if (ListUtil.isNotEmpty(newDatas)) {
                                        ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, newDatas, itemWidth, maxItemHeight);
                                        mAdapter.getDatas().addAll(newDatas);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil.toast(mAct, R.string.common_no_data_toast);
                                    }
                                } else {
                                    ToastUtil.toast(mAct, R.string.common_no_data_toast);
                                }
                            }
                            // The finished future is cancelled and cleared, so a later hide or
                            // onDestroyView does not cancel a request that is already done.
                            if (mFuture != null) {
                                mFuture.cancel();
                                mFuture = null;
                            }
                            // The empty text shows only when nothing is left. Otherwise the empty
                            // and retry views are hidden.
                            if (mAdapter.getAdapterItemCount() == 0) {
                                mTvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                hidenViews();
                            }
                        }
                    });
        }
    }

    /**
     * Handles HomeItemEvent actions only while this page is the visible one, so other channel
     * pages ignore events meant for the current page.
     */
    @Override
    public void onEventMainThread(HomeItemEvent event) {
        super.onEventMainThread(event);
        if (event != null && getUserVisibleHint()) {
            switch (event.getActionType()) {
                case 5:// 删除内容
                    // After the presenter deletes the item, an empty list shows the empty text.
                    // With 8 or fewer items left, more are fetched: with mSince at 500, that is
                    // getChannelContents(false, 0, 500), and with no cursor yet an automatic
                    // refresh starts instead.
                    ContentPreview cp = (ContentPreview) event.getObject();
                    if (cp != null) {
                        mActionPres.onDel(cp, false, TAG);
                        if (mAdapter.getAdapterItemCount() == 0) {
                            if (mTvEmpty.getVisibility() != View.VISIBLE) {
                                mTvEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mAdapter.getAdapterItemCount() <= 8) {
                                //删除后剩余内容不足时自动加载
                                if (mSince > 0) {
                                    getChannelContents(false, 0, mSince);
                                } else {
                                    isAutoRefresh = true;
                                    mXRefreshView.startRefresh();
                                }
                            }

                        }

                    }
                    break;
                case 6:// 按ID删除内容
                    // Deletion by id goes through a ContentPreview that carries only the id.
                    String objectId = (String) event.getObject();
                    if (StringUtil.isNotEmpty(objectId)) {
                        mAdapter.delItemByCp(new ContentPreview().setId(objectId));
                    }
                    break;
                case 7:
                    ContentPreview tempCp = (ContentPreview) event.getObject();
                    if (tempCp != null) {
                        mAdapter.updateDetailUrl(tempCp);
                    }
                    break;
                case 8:
                    // The event carries either the item or its id. An id is looked up in the
                    // adapter, and if it is absent a ContentPreview holding only that id is used
                    // instead.
                    ContentPreview rCp = null;
                    if (event.getObject() instanceof ContentPreview) {
                        rCp = (ContentPreview) event.getObject();
                    } else if (event.getObject() instanceof String) {
                        String rObjectId = (String) event.getObject();
                        int size = mAdapter.getDatas().size();
                        for (int i = 0; i < size; i++) {
                            ContentPreview mcp = mAdapter.getDatas().get(i);
                            if (rObjectId.equals(mcp.getId())) {
                                rCp = mcp;
                                break;
                            }
                        }
                        if (rCp == null) {
                            rCp = new ContentPreview();
                            rCp.setId(rObjectId);
                        }
                    }
                    // Only items not already marked 1 are updated. The database write runs in the
                    // background and the adapter is updated right away.
                    if (1 != rCp.getReadStatus()) {
                        final String updateId = rCp.getId();
                        if (!TextUtils.isEmpty(updateId)) {
                            Task.callInBackground(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    dataSource.updateReadStatus(mUser.getId(), updateId);
                                    return null;
                                }
                            });
                        }
                        mAdapter.updateCpReadStatus(rCp);
                    }
                    break;
                case 46:
                    ContentPreview pcp = (ContentPreview) event.getObject();
                    mAdapter.updateCpPlayCount(pcp);
                    break;
                case 48:
                    LogUtils.d("数据：打开侧边栏...");
                    // When the inline player can be used and a container exists, the container
                    // fades to alpha 0.1 over 160 ms, is then hidden, and an action 43 event is
                    // posted. The return ends handling just as break would.
                    if (YoutbUtil.ytbIsValid(mAct) && mPlayerContainer != null) {
                        mPlayerContainer.animate().alpha(0.1f).setDuration(160).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mPlayerContainer.setVisibility(View.GONE);
                                try {
                                    EventBus.getDefault().post(new HomeItemEvent().setAction(43));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    return;
                case 52:
                    if (event.getObject() != null) {
                        // The event object carries the night flag as a Boolean. The theme is
                        // switched and the rows are redrawn.
                        boolean isNight = (Boolean) event.getObject();
                        ColorFulUtil.changeTheme(mColorful, isNight);
                        if (mAdapter != null) {
                            mAdapter.notifyDataByCount();
                        }
                    }
                    break;
                case 57:
                    ContentPreview uCp = (ContentPreview) event.getObject();
                    LogUtils.d("地址排查：收到变更地址...变更ID = " + (uCp == null ? null : uCp.getId()));
                    // Every adapter row whose id matches is updated. uCp must have a non-null id.
                    if (uCp != null && ListUtil.isNotEmpty(mAdapter.getDatas())) {
                        for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                            ContentPreview acp = mAdapter.getDatas().get(i);
                            if (uCp.getId().equals(acp.getId())) {
                                mAdapter.updateCacheCp(uCp, acp);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows its tip only while the fragment is attached, the activity alive and the list layout
     * present. Earlier tips are cancelled first so they do not stack. A size of 5 formats
     * channel_item_tip with 5, and 0 shows the no-data tip.
     */
    private void animationNum(final int size) {
        if (isAdded() && mAct != null && !mAct.isFinishing() && mChannelLayout != null) {
            EventBus.getDefault().post(new HomeItemEvent().setAction(43));
            String toastStr = getString(R.string.main_no_data_tip);
            if (size > 0) {
                toastStr = getString(R.string.channel_item_tip, size);
            }
            AppMsg.cancelAll(mAct);
            AppMsg appMsg = AppMsg.makeText(mAct, toastStr, AppMsg.STYLE_INFO);
            appMsg.setParent(mChannelLayout);
            appMsg.show();
        }
    }

    /**
     * Same guards and single-tip rule as animationNum, with a caller-given text and no event
     * posted.
     */
    private void animationTopToast(String toast) {
        if (isAdded() && mAct != null && !mAct.isFinishing() && mChannelLayout != null) {
            AppMsg.cancelAll(mAct);
            AppMsg appMsg = AppMsg.makeText(mAct, toast, AppMsg.STYLE_INFO);
            appMsg.setParent(mChannelLayout);
            appMsg.show();
        }
    }

    /**
     * Writes read status to the database on the calling thread. Only if that succeeds is the row
     * marked read 500 ms later. The row is found by adding the adapter's start offset: position 3
     * with one header notifies row 4.
     */
    private void updateReadStatue(final ContentPreview cp, final int position) {
        if (cp != null && !TextUtils.isEmpty(cp.getId()) && mUser != null && !TextUtils.isEmpty(mUser.getId())) {
            boolean result = dataSource.updateReadStatus(mUser.getId(), cp.getId());
            if (result) {
                //延迟刷新已读状态
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cp.setReadStatus(1);
                        mAdapter.notifyItemChanged(position + mAdapter.getStart());
                    }
                }, 500);
            }
        }
    }

    /**
     * Turns the clicked view's adapter position into a data position by subtracting the header
     * count. Clicks on the header give a negative value and are ignored. The position is also
     * stored in the shared mCurrItemPos for the scroll listener.
     */
    @Override
    public void setOnItemClick(BaseRecyclerAdapter adapter, View v) {
        int vPos = recyclerView.getChildAdapterPosition(v);
        int hPos = mAdapter.getStart();
        if (vPos - hPos >= 0) {
            final int position = vPos - hPos;
            mCurrItemPos = position;
            ContentPreview cp = (ContentPreview) adapter.getItem(position);
            if (cp != null) {
                //视频内容
                if (cp.getType() == 31) {
                    // Type 31 items with play type "1" open inline when YoutbUtil allows it and in
                    // the H5 video page otherwise. Other type 31 items open the video detail page.
                    // All remaining items go to ContentPreviewUtil.onClickItemView.
                    if (!TextUtils.isEmpty(cp.getPlayType()) && cp.getPlayType().equals("1")) {

                        // 根据手机是否支持，决定打开原生播放器或H5播放器
                        if (YoutbUtil.ytbIsValid(mAct)) {
                            // 打开原生播放器，先关闭上一次的播放器
                            if (mPlayerVp != null && mPlayerContainer != null)
                                mPlayerVp.removeView(mPlayerContainer);
                            // The previous inline container is removed first, so only one player
                            // container exists in the list at a time.
                            final ViewGroup vp = (ViewGroup) v;
                            mPlayerVp = vp;
                            FrameLayout layout = new FrameLayout(mAct);
                            // The fixed id lets the fragment transaction below put the player
                            // fragment into this container.
                            layout.setId(R.id.view_player_container);
                            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            vp.addView(layout);
                            mPlayerContainer = layout;
                            // Pulling to refresh stays blocked while the inline player is shown,
                            // until the player fragment calls resetViewAutoPull.
                            mXRefreshView.preventViewAutoPull(true);
                            VideoNativeFragment mNativeFgt = VideoNativeFragment.newInstance(cp);
                            mNativeFgt.setmPlayerVp(vp);
                            mNativeFgt.setmPlayerContainer(layout);
                            mNativeFgt.setListener(new VideoNativeFragment.CurrPlayerListener() {
                                @Override
                                public void getCurrPlayer(YouTubePlayer player) {
                                    mPlayer = player;
                                }

                                @Override
                                public void resetViewAutoPull() {
                                    mXRefreshView.preventViewAutoPull(false);
                                }
                            });
                            // Uses the activity's fragment manager, with the commit allowed even
                            // after state is saved, so the click never throws.
                            mAct.getFragmentManager().beginTransaction().replace(layout.getId(), mNativeFgt)
                                    .commitAllowingStateLoss();
                        } else {
                            // 打开H5播放器
                            DispatchManager.goVideoH5DetilActivity(mAct, cp, false);
                            updateReadStatue(cp, position);
                        }
                    } else {
                        // 打开客户端播放器
                        DispatchManager.goVideoDetailActivity(mAct, cp, false);

                        updateReadStatue(cp, position);
                    }
                } else if (ContentPreviewUtil.onClickItemView(mAct, cp)) {
                    // Read status is recorded only when onClickItemView reports that it handled
                    // the click.
                    updateReadStatue(cp, position);
                }
            }
        }
    }

    /**
     * Runs on every refresh for the recommend channel. An automatic refresh just consumes
     * isAutoRefresh. A manual pull removes the header shown in the current period once and sets
     * the removal flag for that period. The delete event fires on every manual refresh after
     * either flag is set.
     */
    private void autoHideHeaderView() {
        if (mChannel != null && mRecommendChannelId.equals(mChannel.getChannelId())) {
            if (isAutoRefresh) {
                isAutoRefresh = false;
            } else {
                //手动刷新时，移除已经显示过的天气view
                if (!isRemoveWeatherViewDay && isShowWeatherAtDay && TDNewsApplication.mDayOrNightStatus == 0) {
                    isRemoveWeatherViewDay = true;
                    mAdapter.hideHeadView();
                }
                if (!isRemoveWeatherViewNight && isShowWeatherAtNight && TDNewsApplication.mDayOrNightStatus == 1) {
                    isRemoveWeatherViewNight = true;
                    mAdapter.hideHeadView();
                }
                //删除天气框操作
                if (isRemoveWeatherViewDay || isRemoveWeatherViewNight) {
                    //删除天气框，打点处理
                    EventUtil.setEventParameter(mAct, EAnalyticsEvent.WEATHER_RECOMMEND_VIEW_DELETE.getEventId(), "WeatherViewAction");
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        autoHideHeaderView();
        // A refresh sends only the newest cursor. The 0 since leaves it off the request.
        getChannelContents(true, mMax, 0L);
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        if (ListUtil.isNotEmpty(mAdapter.getDatas())) {
            // The last item's id is recorded and sent with this and later requests. isSlience is
            // not used.
            mLastObjectId = mAdapter.getDatas().get(mAdapter.getDatas().size() - 1).getId();
        }
        getChannelContents(false, 0, mSince);

    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {
    }

    @Override
    public void caclAppBarHgt(int endY) {
        // 根据appbar可见高度判断toolbar是否隐藏
        if (mAppBarLayout != null) {
            // The visible height is the app bar's y position plus its full height, minus the title
            // height. With heights 200, 48 and a 152 toolbar, y 0 gives 152 and the toolbar counts
            // as visible, while y -40 gives 112 and it counts as gone.
            int appBarVisibleHeight = (int) (mAppBarLayout.getY() + mAppLayoutHgt) - mPageTitleHgt;
            mXRefreshView.toolBarIsGone(appBarVisibleHeight != mToolBarHgt);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the last response wrap. A later onComplete sets it again.
        mContentPreviewWrap = null;
    }

    private void hidenViews() {
        // Hides the retry view and the empty text. The visibility check avoids setting GONE again.
        hideRetry();
        if (mTvEmpty.getVisibility() != View.GONE) {
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown order: the request, then pending continuations (with a fresh source kept for a
        // new view), then the weather preferences, the posted runnables and the broadcast actions.
        // super runs last.
        if (mFuture != null) {
            mFuture.cancel();
            mFuture = null;
        }
        // Pending continuations are cancelled, and a fresh source is kept for a new view.
        if (mCancel != null) {
            mCancel.cancel();
            mCancel = new CancellationTokenSource();
        }
        // A header shown in this period but not removed by a manual pull has its stored flag
        // reset, so it shows again next time.
        if (mChannel != null && mRecommendChannelId.equals(mChannel.getChannelId())) {
            if (isShowFlagAtDay && TDNewsApplication.mDayOrNightStatus == 0 && !isRemoveWeatherViewDay) {
                TDNewsApplication.mPrefer.setDayWeatherAleadyShow(false);
            }
            if (isShowFlagAtNight && TDNewsApplication.mDayOrNightStatus == 1 && !isRemoveWeatherViewNight) {
                TDNewsApplication.mPrefer.setNightWeatherAleadyShow(false);
            }
        }
        if (mHandler != null && mDelayRunnable != null) {
            mHandler.removeCallbacks(mDelayRunnable);
        }
        if (mHandler != null && mLocationStatusUpdateRunnable != null)
            mHandler.removeCallbacks(mLocationStatusUpdateRunnable);
        unregisterAction("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION");//天气重新定位
        unregisterAction("com.valrilio.kuaibao.androidaction.CHANNEL_RECOMMEND_REMOVE_WEATHERVIEW_ACTION");
        unregisterAction("com.valrilio.kuaibao.androidaction.UPDATE_CHANNEL_LIST_ACTION");
        unregisterAction("com.valrilio.kuaibao.android.action.LOGO_CLICK_TO_REFRESH_DATA_ACTION");
        unregisterAction("com.valrilio.kuaibao.androidaction.WEATHER_GETINFO_UPDATE_UI_ACTION");
        super.onDestroyView();
    }

    /**
     * Replaces the channel read from the arguments. Later loads and checks use the new value.
     */
    public void setChannel(Channel mChannel) {
        this.mChannel = mChannel;
    }

    @Override
    protected void onReceive(Intent intent) {
        // Broadcasts are handled when the fragment is attached or marked visible.
        if (isAdded() || getUserVisibleHint()) {

            final String action = intent.getAction();
            if (action.equalsIgnoreCase("com.valrilio.kuaibao.androidaction.UPDATE_CHANNEL_LIST_ACTION")) {
                // Reloads every stored item for the channel on the receiving thread and rebuilds
                // the list. Normal items are added first, then stick items not already present go
                // to the top. Here, any attribute other than 0 counts as stick. With nothing
                // stored, the delayed refresh runnable is posted at once.
                if (mAdapter != null && mChannel != null && recyclerView != null && mHandler != null) {
                    List<ContentPreview> list = dataSource.queryByChannel(mUser.getId(), mChannel.getChannelId());
                    if (ListUtil.isNotEmpty(list)) {
                        // 取出置顶列表
                        List<ContentPreview> stickList = new ArrayList<>();
                        // The list is cleared before the rebuild, so the rows match the database
                        // exactly.
                        List<ContentPreview> normalList = new ArrayList<>();
                        for (ContentPreview cp : list) {
                            if (cp.getAttribute() == 0) {
                                normalList.add(cp);
                            } else {
                                stickList.add(cp);
                            }
                        }
                        mAdapter.getDatas().clear();
                        ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, normalList, itemWidth, maxItemHeight);
                        mAdapter.getDatas().addAll(normalList);
                        //加入置顶数据
                        if (ListUtil.isNotEmpty(stickList)) {
                            List<ContentPreview> newDatas = CollectionUtil.subtract(stickList, mAdapter.getDatas());
                            ContentPreviewUtil.syncNewDataToFgt(ChannelContentPreviewFragment.this, TAG, newDatas, itemWidth, maxItemHeight);
                            mAdapter.getDatas().addAll(0, newDatas);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mHandler.post(mDelayRunnable);
                    }
                }
            } else if (action.equalsIgnoreCase("com.valrilio.kuaibao.android.action.LOGO_CLICK_TO_REFRESH_DATA_ACTION")) {
                //如果是当前fragment，则开始执行刷新
                if (getUserVisibleHint()) {
                    // Only the visible page reacts. The refresh counts as manual, so the weather
                    // header may be removed, and auto pull is re-enabled before it starts.
                    LogUtils.d("刷新数据：onReceive-->LOGO_CLICK_TO_REFRESH_DATA_ACTION");
                    isAutoRefresh = false;
                    mXRefreshView.preventViewAutoPull(false);
                    mXRefreshView.startRefresh();
                }
            } else if (action.equalsIgnoreCase("com.valrilio.kuaibao.androidaction.WEATHER_GETINFO_UPDATE_UI_ACTION")) {
                // The extras are the WeatherList under "data", the switch under "weather_switch"
                // (default false) and the status under "code" (default 200).
                WeatherList mWeatherList = (WeatherList) intent.getSerializableExtra("data");
                boolean mWeatherSwitch = intent.getBooleanExtra("weather_switch", false);
                int statusCode = intent.getIntExtra("code", 200);
                initWeatherData(mWeatherList, mWeatherSwitch, statusCode);
            } else if (action.equalsIgnoreCase("com.valrilio.kuaibao.androidaction.CHANNEL_RECOMMEND_REMOVE_WEATHERVIEW_ACTION")) {
                //关闭了推荐频道的天气开关，移除headview
                if (mAdapter != null && mChannel != null && mRecommendChannelId.equals(mChannel.getChannelId())) {
                    // Hides the header for the recommend channel once its weather switch is turned
                    // off.
                    if (mWeatherHeadView != null)
                        mAdapter.hideHeadView();
                }
            } else if (action.equalsIgnoreCase("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION")) {
                // Statuses 0 and 3 change the button at once. Statuses 1 and 2 change it after 500
                // ms through mLocationStatusUpdateRunnable. Padding is converted from dp for each
                // state.
                final int locationStatus = intent.getIntExtra("location_code", 0);
                if (locationStatus == 0) {//定位中
                    mReLocateBtn.setText(R.string.weather_location_ing_secondary);
                    mReLocateBtn.setPadding(DensityUtil.dip2px(mAct, 7f), DensityUtil.dip2px(mAct, 3f),
                            DensityUtil.dip2px(mAct, 7f), DensityUtil.dip2px(mAct, 3f));
                    mReLocateBtn.setBackgroundResource(R.drawable.weather_relocation_btn_darkblue_bg);
                }
                if (locationStatus == 3) {//重新定位
                    mReLocateBtn.setText(R.string.weather_relocation);
                    mReLocateBtn.setPadding(DensityUtil.dip2px(mAct, 6f), DensityUtil.dip2px(mAct, 3f),
                            DensityUtil.dip2px(mAct, 6f), DensityUtil.dip2px(mAct, 3f));
                    mReLocateBtn.setBackgroundResource(R.drawable.weather_relocation_btn_blue_bg);
                }
                //延迟0.5秒后显示定位提示
                mLocationStatusUpdateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (locationStatus == 1) {//定位失败
                            mReLocateBtn.setText(R.string.weather_location_failed_secondary);
                            mReLocateBtn.setPadding(DensityUtil.dip2px(mAct, 12f), DensityUtil.dip2px(mAct, 3f),
                                    DensityUtil.dip2px(mAct, 12f), DensityUtil.dip2px(mAct, 3f));
                            mReLocateBtn.setBackgroundResource(R.drawable.weather_relocation_btn_grey_bg);
                        } else if (locationStatus == 2) {//定位成功
                            mReLocateBtn.setText(R.string.weather_location_success_secondary);
                            mReLocateBtn.setPadding(DensityUtil.dip2px(mAct, 12f), DensityUtil.dip2px(mAct, 3f),
                                    DensityUtil.dip2px(mAct, 12f), DensityUtil.dip2px(mAct, 3f));
                            mReLocateBtn.setBackgroundResource(R.drawable.weather_relocation_btn_blue_bg);
                        }
                    }
                };
                // Posted on mHandler so that onDestroyView can remove it.
                mHandler.postDelayed(mLocationStatusUpdateRunnable, 500);
            }
        }

    }

    /**
     * 更新天气数据
     *
     * @param data
     * @param statusCode
     */
    private void updateWeather(WeatherList data, int statusCode) {
        //判断状态
        if (statusCode == 404) {//未找到数据,默认显示定位的城市
            // Status 404 shows placeholders and builds the city text from the device location.
            // Country "X", admin area "Y" and locality "Z" give "XY Z", and all blank parts give
            // the placeholder. Status 200 with data fills the header. Any other status changes
            // nothing.
            mTodayDate.setText(getString(R.string.weather_no_data_show));
            mTodayAmPm.setText(getString(R.string.weather_no_data_show));
            String mLocalName = "";
            if (StringUtil.isNotBlank(TDNewsApplication.mTerminalInfo.getCountry()))
                mLocalName += TDNewsApplication.mTerminalInfo.getCountry();
            if (StringUtil.isNotBlank(TDNewsApplication.mTerminalInfo.getAdminArea()))
                mLocalName += TDNewsApplication.mTerminalInfo.getAdminArea();
            if (StringUtil.isNotBlank(TDNewsApplication.mTerminalInfo.getLocality()))
                mLocalName += " " + TDNewsApplication.mTerminalInfo.getLocality();
            if (StringUtil.isNotBlank(mLocalName)) {
                mLocalCityName.setText(mLocalName);
            } else {
                mLocalCityName.setText(getString(R.string.weather_no_data_show));
            }
            //更新天气UI
            updateWeatherNoDataUI();
        } else if (statusCode == 200) {
            // On the 200 path, a null WeatherList returns early and leaves the header unchanged.
            List<WeatherInfo> mWeatherInfoList = null;
            String mCity = null;
            String mTown = null;
            if (data != null) {
                mWeatherInfoList = data.getWeatherInfoVoList();
                mCity = data.getCity();
                mTown = data.getTown();
            } else {
                return;
            }

            long mTime = data.getDate();

            String amStr = getResources().getString(R.string.weather_am);
            String mWeather_PM = getResources().getString(R.string.weather_pm);

            if (mTime > 0) {
                //设置今天的日期
                String mTodayDateStr = mSimpleDateFormatPrimary.format(mTime);
                // Today's date and the AM or PM label are set only when the data's date is
                // positive. Calendar.AM_PM gives 0 for AM and 1 for PM, and any other value falls
                // back to AM.
                mTodayDate.setText(mTodayDateStr);
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(mTime);
                int mAmOrPm = mCalendar.get(Calendar.AM_PM);
                switch (mAmOrPm) {
                    case 0:
                        mTodayAmPm.setText(amStr);
                        break;
                    case 1:
                        mTodayAmPm.setText(mWeather_PM);
                        break;
                    default:
                        mTodayAmPm.setText(amStr);
                        break;
                }
            }


            // The city comes first and the town is added after a space. City "X" with town "Y"
            // gives "X Y", and both blank give the placeholder.
            String mLocalName = "";
            if (StringUtil.isNotBlank(mCity))
                mLocalName += mCity;
            if (StringUtil.isNotBlank(mTown))
                mLocalName += " " + mTown;
            if (StringUtil.isNotBlank(mLocalName)) {
                mLocalCityName.setText(mLocalName);
            } else {
                mLocalCityName.setText(getString(R.string.weather_no_data_show));
            }
            int size;

            // The list index selects the column: 0 is today, 1 tomorrow and 2 the day after.
            // updateWeatherUI ignores any higher index, and null entries are skipped.
            if (ListUtil.isNotEmpty(mWeatherInfoList)) {
                size = mWeatherInfoList.size();
                for (int index = 0; index < size; index++) {
                    if (mWeatherInfoList.get(index) != null)
                        updateWeatherUI(index, mWeatherInfoList.get(index));
                }
            } else {
                updateWeatherNoDataUI();
            }
        }


    }


    /**
     * 初始化默认的文本信息
     */
    private void updateWeatherNoDataUI() {
        // Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied in pixels.
        // Every field gets the placeholder and the three images lose their backgrounds.
        mCurrentDegree.setTextSize(0, getResources().getDimension(com.wanews.ctv.imageload.R.dimen.font_13sp));
        mCurrentDegree.setTextAppearance(mAct, R.style.weather_currnet_degree_smallText);
        mCurrentDegree.setText(getString(R.string.weather_no_data_show));
        mTodayImg.setBackgroundDrawable(null);
        mTodayDesc.setText(getString(R.string.weather_no_data_show));
        mTodayUvi.setText(getString(R.string.weather_no_data_show));
        mTodayDegreeInterval.setText(getString(R.string.weather_no_data_show));

        mTomorrowDate.setText(getString(R.string.weather_no_data_show));
        mTomorrowImg.setBackgroundDrawable(null);
        mTomorrowDegreeInterval.setText(getString(R.string.weather_no_data_show));

        mTdatDate.setText(getString(R.string.weather_no_data_show));
        mTdatImg.setBackgroundDrawable(null);
        mTdatDegreeInterval.setText(getString(R.string.weather_no_data_show));
    }


    /**
     * @param index       0表示今天,1表示明天,2表示后天
     * @param weatherInfo
     */
    private void updateWeatherUI(int index, WeatherInfo weatherInfo) {
        // Each field falls back on its own when its value is missing. A blank icon name uses the
        // default weather drawable, and otherwise GetDrawableIdUtil maps the name to a drawable.
        if (index == 0) {//表示今天
            // A current temperature uses the large text style and the placeholder uses the small
            // one, so the style follows what is shown.
            if (weatherInfo.getNowT() != null) {
                mCurrentDegree.setTextAppearance(mAct, R.style.weather_currnet_degree_largeText);
                mCurrentDegree.setText(weatherInfo.getNowT().toString() + mDegreeSymbol);
            } else {
                mCurrentDegree.setTextAppearance(mAct, R.style.weather_currnet_degree_smallText);
                mCurrentDegree.setText(getString(R.string.weather_no_data_show));
            }
            if (StringUtil.isNotBlank(weatherInfo.getWeatherIcon()))
                mTodayImg.setBackgroundResource(GetDrawableIdUtil.getDrawableId(mAct, weatherInfo.getWeatherIcon()));
            else mTodayImg.setBackgroundResource(R.drawable.wanews_weather_01);

            if (StringUtil.isNotBlank(weatherInfo.getWeatherDec()))
                mTodayDesc.setText(weatherInfo.getWeatherDec());
            else mTodayDesc.setText(getString(R.string.weather_no_data_show));

            if (weatherInfo.getUvi() != null)
                mTodayUvi.setText(weatherInfo.getUvi().toString());
            else mTodayUvi.setText(getString(R.string.weather_no_data_show));

            // The range is shown only when both ends are present, because assemTemperatureInterval
            // requires non-null values.
            if (weatherInfo.getMinT() != null && weatherInfo.getMaxT() != null)
                mTodayDegreeInterval.setText(assemTemperatureInterval(weatherInfo.getMinT(), weatherInfo.getMaxT()));
            else mTodayDegreeInterval.setText(getString(R.string.weather_no_data_show));
        } else if (index == 1) {//表示明天
            if (weatherInfo.getDate() > 0)
                mTomorrowDate.setText(mSimpleDateFormatPrimary.format(new Date(weatherInfo.getDate())));
            else mTomorrowDate.setText(getString(R.string.weather_no_data_show));

            if (StringUtil.isNotBlank(weatherInfo.getWeatherIcon()))
                mTomorrowImg.setBackgroundResource(GetDrawableIdUtil.getDrawableId(mAct, weatherInfo.getWeatherIcon()));
            else mTomorrowImg.setBackgroundResource(R.drawable.wanews_weather_01);

            if (weatherInfo.getMinT() != null && weatherInfo.getMaxT() != null)
                mTomorrowDegreeInterval.setText(assemTemperatureInterval(weatherInfo.getMinT(), weatherInfo.getMaxT()));
            else mTomorrowDegreeInterval.setText(getString(R.string.weather_no_data_show));
        } else if (index == 2) {//这里表示后天
            if (weatherInfo.getDate() > 0)
                mTdatDate.setText(mSimpleDateFormatPrimary.format(new Date(weatherInfo.getDate())));
            else mTdatDate.setText(getString(R.string.weather_no_data_show));

            if (StringUtil.isNotBlank(weatherInfo.getWeatherIcon()))
                mTdatImg.setBackgroundResource(GetDrawableIdUtil.getDrawableId(mAct, weatherInfo.getWeatherIcon()));
            else mTdatImg.setBackgroundResource(R.drawable.wanews_weather_01);

            if (weatherInfo.getMinT() != null && weatherInfo.getMaxT() != null)
                mTdatDegreeInterval.setText(assemTemperatureInterval(weatherInfo.getMinT(), weatherInfo.getMaxT()));
            else mTdatDegreeInterval.setText(getString(R.string.weather_no_data_show));
        }
    }

    /**
     * @param minT
     * @param maxT
     */
    private String assemTemperatureInterval(Integer minT, Integer maxT) {
        // Each end gets the degree symbol: 12 and 20 give "12°-20°". Both values must be non-null.
        String minTStr = minT.toString() + mDegreeSymbol;
        String maxTStr = maxT.toString() + mDegreeSymbol;
        String mFinalStr = minTStr + "-" + maxTStr;
        return mFinalStr;
    }

    private void logEvent() {
        // The event key holds the channel id and name through getShowKey. The first map adds the
        // channel id only for a non-null channel, while the WANEWS map reads mChannel directly.
        onEvent(mAct.getApplicationContext(), getShowKey(EAnalyticsEvent.CHANNEL_SPEIC_SHOW.getEventId(), mChannel), new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    {
                        if (mChannel != null)
                            put("value", mChannel.getChannelId());
                    }
                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                    {
                        if (StringUtil.isNotBlank(mChannel.getChannelId())) {
                            put("objId", mChannel.getChannelId());
                        }
                        put("name", TAG);
                        put("action", EAnalyticsEvent.CHANNEL_SPEIC_SHOW.getEventId());

                    }
                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.CHANNEL_SPEIC_SHOW.getEventId());
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                    }
                });
            }
        });
    }

    private String getShowKey(String prefixKey, Channel channel) {
        if (channel != null) {
            // Joins the three parts with underscores: prefix "P", id "0" and name "N" give
            // "P_0_N". Without a channel, only the prefix is returned.
            return String.format(
                    "%s_%s_%s", prefixKey, channel.getChannelId(), channel.getChannelName());
        } else {
            return prefixKey;
        }
    }

    /**
     * Static nested class, so it holds no reference to the fragment, though it writes the
     * fragment's static fields. While scrolling, it records the first visible position and the
     * child count. On the next idle state it calls listStopLoadCache once and resets both to -1,
     * so a stop that follows no scrolling does nothing.
     */
    static final class OnScroolListener extends ListScrollListener {

        private Activity act;
        private ContentPreRviewAdapter adapter;
        private LinearLayoutManager layoutManager;
        private int mLastPos = -1;
        private int mVisCount = -1;

        public OnScroolListener(Activity act, ContentPreRviewAdapter adapter, LinearLayoutManager layoutManager) {
            this.act = act;
            this.adapter = adapter;
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Requires a real position from a scroll, a live activity, a network and a user before
            // the cache load runs. The reset below happens even when those checks fail.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && -1 != mLastPos
                    && -1 != mVisCount) {
                if (!act.isFinishing() && NetworkUtil.isNetAvailable(act)
                        && TDNewsApplication.mUser != null) {
                    ContentPreviewUtil.listStopLoadCache(act, adapter, mLastPos, mVisCount);
                }
                mLastPos = -1;
                mVisCount = -1;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getChildCount() > 0) {
                int pos = layoutManager.findFirstVisibleItemPosition();
                mLastPos = pos;
                mVisCount = recyclerView.getChildCount();
                // Stored in the shared static so that onFinish can tell whether the last item is
                // on screen.
                mLastItemPos = layoutManager.findLastVisibleItemPosition();
                // The clicked item counts as visible when it falls within the visible window: with
                // first position 4 and 6 children, positions 4 through 9.
                if (mLastPos <= mCurrItemPos && mCurrItemPos < mLastPos + mVisCount) {
                    mCurrItemIsVis = true;
                } else {
                    mCurrItemIsVis = false;
                }
                // While a player exists and its item is off screen, every scroll callback posts an
                // action 43 event.
                if (!mCurrItemIsVis && mPlayer != null) {
                    if (TDNewsCst.DEBUG) LogUtils.d("视频：当前播放视频不可见...");
                    EventBus.getDefault().post(new HomeItemEvent().setAction(43));
                }
            }
        }
    }

    @Override
    public ContentPreview rebuild(NativeAd ad) {
        // Builds a list item from a NativeAd for the ads processor through IGenerator. A null ad
        // is logged and gives null.
        ContentPreview cp = null;
        int type = 0;
        int showStyle = 0;
        if (ad == null) {
            LogUtil.e("------> loadAds.processor.insertAds.error rebuild NativeAd is null");
        } else {
            // Ad items get show style 6 and type 9, with title, id, social context as the
            // description, a cooperate status of NONE and the NativeAd itself attached.
            showStyle = 6;
            type = 9;
            cp = new ContentPreview();
            List<ImageBean> images = new ArrayList<>();
            if (ad.getAdIcon() != null) {
                ImageBean imageBean = new ImageBean();
                if (StringUtil.isNotBlank(ad.getAdIcon().getUrl())) {
                    imageBean.setSmallImageUrl(ad.getAdIcon().getUrl());
                    imageBean.setHeight(ad.getAdIcon().getHeight());
                    imageBean.setWidth(ad.getAdIcon().getWidth());
                }
                // A cover image, when present, replaces the icon's height and width in the same
                // image bean.
                if (ad.getAdCoverImage() != null && StringUtil.isNotBlank(ad.getAdCoverImage().getUrl())) {
                    imageBean.setImageUrl(ad.getAdCoverImage().getUrl());
                    imageBean.setHeight(ad.getAdCoverImage().getHeight());
                    imageBean.setWidth(ad.getAdCoverImage().getWidth());
                }
                images.add(imageBean);
            }
            String title = ad.getAdTitle();
            if (StringUtil.isNotBlank(title)) {
                cp.setTitle(title);
            }
            if (StringUtil.isNotBlank(ad.getId())) {
                cp.setId(ad.getId());
            }
            cp.setWebName("推广");
            cp.setType(type);
            cp.setShowStyle(showStyle);
            if (StringUtil.isNotBlank(ad.getAdSocialContext())) {
                cp.setDesc(ad.getAdSocialContext());
            }
            cp.setCooperateStatus(ECooperateStatus.NONE.getValue());
            cp.setNativeAd(ad);
        }
        return cp;
    }

    @Override
    public void onDestroy() {
        // Only logs the channel name, or a fallback text when no channel is set.
        super.onDestroy();
        LogUtils.d("广告：onDestory ---> 频道=" + (mChannel == null ? "没有获取频道" : mChannel.getChannelName()));
    }
}
