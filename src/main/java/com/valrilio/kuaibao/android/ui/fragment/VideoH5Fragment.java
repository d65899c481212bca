/*
 * Hosts one video player page inside a BridgeWebView for a list item. newInstance stores a
 * ContentPreview in the arguments, and onCreate reads it back and registers on EventBus.
 * onCreateView inflates the layout once and caches it, sizes the video area to 16:9, shows the
 * cover, wires the JS handlers and loads an HTML template built in the background. The page
 * reports player state through the bridge handlers, which update mIsPlay and the cover and loading
 * views; callers control playback by running javascript: URLs. Action 43 on EventBus detaches the
 * externally set container and pauses, and onDestroy stops the player and tears down the WebView.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import bolts.Continuation;
import bolts.Task;

import com.andview.refreshview.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.jsbridge.BridgeHandler;
import com.valrilio.kuaibao.android.jsbridge.BridgeWebView;
import com.valrilio.kuaibao.android.jsbridge.CallBackFunction;
import com.valrilio.kuaibao.android.jsbridge.DefaultHandler;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.AsyncUtil;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 *
 * @descriptions  h5视频列表Fragment
 */
public final class VideoH5Fragment extends Fragment {


    /**
     * Gates only the lifecycle logging in onPause, onResume and onDestroy.
     */
    private static final boolean IS_PRINT_LOG = true;
    private                 BridgeWebView mWebView;
    private                 WebChromeClient mWebChromeClient;
    private                 ContentPreview mCp;
    private                 ImageView mCoverImg;
    private                 ProgressBar mVideoLoading;
    private                 View mViewCache;
    private                 boolean mIsResumePlay = false;//恢复播放
    /**
     * Set by the caller through setmPlayerVp; used only by onEventMainThread to remove
     * mPlayerContainer from it, and nulled in onDestroy.
     */
    private                 ViewGroup mPlayerVp;
    private                 FrameLayout mPlayerContainer;
    /**
     * Only state 1 from onPlayerStateChange sets this true; every other state, the error handler,
     * event 43 and onDestroy set it false.
     */
    private                 boolean mIsPlay;
    /**
     * Last time reported by the "test" handler; reset to 0 when the page reports the end of
     * playback.
     */
    private                 int mCurrPlayTime;
    /**
     * Device width read once in onCreate and used to size the video area.
     */
    private                 int mWidth;
    /**
     * Stored by getCurrPlayTime and invoked by the "test" bridge handler once the page replies.
     */
    public                  GetPlayTimeListener mCurrTimeListener;

    /**
     * Must be called together with setmPlayerContainer before event 43 arrives, or the event does
     * nothing.
     */
    public void setmPlayerVp(ViewGroup playerVp) {
        this.mPlayerVp = playerVp;
    }

    public void setmPlayerContainer(FrameLayout playerContainer) {
        this.mPlayerContainer = playerContainer;
    }


    public static final String ARG_PARAM_CP = "param_video_cp";

    /**
     * VideoH5Fragment 构造函数
     */
    public VideoH5Fragment() {
        // Required Empty Constructor
    }


    /**
     * 获得VideoH5Fragment实例
     *
     * @param cp 视频内容
     * @return VideoH5Fragment实例
     */
    public static VideoH5Fragment newInstance(ContentPreview cp) {
        VideoH5Fragment fragment = new VideoH5Fragment();
        Bundle args = new Bundle();
        // putSerializable needs ContentPreview to be Serializable; the same key is read back in
        // onCreate.
        args.putSerializable(ARG_PARAM_CP, cp);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mCp stays null and initBridge skips all WebView setup.
        if (getArguments() != null) {
            mCp = (ContentPreview) getArguments().getSerializable(ARG_PARAM_CP);
        }
        mWidth = DeviceUtil.getDevice(getActivity()).getWidth();
        // Paired with unregister in onDestroy so events stop reaching a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view, WebView and player are kept across view recreation; on reuse the
        // cached view is detached from its old parent, since a View can have only one parent.
        if (mViewCache == null) {
            mViewCache = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_h5, null);
            FrameLayout videoLayout = (FrameLayout) mViewCache.findViewById(R.id.id_videoLayout);
            mWebView = (BridgeWebView) mViewCache.findViewById(R.id.bridge_web_view);
            mCoverImg = (ImageView) mViewCache.findViewById(R.id.id_coverImg);
            mCoverImg.setVisibility(View.VISIBLE);
            mVideoLoading = (ProgressBar) mViewCache.findViewById(R.id.id_videoLoading);
            mVideoLoading.setVisibility(View.VISIBLE);
            // Any exception here is printed and the view is still returned, possibly without
            // bridge handlers or page content.
            try {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = mWidth;
                // Keeps a 16:9 ratio with integer math, e.g. width 1080 gives 9720 / 16 = 607
                // after truncation.
                params.height = (mWidth * 9) / 16;
                videoLayout.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(mCp.imgUrl, mCoverImg, ImageLoadUtil.mImageOptions);
                // Handlers are registered before the page loads so onPlayerReady from the template
                // can reach native code.
                initBridge();
                initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ViewGroup p = (ViewGroup) mViewCache.getParent();
            if (p != null) {
                p.removeView(mViewCache);
            }
        }
        return mViewCache;
    }


    private void initData() throws Exception {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Read as a Java resource from the APK; a missing resource makes the task return
                // null, which selects the error page below.
                InputStream is = getClass().getResourceAsStream("/assets/LocalVideoDetail.vm");
                if (is != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(is, "utf-8");
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    //保存文章模板
                    StringBuilder sb = new StringBuilder("");
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line terminators, so one newline is added back per line.
                        sb.append(line + "\n");
                    }
                    is.close();
                    inputStreamReader.close();

                    // The video id is HTML-escaped and replaces every [VIDEO_ID] placeholder in
                    // the template.
                    String newVal = sb.toString().replace("[VIDEO_ID]", TextUtils.htmlEncode(mCp.getVideoVoInfo().getVid()));
                    return newVal;
                }
                return null;
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // continueWith runs even if the background task failed; getResult is then null and
                // the fallback page is loaded.
                String finalData = task.getResult();
                if (StringUtil.isNotBlank(finalData)) {
                    // Runs on Task.UI_THREAD_EXECUTOR because the WebView must be touched on the
                    // main thread.
                    mWebView.loadDataWithBaseURL("", finalData, "text/html", "UTF-8", null);
                } else {
                    mWebView.loadDataWithBaseURL("", "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>", "text/html", "UTF-8", null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /***
     * 初始化WebView
     */
    private void initBridge() {
        if (mCp != null) {
            // Fixes text zoom at 100 so the page layout ignores the system font scale.
            mWebView.getSettings().setTextZoom(100);

            WebSettings s = mWebView.getSettings();
            // 设置Web视图
            s.setJavaScriptEnabled(true);
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
            s.setPluginState(WebSettings.PluginState.ON);
            s.setPluginState(WebSettings.PluginState.ON_DEMAND);
            //允许访问内容与文件
            s.setAllowContentAccess(true);
            s.setAllowFileAccess(true);

            mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

            // Remote WebView debugging exists only from KitKat on and is enabled only in debug
            // builds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && TDNewsCst.DEBUG) {
                BridgeWebView.setWebContentsDebuggingEnabled(true);
            }

            mWebChromeClient = new WebChromeClient();
            this.mWebView.setWebChromeClient(mWebChromeClient);

            // 初始化mWebView
            mWebView.setDefaultHandler(new DefaultHandler());

            //注册h5调用Native接口
            mWebView.registerHandler("onPlayerReady", new BridgeHandler() {
                @Override
                public void handler(String data, String originUri, CallBackFunction callback) {
                    LogUtils.d("列表播放器：onPlayerReady,data = " + data);
                    playVideo();
                }
            });

            // Receives the page's answer to getCurrentTime(); Integer.parseInt throws on any
            // non-integer text.
            mWebView.registerHandler("test", new BridgeHandler() {
                @Override
                public void handler(String data, String originUri, CallBackFunction callback) {
                    LogUtils.d("列表播放器:currTime = " + data);
                    mCurrPlayTime = Integer.parseInt(data);
                    mCurrTimeListener.getCurrTime(mCurrPlayTime);
                }
            });

            mWebView.registerHandler("onPlayerStateChange", new BridgeHandler() {
                @Override
                public void handler(String data, String originUri, CallBackFunction callback) {
                    if (!TextUtils.isEmpty(data)) {
                        if (mCp != null) {
                            // Takes the text after the last '=', e.g. "state=1" gives "1"; with no
                            // '=' the whole string is kept, and isNumeric guards the parse below.
                            String state = data.substring(data.lastIndexOf("=") + 1, data.length());
                            LogUtils.d("列表播放器：onPlayerStateChange，" + state);
                            if (AndroidUtil.isNumeric(state)) {
                                // -1：默认（未开始播放）
                                // 0：结束播放
                                // 1：播放
                                // 2：暂停
                                // 3：缓冲
                                switch (Integer.parseInt(state)) {
                                    // Not started yet: cover and spinner are both hidden so the
                                    // page's player shows through.
                                    case -1:
                                        mIsPlay = false;
                                        //未开始播放
                                        mCoverImg.setVisibility(View.GONE);
                                        mVideoLoading.setVisibility(View.GONE);
                                        break;
                                    // The end of playback resets the stored time, clears
                                    // mIsPlay and shows the cover.
                                    case 0:
                                        //结束播放
                                        mIsPlay = false;
                                        mCurrPlayTime = 0;
                                        mCoverImg.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        mIsPlay = true;
                                        //开始播放
                                        mCoverImg.setVisibility(View.GONE);
                                        mVideoLoading.setVisibility(View.GONE);
                                        //上报开始播放
                                        if (mCp != null) {
                                            if (!TextUtils.isEmpty(mCp.getId())) {
                                                // Reported on every transition into state 1,
                                                // including resumes after a pause, and only when the
                                                // id is non-empty.
                                                AsyncUtil.userPlayVideo(getActivity(), mCp.getId());
                                            }
                                        }
                                        break;
                                    case 2:
                                        mIsPlay = false;
                                        //暂停播放
                                        break;
                                    // Buffering shows the spinner again without touching the
                                    // cover.
                                    case 3:
                                        //缓冲
                                        mVideoLoading.setVisibility(View.VISIBLE);
                                        mIsPlay = false;
                                        break;
                                    default:
                                        mIsPlay = false;
                                        break;
                                }
                            }
                        }
                    }
                }
            });


            // 播放器出错回调
            mWebView.registerHandler("onPlayerError", new BridgeHandler() {
                @Override
                public void handler(String data, String originUri, CallBackFunction callback) {
                    // On error both the cover and the spinner are hidden and playback is marked
                    // stopped.
                    LogUtils.d("列表播放器：onPlayerError，data = " + data);
                    mCoverImg.setVisibility(View.GONE);
                    mVideoLoading.setVisibility(View.GONE);
                    mIsPlay = false;
                }
            });

        }
    }


    /**
     * 是否处于播放状态
     *
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        // Reflects the last state the page reported, not a live query.
        return mIsPlay;
    }


    /**
     * 播放视频
     */
    public void playVideo() {
        if (mWebView != null) {
            // Calls the page's global player object; a no-op once onDestroy has nulled mWebView.
            mWebView.loadUrl("javascript:player.playVideo();");
        }
    }

    /**
     * Asynchronous: the time arrives later through the "test" handler, which passes it to the
     * stored listener.
     */
    public void getCurrPlayTime(GetPlayTimeListener listener) {
        mWebView.loadUrl("javascript:getCurrentTime();");
        mCurrTimeListener = listener;
    }

    public interface GetPlayTimeListener {
        void getCurrTime(int currTime);
    }


    /**
     * 暂停视频
     */
    public void pasueVideo() {
        if (mWebView != null) {
            LogUtils.d("列表播放器：暂停播放");
            // Pauses rather than stops, so the page keeps its position for a later playVideo.
            mWebView.loadUrl("javascript:player.pauseVideo();");
        }
    }


    /**
     * 关闭视频
     */
    public void stopVideo() {
        if (mWebView != null) {
            LogUtils.d("列表播放器：停止播放");
            mWebView.loadUrl("javascript:player.stopVideo();");
        }
    }


    /**
     * 收到关闭视频事件时移除播放器并暂停播放
     */
    public void onEventMainThread(HomeItemEvent event) {
        if (event != null) {
            switch (event.getActionType()) {
                // Only action 43 is handled; all other action types are ignored.
                case 43:
                    LogUtils.d("列表播放器：收到事件onEventMainThread");
                    // If either view was never set, the event neither removes the container nor
                    // pauses.
                    if (mPlayerVp != null && mPlayerContainer != null) {
                        //移除播放器CONTAINER
                        mIsPlay = false;
                        mPlayerVp.removeView(mPlayerContainer);
                        pasueVideo();
                    }

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (IS_PRINT_LOG) {
            LogUtils.d("列表播放器VideoH5Fragment：onPause");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (IS_PRINT_LOG) {
            LogUtils.d("列表播放器VideoH5Fragment：onResume");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (IS_PRINT_LOG) {
            LogUtils.d("列表播放器VideoH5Fragment：onDestroy");
        }
        // The references are cleared and stopVideo runs while mWebView is still alive, since the
        // JS call needs a live WebView before destroy.
        mIsPlay = false;
        mPlayerVp = null;
        mPlayerContainer = null;
        // 销毁视频播放器
        stopVideo();
        // 销毁Webview
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        mWebView = null;
        // Unregisters last, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
