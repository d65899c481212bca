/*
 * Shows one web page in a bridge-enabled WebView. The address comes from the url query parameter
 * of a VIEW deep link, or else from a url extra. The title bar, progress bar, share popup and font
 * size follow the page as it loads. CommonWebViewClient passes non-http(s) links to any installed
 * app that resolves them, and turns load, HTTP and SSL failures of the current page into local
 * template pages and Web404Presenter reports. Both client classes read and write the activity's
 * fields, chiefly mURL and mShareTitle, so the WebView set up in initViews must exist before any
 * callback fires; onDestroy tears it down.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.parse.ParseAnalytics;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.jsbridge.BridgeHandler;
import com.valrilio.kuaibao.android.jsbridge.BridgeWebView;
import com.valrilio.kuaibao.android.jsbridge.BridgeWebViewClient;
import com.valrilio.kuaibao.android.jsbridge.CallBackFunction;
import com.valrilio.kuaibao.android.mvp.presenter.Web404Presenter;
import com.valrilio.kuaibao.android.mvp.view.BaseView;
import com.valrilio.kuaibao.android.ui.base.WBaseShareSwipeBackActivity;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.listener.OnFontsizeAdjustMentListener;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.utils.HandleUtil;
import com.valrilio.kuaibao.android.utils.TDNewsFileUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebActivity extends WBaseShareSwipeBackActivity implements OnFontsizeAdjustMentListener,
        BaseView, ItemActionListener {

    /**
     * Also sent as the screen or name value in the SSL-error analytics payloads.
     */
    private static final String TAG = WebActivity.class.getSimpleName();

    /**
     * Starts as the launch address, then is replaced by onPageStarted for every page that begins
     * loading. Error callbacks compare against this latest value, and the share popup uses it as
     * the share URL.
     */
    private String mURL;
    /**
     * Snapshot of the launch address that later navigation never changes; the retry handler and
     * showOriginHostUrl read it.
     */
    private String mOriginUrl;
    private TextView mTitleTv;
    private LinearLayout mRootView;
    private BridgeWebView mWebView;
    private ProgressBar mProgressbar;
    /**
     * Index 0 to 4 into the WebSettings.TextSize steps, loaded from preferences in init and
     * clamped by the increase and decrease callbacks.
     */
    private int mWebviewFontSize;
    private ImageView mMoreBtn;
    private boolean mPushFlag;
    private boolean mIsFrmForegroundPush;
    private String mObjectId;
    private String mShareTitle;

    private Web404Presenter webPresenter;
    /**
     * Stays null until initWebViewConfig runs, and adjustFontSize does nothing while it is null.
     */
    private WebSettings mWebSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets Parse record the app open from the intent that launched this screen.
        ParseAnalytics.trackAppOpenedInBackground(getIntent());
        LogUtil.d("广告：WebActivity.onCreate " + mURL);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fires on every onStart, so returning to a backgrounded page logs another WEB_SHOW.
        onEvent(WebActivity.this, EAnalyticsEvent.WEB_SHOW.getEventId(), false);
        LogUtil.d("广告：WebActivity.onStart " + mURL);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        LogUtil.d("广告：WebActivity.init " + mURL);
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                mURL = uri.getQueryParameter("url");
            }
        } else {
            if (getIntent() != null) {
                mURL = getIntent().getStringExtra("url");
            }
        }
        if (StringUtil.isBlank(mURL)) {
            finish();
        }
        // Taken before any page starts, so it keeps the launch address after onPageStarted
        // overwrites mURL.
        mOriginUrl = mURL;
        mPushFlag = getIntent().getBooleanExtra("push_flag", false);
        mIsFrmForegroundPush = getIntent().getBooleanExtra("is_frm_foreground_push", false);
        mObjectId = getIntent().getStringExtra("objectId");
        // Built on the application context and given this activity as its view, so presenter
        // results arrive in onSuccess and onFailure; onDestroy releases it.
        webPresenter = new Web404Presenter(getApplicationContext());
        webPresenter.setView(this);
        mWebviewFontSize = TDNewsApplication.mPrefer.getWebViewFontSize();
        // Swipe-back behaviour depends on how the screen was opened from a push.
        swipeIsEnable(mPushFlag, mIsFrmForegroundPush);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        mRootView = (LinearLayout) findViewById(R.id.web_id_root);
        mWebView = (BridgeWebView) findViewById(R.id.web_id_webview);
        mProgressbar = (ProgressBar) findViewById(R.id.web_progress);
        // The back and more buttons both go through this activity's onClick.
        findViewById(R.id.id_subBackBtn).setOnClickListener(this);
        mMoreBtn = (ImageView) findViewById(R.id.id_moreBtn);
        mMoreBtn.setOnClickListener(this);
        // Picks the icon by night mode once, at view creation.
        mMoreBtn.setImageResource(TDNewsApplication.mPrefer.isNight() ? R.drawable.night_icon_detail_more
                : R.drawable.icon_detail_more);
        mTitleTv = (TextView) findViewById(R.id.web_id_title);
        // A custom user agent is set only when the application supplies a non-blank one; otherwise
        // the WebView default stays.
        String ua = TDNewsApplication.getUA();
        if (StringUtil.isNotBlank(ua)) {
            mWebView.getSettings().setUserAgentString(ua);
        }
        // Moves focus to the WebView on every touch. Returning false lets the WebView still
        // process the same event normally.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mWebView.requestFocus();
                return false;
            }
        });
        // Clients and bridge handlers must be installed before loadUrl so the first page's
        // callbacks already reach them.
        initWebViewConfig();
        // With false, only the in-memory cache is cleared and disk cache files stay.
        mWebView.clearCache(false);
        mWebView.loadUrl(mURL);
    }

    private void initWebViewConfig() {
        mWebSetting = mWebView.getSettings();
        adjustFontSize();
        mWebView.setWebViewClient(new CommonWebViewClient(mWebView));
        mWebView.setWebChromeClient(new CommonWebChromeClient());
        // Page script can call newsdetail; the data and the page's origin URI go straight to
        // HandleUtil.
        mWebView.registerHandler("newsdetail", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                HandleUtil.handleNewsDetail(WebActivity.this, data, originUri);
            }
        });
        // Retry reloads the launch address rather than the current mURL, so an error page's retry
        // returns to the starting page. It does nothing when that address is blank and never calls
        // back to the script.
        mWebView.registerHandler("retry", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                if (StringUtil.isNotBlank(mOriginUrl)) {
                    mWebView.loadUrl(mOriginUrl);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        LogUtil.d("广告：WebActivity.onPause " + mURL);
        super.onPause();
        mWebView.onPause();
        // pauseTimers applies to all WebViews in the process, so it is undone by resumeTimers in
        // onResume.
        mWebView.pauseTimers();
        TDNewsUtil.onPausePlayVideo(mWebView);
    }

    @Override
    protected void onResume() {
        LogUtil.d("广告：WebActivity.onResume " + mURL);
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
        TDNewsUtil.onResumePlayVideo(mWebView);
    }

    /**
     * Maps the stored index to a text size; for example, 2 gives NORMAL and 4 gives LARGEST.
     * Values outside 0 to 4 leave the size unchanged.
     */
    private void adjustFontSize() {
        if (mWebSetting == null) {
            return;
        }
        switch (mWebviewFontSize) {
        case 0:
            mWebSetting.setTextSize(WebSettings.TextSize.SMALLEST);
            break;
        case 1:
            mWebSetting.setTextSize(WebSettings.TextSize.SMALLER);
            break;
        case 2:
            mWebSetting.setTextSize(WebSettings.TextSize.NORMAL);
            break;
        case 3:
            mWebSetting.setTextSize(WebSettings.TextSize.LARGER);
            break;
        case 4:
            mWebSetting.setTextSize(WebSettings.TextSize.LARGEST);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_subBackBtn:
            // The toolbar back button closes the screen at once and skips the WebView history that
            // onBackPressed walks first.
            ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag, mIsFrmForegroundPush);
            break;
        case R.id.id_moreBtn:
            // The shared app text is stored as HTML, so fromHtml strips the markup before it goes
            // in the popup.
            String shareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();
            // The preview shares the page showing now (mURL), titled with the last received page
            // title or common_web_tip if none arrived. This activity is the listener, so a
            // Facebook pick comes back to shareToFackbook.
            new SharePopupWindow(mAct, 1, mObjectId, shareContent, new ContentPreview().setShareUrl(mURL).setId(mObjectId)
                    .setTitle(StringUtil.isEmpty(mShareTitle) ? getString(R.string.common_web_tip) : TDNewsUtil.shareCommentList(mShareTitle))
                    .setCooperateStatus(ECooperateStatus.UnCooperate.getValue()), this, true).showOnAnchor(v);
            break;
        }
    }

    @Override
    public void shareToFackbook(ContentPreview cp, String shareUrlTitle) {
        // Passes shareUrlTitle as facebookShare's url argument, together with the preview's id and
        // title and the inherited mShareContent.
        facebookShare(shareUrlTitle, cp.getId(), cp.getTitle(), mShareContent);
    }

    /**
     * Favourite and delete actions from the popup have no effect on this screen.
     */
    @Override
    public void fav(ContentPreview cp) {

    }

    @Override
    public void delItem(ContentPreview cp) {

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history; only with no history left does it close
        // the screen through ActivityUtil and finish.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag, mIsFrmForegroundPush);
            finish();
        }
    }

    @Override
    public void onSuccess() {

    }

    /**
     * A presenter failure replaces whatever is showing with the not-found template.
     */
    @Override
    public void onFailure() {
        hideLoading();
        show404(mWebView);
    }

    /**
     * Each override except shouldOverrideUrlLoading and onReceivedError ends in a super call, so
     * the bridge client still gets those events after the screen-specific handling.
     */
    private class CommonWebViewClient extends BridgeWebViewClient {

        private boolean mSuccess = true;

        public CommonWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.d("广告：WebActivity.onLoadResource " + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d("广告：WebActivity.onPageStarted " + url);
            super.onPageStarted(view, url, favicon);
            // Tracks every page start, redirects included, so the error checks below target
            // whatever document is loading now.
            mURL = url;
        }

        /**
         * Non-http(s) links, such as tel:123, are opened in an external app when any activity
         * resolves them, and true is returned. If none resolves, the link goes to the bridge
         * client's own handling. http and https links load in this same view and return true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean urlToApp = false;
            String decodedUrl = url;
            try {
                // The decoded form is only logged; on a decoding error the raw URL is logged
                // instead.
                decodedUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
            LogUtil.d("广告：WebActivity.shouldOverrideUrlLoading " + decodedUrl);
            if (StringUtil.isNotBlank(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
                PackageManager packageManager = view.getContext().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
                if (infos.size() > 0) {
                    urlToApp = true;
                }
                if (urlToApp) {
                    startActivity(intent);
                    return urlToApp;
                }
            } else {
                view.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Older callback, with the same external-app handoff as shouldOverrideUrlLoading. Only a
         * failure of the current mURL becomes an error page through handle404; other failures get
         * default handling.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.d("广告：WebActivity.onReceivedError " + failingUrl + ",errorCode=" + errorCode);
            hideLoading();
            mSuccess = false;
            boolean urlToApp = false;
            if (StringUtil.isNotBlank(failingUrl) && !failingUrl.startsWith("http://")
                    && !failingUrl.startsWith("https://")) {
                PackageManager packageManager = view.getContext().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
                if (infos.size() > 0) {
                    urlToApp = true;
                }
                if (urlToApp) {
                    startActivity(intent);
                    return;
                }
            }
            if (StringUtil.isNotEmpty(failingUrl) && mURL.equals(failingUrl)) {
                handle404(mObjectId, errorCode, view);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * Newer callback, which can also report sub-resource failures, so only a match with mURL
         * gets handle404. An unsupported scheme on any other request sends the view to the launch
         * address's host.
         */
        @SuppressWarnings("deprecation")
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtil.d("广告：WebActivity.onReceivedError " + request.getUrl() + ",errorCode=" + error.getErrorCode() + ","
                    + error.getDescription());
            hideLoading();
            mSuccess = false;
            boolean urlToApp = false;
            String url = request.getUrl().toString();
            if (StringUtil.isNotBlank(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
                PackageManager packageManager = view.getContext().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
                if (infos.size() > 0) {
                    urlToApp = true;
                }
                if (urlToApp) {
                    startActivity(intent);
                    return;
                }
            }
            if (StringUtil.isNotEmpty(url) && mURL.equals(url)) {
                handle404(mObjectId, error.getErrorCode(), view);
            } else if (error.getErrorCode() == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                showOriginHostUrl(view, mOriginUrl);
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        /**
         * Only a 404 status for the current page shows the not-found template and reports webDel
         * with "1"; other statuses and sub-resources just go to super.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            hideLoading();
            mSuccess = false;
            String requestedUrl = request.getUrl().toString();
            if (StringUtil.isNotEmpty(requestedUrl) && mURL.equals(requestedUrl)
                    && errorResponse.getStatusCode() == 404) {
                show404(view);
                webPresenter.webDel(mObjectId, "1");
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * Replaces the page with the SSL warning template before passing the error on to super.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hideLoading();
            mSuccess = false;
            showSslErrorPromp(view, error.getUrl());
            super.onReceivedSslError(view, handler, error);
        }
    }

    private class CommonWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again if hidden, so each new
            // navigation brings it back.
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);
            } else {
                if (mProgressbar.getVisibility() == View.GONE) {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
                mProgressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Below Android M, a title that starts with 404, such as "404 Not Found", asks the
            // presenter to check the current address and id; from M on the title is not checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (StringUtil.isNotEmpty(title) && title.startsWith("404")) {
                    webPresenter.check404(mURL, mObjectId);
                }
            }
            // Blank titles are ignored, so the previous title stays in the bar and in the share
            // text.
            if (StringUtil.isNotBlank(title)) {
                mShareTitle = title;
                mTitleTv.setText(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // File choosing is left to WebChromeClient's default.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("广告：WebActivity.onDestroy ");
        hideLoading();
        // The WebView is detached from the layout and stopped before its disk cache (true) is
        // cleared and it is destroyed. Exceptions from those two calls are only logged.
        if (mWebView != null) {
            mRootView.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.clearView();
            mWebView.stopLoading();
            try {
                mWebView.clearCache(true);
                mWebView.destroy();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            System.gc();
        }
        if (webPresenter != null) {
            webPresenter.destroy();
        }
    }

    /**
     * Lowers the index, clamping at 0 (0 becomes -1, then 0 again), saves it to preferences and
     * applies it at once.
     */
    @Override
    public void onDecreaseFontSize() {
        mWebviewFontSize--;
        if (mWebviewFontSize <= 0) {
            mWebviewFontSize = 0;
        }
        TDNewsApplication.mPrefer.setWebViewFontSize(mWebviewFontSize);
        adjustFontSize();
    }

    /**
     * Raises the index, clamping at 4 (4 becomes 5, then 4 again), saves it and applies it.
     */
    @Override
    public void onIncreaseFontSize() {
        mWebviewFontSize++;
        if (mWebviewFontSize >= 4) {
            mWebviewFontSize = 4;
        }
        TDNewsApplication.mPrefer.setWebViewFontSize(mWebviewFontSize);
        adjustFontSize();
    }

    /**
     * Loads the sslError.vm template from the class-path assets and fills $nightMode with a
     * night_mode meta tag (0 at night, 1 otherwise) and $body with the SSL tip. The result is
     * shown with an empty base URL. If no bytes are read nothing is loaded, and an IOException
     * shows the fixed fallback HTML.
     */
    private void showSslErrorPromp(WebView wv, String errorUrl) {
        InputStream open = getClass().getResourceAsStream("/assets/sslError.vm");
        try {
            byte[] datas = TDNewsFileUtil.InputStreamToByte(open);
            if (datas != null) {
                String template = new String(datas, "UTF8");
                if (TDNewsApplication.mPrefer != null && TDNewsApplication.mPrefer.isNight()) {
                    template = template.replace("$nightMode", "<meta name=\"night_mode\" content=\"0\">");
                } else {
                    template = template.replace("$nightMode", "<meta name=\"night_mode\" content=\"1\">");
                }
                String body = getString(R.string.h5_https_sslerror_tip);
                template = template.replace("$body", body);
                wv.loadDataWithBaseURL("", template, "text/html", "UTF-8", null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            wv.loadDataWithBaseURL("",
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>",
                    "text/html", "UTF-8", null);
        }
        if (TDNewsCst.DEBUG) {
            Toast.makeText(this, "SSLERROR", Toast.LENGTH_SHORT).show();
        }
        // When the SSL error carries no URL, the current page stands in for it.
        if (StringUtil.isBlank(errorUrl)) {
            errorUrl = mURL;
        }
        if (StringUtil.isNotBlank(errorUrl)) {
            final Uri uri = Uri.parse(errorUrl);
            // Sends one payload per analytics backend, keyed by source name: Flurry gets the host,
            // the app's own source gets host, screen name and action, and Google Analytics gets
            // screen, label and the UX category.
            onEvent(getApplicationContext(), EAnalyticsEvent.SSLERROR_TIP_SHOW.getEventId(), new HashMap<String, Map<String, String>>() {
                {
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                        {
                            put("host", uri.getScheme() + "://" + uri.getHost());
                        }
                    });
                    put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                        {
                            put("host", uri.getScheme() + "://" + uri.getHost());
                            put("name", TAG);
                            put("action", EAnalyticsEvent.SSLERROR_TIP_SHOW.getEventId());
                        }
                    });
                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                        {
                            put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                            put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.SSLERROR_TIP_SHOW.getEventId());
                            put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                        }
                    });
                }
            });
        }
    }
    

    /**
     * Maps WebView error codes for the current page. Host lookup shows the network-error page, an
     * unsupported scheme goes to the launch host, and connect failure or file-not-found shows the
     * not-found page and reports webDel with "0" or "1". Any other code changes nothing.
     */
    private void handle404(String objectId, int errorCode, WebView view) {
        switch (errorCode) {
        case WebViewClient.ERROR_HOST_LOOKUP:
            showNetError(mWebView);
            break;
        case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            showOriginHostUrl(view, mOriginUrl);
            break;
        case WebViewClient.ERROR_CONNECT:
            show404(mWebView);
            webPresenter.webDel(objectId, "0");
            break;
        case WebViewClient.ERROR_FILE_NOT_FOUND:
            show404(mWebView);
            webPresenter.webDel(objectId, "1");
            break;
        default:
            break;
        }
    }

    private void showNetError(WebView webView) {
        // The message comes from the R class of the imageload package, not this app's R.
        show404(webView, getString(com.wanews.ctv.imageload.R.string.common_network_error_tip));
    }

    private void show404(WebView webView) {
        show404(webView, getString(R.string.h5_no_content_found_tip));
    }

    /**
     * Uses the same template scheme as the SSL page, but with 404.vm and the caller's body text.
     * The IOException fallback is the same fixed HTML.
     */
    private void show404(WebView wv, String body) {
        InputStream open = getClass().getResourceAsStream("/assets/404.vm");
        try {
            byte[] datas = TDNewsFileUtil.InputStreamToByte(open);
            if (datas != null) {
                String template = new String(datas, "UTF8");
                template = template.replace("$body", body);
                template = template.replace("$nightMode", "<meta name=\"night_mode\" content=\""
                        + (TDNewsApplication.mPrefer != null && TDNewsApplication.mPrefer.isNight() ? "0" : "1") + "\">");
                wv.loadDataWithBaseURL("", template, "text/html", "UTF-8", null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            wv.loadDataWithBaseURL("",
                    "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>",
                    "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onFontSizeChange() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private void showOriginHostUrl(WebView webView, String originUrl) {
        if (StringUtil.isNotBlank(originUrl) && (originUrl.startsWith("http://") || originUrl.startsWith("https://"))) {
            URI uri = URI.create(originUrl);
            if (uri != null) {
                webView.loadUrl(uri.getScheme() + "://" + uri.getHost());
            }
        }
    }

    /**
     * Nothing happens for a blank url. When both ids are present the share goes ahead only if they
     * match; when either is empty it is shared without an id.
     */
    private void facebookShare(String url, String objectId, String title, String shareContent) {
        if (StringUtil.isNotBlank(url)) {
            if (!TextUtils.isEmpty(mObjectId) && !TextUtils.isEmpty(objectId)) {
                if (objectId.equals(mObjectId)) {
                    onFacebookShare(title, url, shareContent, objectId);
                }
            } else {
                onFacebookShare(title, url, shareContent);
            }
        }

    }
}
