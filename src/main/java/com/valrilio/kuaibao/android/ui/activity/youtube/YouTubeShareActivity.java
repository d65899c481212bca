/*
 * Plays one YouTube video inside an activity and shares content to Facebook, sending analytics for
 * each step. onCreate turns a serialized ContentPreview extra into mOc and mVideoId, builds the
 * share dialog, and registers the share and login callbacks on one CallbackManager. The player is
 * attached in onInitializationSuccess. After that, onPause, onResume and onStopped release,
 * re-initialize or reload it, and the playback position is kept in TDNewsApplication.mPrefer. A
 * Facebook share needs a logged-in user: onFacebookShare logs a start event and shows the dialog,
 * and onActivityResult feeds the result back through mCallbackManager to onSuccess, onCancel or
 * onError. Every analytics event goes out as a WEventLog posted on EventBus.
 */
package com.valrilio.kuaibao.android.ui.activity.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.AnalyticsTools;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.cst.enums.ESdkType;
import com.valrilio.kuaibao.android.cst.enums.EShareType;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.Web404Presenter;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.listener.IShareLogResult;
import com.valrilio.kuaibao.android.ui.listener.OnShareListener;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.AsyncUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/** 视频播放显示以及分享相关公共基类*/
public class YouTubeShareActivity extends YouTubeFailureRecoveryActivity implements
        YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener,IAnalytics,OnShareListener,FacebookCallback<Sharer.Result> ,IShareLogResult{
    /**
     * getYouTubePlayerProvider returns this view and onResume re-initializes it, but nothing in
     * this class assigns it, so it has to be set before either of those runs.
     */
    protected YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess stores it. onPause leaves it pointing at a released
     * player, and the next initialization replaces it.
     */
    protected YouTubePlayer player;
    /**
     * Written only by onFullscreen and never read in this class.
     */
    protected boolean fullscreen;
    /**
     * Taken from the preview's video info in cpToOc. It stays null when there is no "data" extra
     * or the preview has no video info, and then onInitializationSuccess loads nothing.
     */
    protected String mVideoId;
    /**
     * Holds this activity and serves as the context for the login-failure toast and the play
     * report.
     */
    protected Activity mAct;
    /** 标记是否已上报开播，为false时下一次开播进行上报*/
    protected boolean mIsVideoPlayed = false;
    /**----------------------------------  分享相关 ------------------------------------ */
    protected ObjectContent mOc;
    /** 分享内容的描述*/
    protected String mShareContent;
    /** facebook分享对话框*/
    protected ShareDialog mFacebookShareDialog;
    /** 加载中提示框 */
    protected ProgressHUBDialog mLoading;
    /** 事件管理 */
    protected CallbackManager mCallbackManager;
    /** 记录当前activity的类名，用作事件计入*/
    protected String mClaName;
    /** 分享文章的ID*/
    protected String mShareContentId;
    /**
     * Asks the server to drop unplayable content in onError. It is destroyed in onActivityResult.
     */
    private Web404Presenter mWpresenter;
    /**
     * One-shot permission for onStopped to reload the video at its current position. onResume sets
     * it only when the player was not released, and onPause and onStopped clear it.
     */
    protected boolean isCanRecoverPlay;
    /**
     * Set when onPause released a player that was not playing. It tells onResume to initialize the
     * view again instead of reusing the player.
     */
    private boolean mPlayerIsRelease;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this extra, mOc and mVideoId stay null. The play report, the unplayable-content
        // handling and video loading are then all skipped.
        if (getIntent().getSerializableExtra("data")!=null) {
            ContentPreview cp = (ContentPreview) getIntent().getSerializableExtra("data");
            cpToOc(cp);
        }

        mAct = this;

        /**----------------------------------  分享功能部分 ------------------------------------ */
        mFacebookShareDialog = new ShareDialog(YouTubeShareActivity.this);
        mLoading = ProgressHUBDialog.createDialog(YouTubeShareActivity.this);

        // 注册事件管理器
        mCallbackManager = CallbackManager.Factory.create();
        // Share results arrive through mCallbackManager only if onActivityResult forwards them to
        // it.
        mFacebookShareDialog.registerCallback(mCallbackManager, this);
        mWpresenter = new Web404Presenter(this);

        // Login results share the same manager. On success, a HomeItemEvent with action 42 is
        // posted so other screens can react.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (TDNewsCst.DEBUG) LogUtils.d(">>>>>>视频分享基类-->fb登录成功...");
                EventBus.getDefault().post( new HomeItemEvent().setAction(42));
            }
            @Override public void onCancel() { }
            @Override
            public void onError(FacebookException e) {
                ToastUtil.showToastMid(mAct, R.string.facebook_login_failure);
            }
        });

        // Uses the app-wide share text with its HTML reduced to plain text. If that comes out
        // empty, the string resource prefix is used instead.
        mShareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();
        if (TextUtils.isEmpty(mShareContent)) {
            mShareContent = Html.fromHtml(getString(R.string.share_facebook_content_prefix)).toString();
        }
    }

    /** cp转OC总接口*/
    private ObjectContent cpToOc(ContentPreview cp){
        // A null preview leaves mOc as it was and returns it. mVideoId and the video fields are
        // filled only when video info is present, and a preview without it leaves mVideoId null.
        if (cp!=null) {
            mOc = new ObjectContent();
            //Id
            mOc.setId(cp.getId());
            //类型
            mOc.setType(cp.getType());
            //来源
            mOc.setWebName(cp.getWebName());
            //频道id
            mOc.setChannelId(cp.getChannelId());
            //内容源url
            mOc.setSrcUrl(cp.getSrcUrl());
            //分享地址
            mOc.setShareUrl(cp.getShareUrl());
            //标题
            mOc.setTitle(cp.getTitle());
            //logo
            mOc.setLogoUrl(cp.getLogo());
            //来源cooperateStatus
            mOc.setCooperateStatus(cp.getCooperateStatus());
            //评论数
            mOc.setCommentNum(cp.getCommentNum());
            //是否收藏
            mOc.setHasCollect(cp.getHasCollect());
            //是否点赞
            mOc.setHasLike(cp.getHasLike());
            //收藏数
            mOc.setLikeNum(cp.getCollectNum());
            //获取视频相关对象
            if (cp.getVideoVoInfo()!=null){
                //视频Id
                mVideoId = cp.getVideoVoInfo().getVid();
                //视频数据对象
                mOc.setVideoVoInfo(cp.getVideoVoInfo());
                //播放数
                mOc.setPlayNum(cp.getVideoVoInfo().getPlayNum());
            }
        }
        return mOc;
    }

    @Override
    protected void onPause() {
        super.onPause();

        //释放开播回收系统资源
        if ( player != null){
            if (TDNewsCst.DEBUG)LogUtils.d("视频Native详情-->onPause,视频的播放状态" + player.isPlaying());
            try {
                // Cleared first so that any stop event caused by pausing or releasing here does
                // not make onStopped reload the video in the background.
                isCanRecoverPlay = false;
                // A player that is not playing is released to free its resources, and the flag
                // makes onResume rebuild it. A playing player is only paused, which also triggers
                // onPaused to save the position.
                if (!player.isPlaying()) {
                    mPlayerIsRelease = true;
                    player.release();
                    if (TDNewsCst.DEBUG)LogUtils.d("视频Native详情-->onPause,进入下一页的时候没有开始播放，回收播放器资源");
                }else {
                    player.pause();
                    if (TDNewsCst.DEBUG)LogUtils.d("视频Native详情-->onPause,进入下一页的时候开始播放，暂停当前播放器");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TDNewsCst.DEBUG)LogUtils.d("视频Native详情-->onResume");
        // Refreshed on every resume to the runtime subclass's simple name. The analytics maps use
        // it as "name" and as the screen value.
        mClaName = this.getClass().getSimpleName();
        //重新初始化资源
        if (mPlayerIsRelease){
            try {
                mPlayerIsRelease = false;
                playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
                if (TDNewsCst.DEBUG)LogUtils.d("视频Native详情-->onResume,被回收播放器重新初始化...");
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // Example: pausing while playing keeps the player and calls pause(). On resume this
            // flag becomes true, so the next onStopped reloads mVideoId at getCurrentTimeMillis()
            // and then clears the flag.
            isCanRecoverPlay = true;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session is opened only while the activity is not finishing, and closed on every stop.
        if (!isFinishing())
        AnalyticsTools.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTools.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        if (TDNewsCst.DEBUG)LogUtils.d("视频Native详情-->onDestroy,界面销毁的时候回收播放器资源...");
        //释放开播回收系统资源
         try{
        // The player is released before super.onDestroy. A player that onPause already released
        // may throw here, and that is caught.
        if ( player != null){
            player.release();
        }
         }catch (Exception e){
        e.printStackTrace();
         }

        super.onDestroy();
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The recovery base class uses this provider when it retries initialization.
        return playerView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        if (TDNewsCst.DEBUG)LogUtils.d("视频Native详情-->onInitializationSuccess");
        try {
            this.player = youTubePlayer;
            // With the custom-layout flag, the player leaves layout changes for fullscreen to the
            // app. onFullscreen here only records the state.
            player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
            player.setOnFullscreenListener(this);
            player.setPlaybackEventListener(this);
            player.setPlayerStateChangeListener(this);
            if (!TextUtils.isEmpty(mVideoId) && player != null){
                // A fresh initialization loads and starts mVideoId. A restored player already
                // holds the video, so play() resumes it.
                if(!wasRestored) {
                    player.loadVideo(mVideoId);
                } else {
                    player.play();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaying() {
        if (TDNewsCst.DEBUG)LogUtils.d("视频Native详情-->onPlaying");
        try {
            // 播放器的id等于Prefer里面存的id，并且保存的时间大于0，调用seekToMillis，起播历史时间
            if (mVideoId.equals(TDNewsApplication.mPrefer.getPlayerId()) && TDNewsApplication.mPrefer.getPlayerTime()>0){
                player.seekToMillis(TDNewsApplication.mPrefer.getPlayerTime());
                TDNewsApplication.mPrefer.setPlayerTime(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
public void onPaused() {
        if (TDNewsCst.DEBUG)LogUtils.d("播放：视频Native详情-->onPaused");
        //当前暂停，保存播放器的id以及当前播放进度
        TDNewsApplication.mPrefer.setPlayerId(mVideoId);
        // Has no null guard. It relies on the player having been set before any pause event can
        // arrive.
        TDNewsApplication.mPrefer.setPlayerTime(player.getCurrentTimeMillis());
}

@Override
public void onStopped() {
        if (TDNewsCst.DEBUG)LogUtils.d("播放：视频Native详情-->onStopped");
    try {
        // Acts only once after a resume that reused the player. Reloading with the current time
        // keeps the position the user had reached.
        if (isCanRecoverPlay) {
            player.loadVideo(mVideoId, player.getCurrentTimeMillis());
            isCanRecoverPlay = false;
        }
    }catch (Exception e){
        e.printStackTrace();
    }
}

@Override
public void onBuffering(boolean b) {
        if (TDNewsCst.DEBUG)LogUtils.d("播放：视频Native详情-->onBuffering");
}

@Override
public void onSeekTo(int i) {

}

@Override
public void onLoading() {
}

@Override
public void onLoaded(String s) {
        if (TDNewsCst.DEBUG)LogUtils.d("播放：视频Native详情-->onLoaded");
}

@Override
public void onAdStarted() {

}

@Override
public void onVideoStarted() {
    // 视频开播上报
    if (!mIsVideoPlayed) {
        // The flag is set even when there is no id to report. This gives at most one report per
        // play cycle, until onVideoEnded or onError resets the flag.
        if (mOc != null && !TextUtils.isEmpty(mOc.getId()))
        AsyncUtil.userPlayVideo(mAct,mOc.getId());
        mIsVideoPlayed = true;
    }
}

@Override
public void onVideoEnded() {
        // The saved position is cleared only when it belongs to this video, so a position saved
        // for another video is kept.
        if (mVideoId.equals(TDNewsApplication.mPrefer.getPlayerId())){
        TDNewsApplication.mPrefer.setPlayerId("");
        TDNewsApplication.mPrefer.setPlayerTime(0);
    }
    // Lets a replay of the same video send the play report again.
    mIsVideoPlayed = false;
}

@Override
public void onError(YouTubePlayer.ErrorReason erroReason) {
    //标记视频没有播放，以便再次播放的时候正确的上报开播
    mIsVideoPlayed = false;
    // Matches on the text of the reason, and only these two reasons lead to removal. The id goes
    // to webDel with "1", and a HomeItemEvent with action 6 carries the same id to listeners.
    if (erroReason.toString().contains("USER_DECLINED_RESTRICTED_CONTENT") || erroReason.toString().contains("NOT_PLAYABLE")){
        if (mOc != null && !TextUtils.isEmpty(mOc.getId())){
            mWpresenter.webDel(mOc.getId(),"1");
            EventBus.getDefault().post(new HomeItemEvent()
                    .setAction(6)
                    .setObject(mOc.getId()));
        }
    }
}

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    /** facebook分享的接口*/
    @Override
    public void onFacebookShare() {

    }
    @Override
    public void onFacebookShare(String title, String url, String description, String... values) {
        // Without a logged-in user, this opens login with request code 512 and shares nothing, so
        // the caller has to start the share again.
        if (TDNewsApplication.mUser == null){
            DispatchManager.goLogin(YouTubeShareActivity.this, 512);
        }else{
            // The first extra value is the content id that the later share callbacks and shareLog
            // use. With no values, the id from the previous share stays in place.
            if (values!=null && values.length>0)
            mShareContentId = values[0];

            TDNewsUtil.dbgLog(">>>>>>视频分享基类-->分享内容ID ＝ " + mShareContentId);
            // Logs the share start under three sources. In the WANEWS map, objId is left out while
            // the id is null.
            onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                {
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                        {
                            put("src", "facebook");
                            put("status", "start");
                        }
                    });

                    put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                        {
                            if (mShareContentId!=null)
                                put("objId", mShareContentId);
                            put("action", EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId());
                            put("name", mClaName);
                        }
                    });

                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                        {
                            put(EGoogleAnalyticsKEY.SCREEN.getName(),mClaName);
                            put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId());
                            put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                            put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                        }
                    });
                }
            });

            // Goes through the dialog, so the outcome comes back through onActivityResult to
            // onSuccess, onCancel or onError.
            ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
            shareBuilder.setContentTitle(title);
            shareBuilder.setContentDescription(description);
            // A blank url leaves the content URL unset, so only the title and description are
            // shared.
            if (StringUtil.isNotBlank(url)){
                shareBuilder.setContentUrl(StringUtil.isNotBlank(url)?Uri.parse(url):null);
            }

            mFacebookShareDialog.show(shareBuilder.build());
        }
    }

    @Override
    public void onLineShare() {

    }

    @Override
    public void onOtherShare() {

    }

    @Override
    public void onEmailShare() {

    }

    @Override
    public void onCloseShare() {

    }

    /** 分享日志上报接口*/
    @Override
    public void onShareLogSuccess() {
        if (TDNewsCst.DEBUG)
            LogUtils.d(">>>>>> 视频分享基类-->onShareLogSuccess");
    }

    @Override
    public void onShareLogFailure() {
        if (TDNewsCst.DEBUG)
            LogUtils.d(">>>>>> 视频分享基类-->onShareLogFailure");
    }
    /**-------------------------------- FB分享回调start  -------------------------------- */
    @Override
    public void onSuccess(final Sharer.Result result) {
        // Only a successful share sends the server-side share log. Cancel and error send analytics
        // events alone.
        shareLog(EShareType.CONTENT.getValue(), mShareContentId, ESdkType.FACEBOOK.getName(), this);

        onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                            {
                                // A success result without a post id is still reported under
                                // FLURRY with status "cancel".
                                if (result != null && StringUtil.isNotBlank(result.getPostId())) {
                                    if (TDNewsCst.DEBUG)
                                        LogUtils.d("------> 视频分享基类-->onFacebook.share.onSuccess= " + result.getPostId());
                                    put("status", "success");
                                } else {
                                    put("status", "cancel");
                                }
                            }
                        });

                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                            {
                                if (StringUtil.isNotBlank(mShareContentId))
                                    put("objId", mShareContentId);
                                put("action", EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId());
                                put("name", mClaName);
                            }
                        });

                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), mClaName);
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_SUCCESS_ACTION.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onCancel() {
        TDNewsUtil.dbgLog(">>>>>> 视频分享基类-->onCancel，话题列表分享内容ID ＝ " + mShareContentId);
        // Sends only the analytics event. No shareLog request is made for a cancelled share.
        onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                            {
                                put("src", "facebook");
                                put("status", "cancel");
                            }
                        });

                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                            {
                                if (StringUtil.isNotBlank(mShareContentId))
                                    put("objId", mShareContentId);
                                put("action", EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId());
                                put("name", mClaName);
                            }
                        });

                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), mClaName);
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_CANCEL_ACTION.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onError(final FacebookException error) {
        TDNewsUtil.dbgLog("调试：视频分享基类-->onError，话题列表分享内容ID ＝ " + mShareContentId);
        // The event id is OBJECT_SHARE_ACTION, while the WANEWS and GOOGLEANALYTICS maps carry the
        // failure event id. The error text is added to the FLURRY map as "msg".
        onEvent(getApplicationContext(), EAnalyticsEvent.OBJECT_SHARE_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                            {
                                put("src", "facebook");
                                put("status", "error");
                                put("msg", error.toString());
                            }
                        });

                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                            {
                                if (StringUtil.isNotBlank(mShareContentId))
                                    put("objId", mShareContentId);
                                put("action", EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_FAILURE_ACTION.getEventId());
                                put("name", mClaName);
                            }
                        });

                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), mClaName);
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.OBJECT_SHARE_FACEBOOK_FAILURE_ACTION.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                            }
                        });
                    }
                }
        );
    }

    /**-------------------------------- 事件上报 start -------------------------------- */
    @Override
    public void onEvent(Context context, String eventId, boolean ua, Map<String, String>... sourceMap) {
        // Passes on only an empty FLURRY entry to the map-based overload. The ua flag and the
        // sourceMap arguments are not used.
        this.onEvent(context, eventId, new HashMap<String, Map<String, String>>() {
            {
                // flurry
                this.put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                });
            }
        });
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, Map<String, String>> sourceMap) {
        // Nothing is sent from here. The event is wrapped with its per-source maps and posted on
        // the default EventBus for whatever subscribes to WEventLog.
        WEventLog eventLog = new WEventLog(context, eventId, sourceMap);
        EventBus.getDefault().post(eventLog);
    }
    /**-------------------------------- -------------------------------- */

    /**-------------------------------- 分享内容 start -------------------------------- */
    /**
     * 调用facebook接口，分享内容
     * @param title 内容标题
     * @param url 内容分享地址
     * @param description 内容
     */
    protected void sendFacebook(String title, String url, String description){
        // Posts through ShareApi without showing a dialog. The result is only debug-logged, so no
        // analytics event or shareLog follows.
        ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
        // A blank title is left unset, but the description is always set, even when it is null.
        if (StringUtil.isNotBlank(title)){
            shareBuilder.setContentTitle(title);
        }
        shareBuilder.setContentDescription(description);
        if (StringUtil.isNotBlank(url)){
            shareBuilder.setContentUrl(StringUtil.isNotBlank(url)?Uri.parse(url):null);
        }

        //调用相应的分享方法
        ShareApi.share(shareBuilder.build(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (TDNewsCst.DEBUG) LogUtils.d(">>>>>> 视频分享基类-->ShareApi " + result.getPostId());
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException e) {
                if (TDNewsCst.DEBUG) LogUtils.d(">>>>>> 视频分享基类-->ShareApi " + e.getMessage());
            }
        });
    }
    /**-------------------------------- 分享内容end -------------------------------- */

    /**------------------------------------ 分享日志上报 start -------------------------------- */
    /** 接口：分享日志上报
     *  @param type 类型
     *  @param objectId ID
     *  @param shareDst 分享目的地
     *  @param shareLogResult 分享日志上报回调
     */
    private void shareLog(int type, String objectId, String shareDst, final IShareLogResult shareLogResult) {
        // Runs on the app-wide HTTP future, and the callback reports success or failure when the
        // request finishes.
        TDNewsApplication.mNewHttpFuture.shareLog(type, objectId, shareDst, new TDNewsFutureListener(this) {
            // Created for each call. onComplete sets it to true, and onFinish reads it afterwards.
            // If a request finishes without onComplete, it is reported as a failure.
            private boolean isSuccess = false;

            @Override
            public void onComplete(AgnettyResult result) {
                isSuccess = true;
                super.onComplete(result);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if (shareLogResult != null) {
                    if (isSuccess) {
                        shareLogResult.onShareLogSuccess();
                    } else {
                        shareLogResult.onShareLogFailure();
                    }
                }
            }
        });
    }
    /**----------------------------------  分享日志上报 end ----------------------------------- */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (TDNewsCst.DEBUG)LogUtils.d("视频详情-->onActivityResult");
        // Forwarding is what makes the Facebook share dialog and login callbacks run. Without it,
        // onSuccess, onCancel and onError would never be called.
        if (mCallbackManager!=null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // The presenter is destroyed on every activity result, whatever the request code.
        if (mWpresenter != null)
            mWpresenter.destroy();
    }
}
