/*
 * Builds the article detail screen: a layout holding a JavaScript-bridged WebView for the article
 * body, an optional banner ad, a related-news area and a comment header. The constructor runs
 * init, initLayout, initViews and initData in that order, because each step needs fields set by
 * the one before it. initData either loads the source URL directly or fills an HTML template with
 * the stored body on a background task, then loads the result on the UI thread. Bridge handlers
 * and the WebChromeClient resize the WebView as the page reports its height. The instance
 * registers with the default EventBus on construction, so the owner must call onDestroy to
 * unregister it and release the WebView and ad.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.torbeno.android.agnetty.base.enums.ENetworkType;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.torbeno.android.wanews.wanewperm.utils.PermissionUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.WaNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EChannelSubscribeType;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.jsbridge.BridgeHandler;
import com.valrilio.kuaibao.android.jsbridge.BridgeUtil;
import com.valrilio.kuaibao.android.jsbridge.BridgeWebView;
import com.valrilio.kuaibao.android.jsbridge.CallBackFunction;
import com.valrilio.kuaibao.android.jsbridge.DefaultHandler;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.listener.IDownloadResourceListener;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.daynight.ViewGroupSetter;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullListView;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.TDNewsFileUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 作用:  新闻详情视图基类
 */
@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
public class ObjectDetailView {

    // Day/night theme binder built in initTheme; onEventMainThread action 53 checks it for null
    // before switching themes.
    private Colorful mColorful;
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 布局加载器
     */
    protected LayoutInflater mInflater;

    /**
     * 布局View
     */
    protected View mRootView;

    /**
     * 相关新闻列表视图
     */
    private ViewStub mRelativeView;

    /**
     * webview
     */
    private BridgeWebView mWebView;

    /**
     * progressbar
     */
    private ProgressBar mProgressbar;

    /**
     * html body
     */
    private String mHtmlBody;
    /**
     * 字体大小变化
     */
    private int mWebviewFontSize;

    // Border and tip views in the related-news area; the public setters null-check them before
    // changing visibility.
    private View mRelativeTip, mTopBorder, mBomBorder;
    // Channel store used to write the rewritten article body back by content id.
    private ChannelLocalDataSource dataSource;
    // Article being shown; initData does nothing when it is null, but most other methods read it
    // without a check.
    private ObjectContent mContent;

    private TextView mShafa;
    private NestFullListView mNestFullLv;
    private View mCmtTitle;
    // Set the first time page progress passes 30, so wrapContent is scheduled at most once from
    // the progress callback.
    private boolean mHasWrap;
    // Source URL remembered when the page is loaded directly, so the "retry" bridge handler can
    // reload it.
    private String mUrl;
    private AdView adView;
    // Becomes true on the first valid "webviewContentResize" report, so the simulated click and
    // the action 12 event happen only once per page.
    private boolean mDomReady;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ObjectDetailView(Context context, ObjectContent content, ProgressBar progress) {
        // Fields are assigned before init because every later step reads mContext, mContent or
        // mProgressbar.
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        mContent = content;
        this.mProgressbar = progress;
        init();
        initLayout();
        initViews();
        initData();
    }


    /**
     * 初始化字体大小、数据源和事件总线
     */
    private void init() {
        // Cached font level; adjustFontSize reads the preference again, so this value only records
        // the latest setting.
        mWebviewFontSize = TDNewsApplication.mPrefer.getWebViewFontSize();
        dataSource = Injection.provideChannelDataSource(mContext);
        // Registration makes onEventMainThread receive HomeItemEvents; onDestroy is the only place
        // it is undone.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // mRootView must exist before initViews, since findViewById looks only inside it.
        setContentView(R.layout.layout_detail_view);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mWebView = (BridgeWebView) findViewById(R.id.bridge_web_view);
        mRelativeView = (ViewStub) findViewById(R.id.relative_news);
        // Making the ViewStub visible inflates its layout, which is why the list, tip, comment
        // title and border views can be found afterwards.
        mRelativeView.setVisibility(View.VISIBLE);
        mNestFullLv = (NestFullListView) findViewById(R.id.news_content);
        mRelativeTip = findViewById(R.id.id_relative_tip);
        mCmtTitle = findViewById(R.id.id_cmtTitle);
        mShafa = (TextView) findViewById(R.id.id_no_comment);
        mTopBorder = findViewById(R.id.id_top_border);
        mBomBorder = findViewById(R.id.id_relative_border);
        mCmtTitle.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.VISIBLE);

        // The ad is shown only when a non-blank key is stored; with no key the ad area is hidden.
        String adKey = TDNewsApplication.mPrefer.getString("WANEWS_AD_KEY", null);
        if (StringUtil.isNotBlank(adKey)) {
            // The ad area may be missing from the layout, so a null lookup skips the ad entirely.
            final View adParentView = findViewById(R.id.detail_view_ad_view);
            if (adParentView != null) {
                RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
                adView = new AdView(mContext, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                adViewContainer.addView(adView);
                // On error the whole ad area is hidden; on load it is shown again, so the area
                // only stays visible while an ad is filled.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        LogUtil.d("广告：facebook广告加载失败 [" + adError.getErrorCode() + "|" + adError.getErrorMessage() + "]");
                        adParentView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        LogUtil.d("广告：facebook广告加载成功 [" + ad.getPlacementId() + "]");
                        if (adParentView.getVisibility() != View.VISIBLE) {
                            adParentView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Clicks are reported as an AD_CLICK analytics event, tagged with this
                        // class's simple name as the screen and "UX" as the category.
                        EventUtil.onEvent(mContext, EAnalyticsEvent.AD_CLICK.getEventId(), new HashMap<String, Map<String, String>>() {
                            {
                                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                                    {
                                        put(EGoogleAnalyticsKEY.SCREEN.getName(), ObjectDetailView.this.getClass().getSimpleName());
                                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.AD_CLICK.getEventId());
                                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                                    }
                                });
                            }
                        });
                    }
                });
                adView.loadAd();
            }
        } else {
            final View adParentView = findViewById(R.id.detail_view_ad_view);
            if (adParentView != null && adParentView.getVisibility() != View.GONE) {
                adParentView.setVisibility(View.GONE);
            }
        }

        // Theme, bridge and font setup need mWebView and the stub's views, so they run after all
        // lookups.
        initTheme();
        initBridge();
        adjustFontSize();
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        final ViewGroupSetter lvSetter = new ViewGroupSetter(mNestFullLv);
        lvSetter.childViewTextColor(R.id.id_title, R.attr.font_title_color)
                .childViewTextColor(R.id.id_date, R.attr.font_time_color)
                .childViewBgDrawable(R.id.id_related_line, R.attr.line_bg);

        // Casts mContext to Activity, so this view can only be built with an Activity context.
        mColorful = new
                Colorful.Builder((Activity) mContext)
                .backgroundDrawable(mTopBorder, R.attr.border_bg)
                .backgroundDrawable(mBomBorder, R.attr.border_bg)
                .backgroundColor(mWebView, R.attr.view_bg)
                .setter(lvSetter)
                .create();
    }

    /**
     * 初始化Bridge
     */
    private void initBridge() {
        // The chrome client drives the progress bar and the delayed wrap-to-content resize.
        mWebView.setWebChromeClient(new CommonWebChromeClient());
        mWebView.getSettings().setUserAgentString(TDNewsApplication.getUA());
        mWebView.setDefaultHandler(new DefaultHandler());
        // 关键词
        mWebView.registerHandler("keywords", new BridgeHandler() {

            // The "keywords" message is accepted but ignored.
            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
            }

        });

        // 调整webview高度
        mWebView.registerHandler("webviewContentResize", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                // data is the page content height; non-numeric or blank values are dropped.
                if (StringUtil.isNotBlank(data) && AndroidUtil.isNumeric(data)) {
                    try {
                        // Height is applied only when the network is up; offline, the layout set
                        // in initData stays.
                        if (NetworkUtil.isNetAvailable(mContext)) {
                            float height = Float.parseFloat(data);
                            if (height > 0) {
                                // The page reports height in CSS pixels and it is multiplied by
                                // the display density, e.g. 1200 at density 2.0 gives a 2400 px
                                // WebView.
                                mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * mContext.getResources().getDisplayMetrics().density)));
                            }
                        }
                        // This runs even when offline, so the first valid height report always
                        // marks the DOM ready.
                        if (!mDomReady) {
                            mDomReady = true;
                            AndroidUtil.simulateClick(mWebView, 0, 0);
                            EventBus.getDefault().post(new HomeItemEvent().setAction(12));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        // 打开频道
        mWebView.registerHandler("openchannel", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                // The message is parsed as a query string and only the "channelid" key is used.
                Map<String, String> params = BridgeUtil.getParamsFromQueryString(data);
                String channelId = params.get("channelid");
                if (StringUtil.isNotBlank(channelId) && mContent != null) {
                    goChannel(channelId);
                }
            }

        });
        // 重新走网络请求
        mWebView.registerHandler("redirect", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                // The URL taken from the message is handed to the app's shared request dispatcher
                // instead of being loaded in this WebView.
                String url = BridgeUtil.getUrlParamsFromQueryString(data);
                if (StringUtil.isNotBlank(url)) {
                    TDNewsApplication.mNewHttpFuture.requestUrl(url);
                }
            }

        });
        // open url
        mWebView.registerHandler("openurl", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                String url = BridgeUtil.getUrlParamsFromQueryString(data);
                if (StringUtil.isNotBlank(url)) {
                    // Only http and https URLs open a web activity; any other scheme is ignored.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        DispatchManager.goWebActivity(mContext, url, mContent.getId());
                    }
                }
            }

        });

        // 重试
        mWebView.registerHandler("retry", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                // mUrl is set only on the direct-load path in initData, so retry does nothing for
                // template-built pages.
                if (StringUtil.isNotBlank(mUrl)) {
                    mWebView.loadUrl(mUrl);
                }
            }
        });

        // 长按下载
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both storage permissions are needed before a long-pressed image can be saved.
                String[] permissionUser = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                boolean isGranted = PermissionUtils.hasSelfPermissions(mContext, permissionUser);
                if (isGranted) {
                    download(v);
                } else {
                    checkUserPermission(permissionUser, v);
                }
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs.
                return false;
            }
        });
        // A zero colour makes the WebView background transparent, so the themed parent background
        // shows through.
        mWebView.setBackgroundColor(0);
    }

    // Saves the image under the last touch point: only image or image-link hits are handled, and
    // the URL is passed to the host Activity if it implements IDownloadResourceListener; otherwise
    // nothing happens.
    private void download(View v) {
        if (v != null && v instanceof WebView) {
            try {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (result != null) {
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        String imgUrl = result.getExtra();
                        if (StringUtil.isNotBlank(imgUrl) && mContext instanceof IDownloadResourceListener) {
                            ((IDownloadResourceListener) mContext).download(imgUrl);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 验证用户是否授权
     */
    private void checkUserPermission(String[] permissionUser, final View view) {
        // Asks for the permissions; only the granted callback acts, by initialising storage state
        // and retrying the download with the same view.
        CheckPermission.from(mContext).setPermissions(permissionUser).setPermissionListener(new PermissionListener() {
            @Override
            public void permissionGranted() {
                StorageUtil.initStroageState();
                download(view);
            }

            @Override
            public void permissionDenied() {

            }

            @Override
            public void permissionDenied(List<PermissionBean> bean) {

            }

            @Override
            public void permissonDeniedAndNotAsk() {
                LogUtils.d("-----> checkUserPermission permissonDeniedAndNotAsk");
            }
        }).check();
    }

    /**
     * 播放视频
     */
    public void playVideo() {
        if (mWebView != null) {
            // Calls the page's player object directly; nothing happens if the page defines no such
            // object.
            mWebView.loadUrl("javascript:player.playVideo();");
        }
    }

    public void pasueVideo() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:player.pauseVideo();");
        }
    }

    /**
     * 初始化视图的数据
     */
    public void initData() {
        if (mContent == null) {
            return;
        }
        // Half-cooperate articles load their source URL directly and skip the template, so the
        // body placeholders are never processed for them.
        if (mContent.getCooperateStatus() == ECooperateStatus.HalfCooperate.getValue()) {
            Pair<Integer, Integer> screens = DensityUtil.getScreenWidth(mContext);
            // Starts at twice the second value of the screen pair, e.g. 1920 gives 3840 px, until
            // the page or wrapContent resizes it.
            mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screens.second * 2));
            mWebView.loadUrl(mUrl = mContent.getSrcUrl());
            // Posts action 12 at once here, since a direct load gets no template-driven height
            // report to trigger it.
            EventBus.getDefault().post(new HomeItemEvent().setAction(12));
        } else {
            if (NetworkUtil.isNetAvailable(mContext)) {
                Pair<Integer, Integer> screens = DensityUtil.getScreenWidth(mContext);
                // Online, the WebView starts one screen tall until the page reports its real
                // height; offline it wraps its content.
                mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screens.second));
            } else {
                mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            try {
                initContent();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building the body shows a short error page styled by the
                // bundled article stylesheet.
                mWebView.loadDataWithBaseURL("", "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>", "text/html", "UTF-8", null);
            }
        }
    }

    // Turns the stored body into full page HTML: image placeholders become tagged paragraphs, the
    // body may be saved back, and the template's $meta, $nightMode and $body markers are filled on
    // a background thread before loading on the UI thread.
    private void initContent() throws Exception {
        int imageSize = 0;
        if (mContent.getImages() != null) {
            imageSize = mContent.getImages().size();
        }
        this.mHtmlBody = mContent.getBody();
        if (StringUtil.isNotBlank(mHtmlBody)) {
            // Placeholders are numbered by image index, so they are only expanded when the content
            // has images.
            if (imageSize > 0) {
                if (mHtmlBody.contains("tdnews://")) {
                    Pair<Integer, Integer> screen = DensityUtil.getScreenWidth(mContext);
                    for (int i = imageSize - 1; i >= 0; i--) {
                        String rp = "tdnews://img" + i;
                        ImageBean bean = mContent.getImages().get(i);
                        // A null image slot removes its placeholder instead of expanding it.
                        if (bean != null) {
                            String iu = TDNewsUtil.getImageUrl(bean, 400);
                            int thumbWidth = bean.getWidth();
                            int thumbHeight = bean.getHeight();
                            // The thumbnail is one sixth of the first screen value, scaled to keep
                            // the aspect ratio, e.g. 1080 gives 180, and an 800x600 image gets
                            // 180x135; an image narrower than 180 keeps its own width and height.
                            if (screen != null && screen.first > 0 && bean.getHeight() > 0) {
                                thumbWidth = screen.first / 6;
                                if (thumbWidth < bean.getWidth()) {
                                    thumbHeight = bean.getHeight() * thumbWidth / bean.getWidth();
                                } else {
                                    thumbWidth = bean.getWidth();
                                }
                            }
                            StringBuilder html = new StringBuilder();
                            html.append("<p class=\"image\" src_path=\"");
                            html.append(TDNewsUtil.getImageUrl(bean));
                            html.append("\" width=\"");
                            // A zero image width is written as "100%" and its thumbnail width as
                            // "25%", since the computed thumbnail width would be zero.
                            html.append(bean.getWidth() == 0 ? "100%" : bean.getWidth());
                            html.append("\" height=\"");
                            html.append(bean.getHeight());
                            html.append("\" thumb_path=\"");
                            html.append(iu);
                            html.append("\" thumb_width=\"");
                            html.append(bean.getWidth() == 0 ? "25%" : thumbWidth);
                            html.append("\" thumb_height=\"");
                            html.append(thumbHeight);
                            html.append("\"></p>");

                            mHtmlBody = mHtmlBody.replaceAll(rp, html.toString());
                        } else {
                            mHtmlBody = mHtmlBody.replaceAll(rp, TDNewsCst.BLANK);
                        }
                    }
                }
            } else {
                int i = 14;
                while (mHtmlBody.contains("tdnews://") && i >= 0) {
                    String rp = "tdnews://img" + i;
                    mHtmlBody = mHtmlBody.replaceAll(rp, TDNewsCst.BLANK);
                    i--;
                }
            }
        } else {
            // A blank body shows the error page, but the background task still runs and may
            // replace it with the filled template.
            mWebView.loadDataWithBaseURL("", "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>", "text/html", "UTF-8", null);
        }
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Persists the rewritten body before the thumbnail toggle is prepended, so the
                // stored copy has no toggle link.
                updateObjectDetailBody(mHtmlBody);

                final InputStream abpath = getClass().getResourceAsStream("/assets/objectDetail.vm");
                try {
                byte[] tmp = TDNewsFileUtil.InputStreamToByte(abpath);
                String s = null;
                if (tmp != null) {
                    s = new String(tmp, "UTF8");
                    // On Wi-Fi the page is told to load full images; on any other network or
                    // unknown terminal info it loads thumbnails and gets a hidden "view large
                    // image" toggle at the top.
                    if (TDNewsApplication.mTerminalInfo != null && TDNewsApplication.mTerminalInfo.getNetworkType().equals(ENetworkType.NETWORK_WIFI.getValue())) {
                        s = s.replace("$meta", "<meta name=\"load_image\" content=\"origin\">");
                    } else {
                        s = s.replace("$meta", "<meta name=\"load_image\" content=\"thumb\">");
                        mHtmlBody = "<p class=\"toggle-img-con\"><a href=\"javascript:void(0)\" class=\"tt-thin-border tt-font-1\" id=\"toggle-img\" style=\"display:none;\">查看大圖</a></p>" + mHtmlBody;
                    }

                    // Night mode writes content "0" and day mode "1", the same convention used for
                    // the "dayNightModeChange" handler message.
                    if (TDNewsApplication.mPrefer != null && TDNewsApplication.mPrefer.isNight()) {
                        s = s.replace("$nightMode", "<meta name=\"night_mode\" content=\"0\">");
                    } else {
                        s = s.replace("$nightMode", "<meta name=\"night_mode\" content=\"1\">");
                    }
                    // $body is filled last so that text inside the article is not scanned for the
                    // other markers.
                    s = s.replace("$body", mHtmlBody);
                }
                return s;
                } finally {
                    if (abpath != null) {
                        abpath.close();
                    }
                }
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // A null or blank result, such as when the template could not be read, falls back
                // to the error page.
                final String html = task.getResult();
                if (StringUtil.isNotBlank(html)) {
                    // The request API is used as the base URL so relative links in the page
                    // resolve against it.
                    mWebView.loadDataWithBaseURL(WaNewsCst.REQUEST_API, html, "text/html", "UTF-8", null);
                } else {
                    mWebView.loadDataWithBaseURL("", "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>", "text/html", "UTF-8", null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 更新内容到数据库
     */
    private void updateObjectDetailBody(final String body) {
        if (StringUtil.isBlank(body) || !mContent.getBody().contains("$#$") && !mContent.getBody().contains("tdnews://img")) {
            return;
        }
        this.mContent.setBody(body);
        this.dataSource.updateBody(mContent.getId(), mContent.getBody());
    }

    /**
     * 跳转至频道详情页
     *
     * @param channelId 频道ID
     */
    private void goChannel(final String channelId) {
        // Looks up the channel for the current user off the UI thread, then decides where to go on
        // the UI thread; onSuccess skips navigation if the lookup throws.
        Task.callInBackground(new Callable<Channel>() {
            @Override
            public Channel call() throws Exception {
                return Injection.provideChannelDataSource(mContext).getChannel(channelId, TDNewsApplication.mUser.getId());
            }
        }).onSuccess(new Continuation<Channel, Object>() {
            @Override
            public Object then(Task<Channel> task) throws Exception {
                final Channel channel = task.getResult();
                // A subscribed channel opens in the main screen with CLEAR_TOP plus an
                // enter-channel broadcast, and this Activity is finished; anything else opens the
                // channel content screen.
                if (channel != null && channel.getChannelStatus() == EChannelSubscribeType.SUBSCRIBE.getType()) {
                    DispatchManager.goMainActivity(mContext, channel, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DispatchManager.sendEnterChannelBroadcast(mContext, channel);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    // When the lookup finds nothing, the article's own channel is opened instead.
                    DispatchManager.goChannelContentActivity(mContext, channel == null ? mContent.getChannel() : channel);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 调整字体大小
     */
    @SuppressLint("NewApi")
    private void adjustFontSize() {
        mWebviewFontSize = TDNewsApplication.mPrefer.getWebViewFontSize();
        // Levels 1 to 4 map to text zoom 105, 115, 125 and 140 percent; any other value leaves the
        // current zoom unchanged.
        switch (mWebviewFontSize) {

            case 1:
                mWebView.getSettings().setTextZoom(105);
                break;
            case 2:
                mWebView.getSettings().setTextZoom(115);
                break;
            case 3:
                mWebView.getSettings().setTextZoom(125);
                break;
            case 4:
                mWebView.getSettings().setTextZoom(140);
                break;
        }
    }


    /**
     * Wrap WebView Content
     */
    private void wrapContent() {
        // Waits one second, then switches the WebView to wrap its content on the UI thread,
        // replacing any fixed height set earlier.
        Task.delay(1000).onSuccess(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 调整webview的字体大小
     */
    public void onFontSizeChange() {
        // Applies the new zoom first, then asks the page to re-measure, since the text change
        // alters the content height.
        adjustFontSize();
        mWebView.callHandler("fontChangeSize", null, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                // The page replies with its new height, which is converted to pixels by density
                // the same way as in "webviewContentResize", but without the network check.
                if (StringUtil.isNotBlank(data) && AndroidUtil.isNumeric(data)) {
                    try {
                        float height = Float.parseFloat(data);
                        if (height > 0) {
                            mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * mContext.getResources().getDisplayMetrics().density)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Shows load progress in the shared bar, hides it at 100, and at 100 while offline shows the
    // network error tip under the page.
    private class CommonWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (TDNewsCst.DEBUG) {
                LogUtils.d("推送：进度值 ＝ " + newProgress);
            }
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);
                if (!NetworkUtil.isNetAvailable(mContext)) {
                    // Offline, the layout is requested again so the WebView, which wraps its
                    // content offline, is re-measured before the tip appears.
                    mWebView.requestLayout();
                    setRelativeBorderVis(View.VISIBLE);
                    setShafaVis(View.VISIBLE, mContext.getString(com.wanews.ctv.imageload.R.string.common_network_error_tip));
                }
            } else {
                // The bar is shown again if a later load starts after it was hidden at 100.
                if (mProgressbar.getVisibility() == View.GONE) {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
                mProgressbar.setProgress(newProgress);

                // Wrapping is scheduled once the page passes 30 percent, so a direct-loaded page
                // drops its fixed starting height.
                if (newProgress > 30 && !mHasWrap) {
                    mHasWrap = true;
                    wrapContent();
                }

                super.onProgressChanged(view, newProgress);
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////// Begin:: 界面相关方法
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载布局
     *
     * @param layoutResID 资源ID
     */
    protected void setContentView(int layoutResID) {
        // Inflates with no parent, so the owner must add getView() to its own container.
        this.mRootView = mInflater.inflate(layoutResID, null, false);
    }

    /**
     * 获取子布局中的组件
     *
     * @param id 组件ID
     * @return 子控件
     */
    protected View findViewById(int id) {
        // Looks only inside mRootView, so it must not be called before setContentView.
        return mRootView.findViewById(id);
    }


    /**
     * 获取当前布局
     *
     * @return 布局View
     */
    public View getView() {
        return mRootView;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////// End:: 界面相关方法
    // ////////////////////////////////////////////////////////////////////////////////////////////////


    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////// Begin:: 外部访问接口
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    public ViewStub getRelativeView() {
        return mRelativeView;
    }

    public NestFullListView getNestFullLv() {
        return mNestFullLv;
    }

    public void setRelativeTipVis(int vis) {
        if (mRelativeTip != null) {
            mRelativeTip.setVisibility(vis);
        }
    }

    public void setTopBorderVis(int vis) {
        if (mTopBorder != null) {
            mTopBorder.setVisibility(vis);
        }
    }

    public void setRelativeBorderVis(int vis) {
        if (mBomBorder != null) {
            mBomBorder.setVisibility(vis);
        }
    }

    public void setShafaVis(int vis, String text) {
        if (mShafa != null) {
            // The comment title is made visible whenever the tip view exists, even when vis hides
            // the tip.
            mCmtTitle.setVisibility(View.VISIBLE);
            if (vis == View.VISIBLE) {
                // Text is set only when showing, so hiding keeps the previous message.
                mShafa.setText(text);
            }
            mShafa.setVisibility(vis);
        }
    }

    /**
     * 恢复视频播放
     */
    public void onResume() {
        TDNewsUtil.onResumePlayVideo(mWebView);
    }

    public void onPause() {
        TDNewsUtil.onPausePlayVideo(mWebView);
    }

    public void onDestroy() {
        if (mWebView != null) {
            try {
                // Loading is stopped and the view cleared before destroy; an exception is logged
                // so the ad and EventBus cleanup below still run.
                mWebView.clearHistory();
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.clearView();
                mWebView.destroy();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            System.gc();
        }
        if (adView != null) {
            adView.destroy();
        }
        // Without this the default EventBus would keep a reference to this instance after the
        // screen closes.
        EventBus.getDefault().unregister(this);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////// End:: 外部访问接口
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 详情页事件处理
     */
    public void onEventMainThread(HomeItemEvent event) {
        if (event != null) {
            switch (event.getActionType()) {
                case 30:
                    // Action 30 applies only to direct-loaded pages: a non-empty failing URL shows
                    // the not-found view, and the WebView is always set to wrap its content.
                    if (mContent.getCooperateStatus() == ECooperateStatus.HalfCooperate.getValue()) {
                        final String failingUrl = (String) event.getObjFj();
                        LogUtils.d("----> failingUrl: " + failingUrl + ",----> ");
                        if (StringUtil.isNotEmpty(failingUrl)) {
                            TDNewsUtil.show404(mContext, mWebView, mContext.getString(R.string.h5_no_content_display_tip));
                        }
                        wrapContent();
                    }
                    break;
                case 53:
                    if (mWebView != null && mColorful != null) {
                        boolean isNight = TDNewsApplication.mPrefer.isNight();
                        // The page is told the new mode ("0" for night, "1" for day), native views
                        // are re-themed, and the night flag is re-posted as actions 52 and 54.
                        mWebView.callHandler("dayNightModeChange", TDNewsApplication.mPrefer.isNight() ? "0" : "1", null);
                        ColorFulUtil.changeTheme(mColorful, isNight);
                        EventBus.getDefault().post(new HomeItemEvent().setAction(52).setObject(isNight));
                        EventBus.getDefault().post(new HomeItemEvent().setAction(54).setObject(isNight));
                    }
                    break;
            }
        }
    }
}
