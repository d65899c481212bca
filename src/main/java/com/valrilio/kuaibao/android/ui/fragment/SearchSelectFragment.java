/*
 * Hosts a web search page inside a pull-to-refresh container and relays what the page sends back
 * through a JavaScript bridge. initViews loads the search URL through loadUrlWithHeader, which
 * appends a night-mode flag and terminal query parameters, then initBridge registers a "keywords"
 * handler that hands the chosen keyword to the hosting activity and a "newsdetail" handler that
 * opens a detail and records an analytics event. Pull-to-refresh and the retry button reload the
 * same URL, and load errors bring up the retry layout. EventBus registration in init is undone in
 * onDestroyView, and HomeItemEvent action 52 switches the page between day and night.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.TDNewsRequestAPI;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.jsbridge.BridgeHandler;
import com.valrilio.kuaibao.android.jsbridge.BridgeUtil;
import com.valrilio.kuaibao.android.jsbridge.BridgeWebView;
import com.valrilio.kuaibao.android.jsbridge.BridgeWebViewClient;
import com.valrilio.kuaibao.android.jsbridge.CallBackFunction;
import com.valrilio.kuaibao.android.jsbridge.DefaultHandler;
import com.valrilio.kuaibao.android.ui.base.WBaseTopFragment;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.HandleUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SearchSelectFragment extends WBaseTopFragment implements
        XRefreshView.XRefreshViewListener {
    private XRefreshView mRefreshView;
    private ProgressBar mProgressbar;
    private BridgeWebView mWebView;
    private View mBackground;

    private View mRetryLayout;
    private TextView mRetryTv;

    /**
     * The hosting activity must implement this, because the keywords handler casts getActivity()
     * to it without checking, so any other host fails with ClassCastException.
     */
    public interface OnSelectContent{
        public void onSelect(String value);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Registration lets onEventMainThread receive HomeItemEvent; it is paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTop() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_search_select);
    }

    @Override
    protected void initViews() {
        mRefreshView = (XRefreshView) findViewById(R.id.web_refresh_view);
        mProgressbar = (ProgressBar) findViewById(R.id.web_progress);
        mWebView = (BridgeWebView) findViewById(R.id.bridge_web_view);

        // The night flag is read from preferences at load time, so every later reload picks up the
        // current mode.
        loadUrlWithHeader(mWebView, TDNewsRequestAPI.WAP_SEARCH, TDNewsApplication.mPrefer.isNight());

        mRetryLayout = findViewById(R.id.id_retryTv_layout);
        mRetryTv = (TextView) findViewById(R.id.id_retryTv);
        // The retry click is routed to this fragment's onClick, which hides the layout and
        // reloads.
        mRetryTv.setOnClickListener(SearchSelectFragment.this);

        mRefreshView.setPinnedTime(400);
        mRefreshView.setMoveForHorizontal(true);
        // Only pull-down refresh is used, which is why onLoadMore is left empty.
        mRefreshView.setAutoLoadMore(false);
        mRefreshView.setXRefreshViewListener(this);



        initBridge();
    }
    private void initBridge(){
        mBackground = findViewById(R.id.search_select_bg);
        // The chrome client drives the progress bar and the view client shows the retry layout on
        // load errors.
        mWebView.setWebChromeClient(new CommonWebChromeClient());
        mWebView.setWebViewClient(new CommonWebViewClient(mWebView));
        // 注册默认处理器
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.registerHandler("keywords", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                // data arrives as a query string, so "keyword=abc" gives k = "abc"; a blank
                // keyword skips the callback, but the analytics event is still recorded whenever
                // an activity is attached.
                Map<?, ?> keywords = BridgeUtil.getParamsFromQueryString(data);
                String k = (String) keywords.get("keyword");
                if (StringUtil.isNotBlank(k) && getActivity() != null){
                    ((OnSelectContent)getActivity()).onSelect(k);
                }

                if (getActivity() != null){
                    EventUtil.setEventParameter(getActivity(), EAnalyticsEvent.WEB_SEARCH_KEYWORDS.getEventId());
                }
            }
        });
        mWebView.registerHandler("newsdetail", new BridgeHandler() {

            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                if (TDNewsCst.DEBUG) {
                    LogUtils.d("搜索：newsdetail ＝ " + data+"-->originUri = "+originUri);
                }
                // The detail is opened with getContext() before the activity check, so only the
                // analytics step depends on being attached.
                HandleUtil.handleNewsDetail(getContext(),data, originUri);
                if (getActivity() != null){
                    Map<?, ?> keywords = BridgeUtil.getParamsFromQueryString(data);
                    String typeStr = (String) keywords.get("type");

                    // The type is parsed only when it is non-empty and all digits: "3" gives 3,
                    // while "", "-2" or "x" give -1, and then the event is sent without a type
                    // parameter.
                    int type = !TextUtils.isEmpty(typeStr) && TextUtils.isDigitsOnly(typeStr)? Integer.parseInt(typeStr):-1;
                    if (TDNewsCst.DEBUG){
                        LogUtils.d("搜索："+"typeStr ＝ " + typeStr+"-->type = "+type);
                    }
                    if (type < 0) {
                        EventUtil.setEventParameter(getActivity(), EAnalyticsEvent.WEB_SEARCH_NEW_DETAIL.getEventId());
                    } else {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("type", "" + type);
                        EventUtil.setEventParameter(getActivity(), EAnalyticsEvent.WEB_SEARCH_NEW_DETAIL.getEventId(), hashMap);
                    }
                }
        }});


        mWebView.setBackgroundColor(Color.TRANSPARENT);

    }
    @Override
    public void onRefresh() {

        loadUrlWithHeader(mWebView, TDNewsRequestAPI.WAP_SEARCH, TDNewsApplication.mPrefer.isNight());
        // Refresh stops right after the load starts instead of waiting for the page, so the header
        // retracts at once.
        mRefreshView.stopRefresh();
    }

    @Override
    public void onLoadMore(boolean isSlience) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void caclAppBarHgt(int offsetY) {

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_retryTv:
                // Hiding first means that if the reload fails too, onReceivedError shows the
                // layout again.
                mRetryLayout.setVisibility(View.GONE);
                loadUrlWithHeader(mWebView,TDNewsRequestAPI.WAP_SEARCH, TDNewsApplication.mPrefer.isNight());
                break;
            default:
                break;
        }

    }
    @Override
    public void onDestroyView() {
        // Loading is stopped and child views removed before destroy; an exception from destroy is
        // only logged, so unregistering and the super call still run.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    // --------------------------本地事件--------------------------------------------//
    public void onEventMainThread(HomeItemEvent event) {
        // 修改日夜间
        if (event != null) {
            switch (event.getActionType()) {
                case 52:
                    if (event.getObject() != null) {
                        // The event object must be a Boolean: true selects the night colour and
                        // calls setDayMode(1), false selects the day colour and calls
                        // setDayMode(0).
                        boolean mode = (Boolean) event.getObject();
                        mBackground.setBackgroundResource(mode ? R.color.night_view_bg : R.color.day_view_bg);
                        mWebView.loadUrl("javascript:setDayMode(" + (mode ? 1 : 0) + ");");
                        AndroidUtil.simulateClick(mWebView,0,0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class CommonWebViewClient extends BridgeWebViewClient {
        public CommonWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error shows both the retry layout and the no-content page with its tip, and
            // the retry button later clears the layout.
            mRetryLayout.setVisibility(View.VISIBLE);
            TDNewsUtil.show404(getContext(),mWebView,getString(R.string.h5_no_content_display_tip));
        }
    }


    private class CommonWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar is hidden; below that it is made visible again if hidden and updated,
            // and only then is super called.
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);
            } else {
                if (mProgressbar.getVisibility() == View.GONE)
                    mProgressbar.setVisibility(View.VISIBLE);
                mProgressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        }
    }
    private void  loadUrlWithHeader(WebView view,String url,boolean isNigth){
        if (isNigth){
            if (url.indexOf("?")==-1){
                url+="?nightMode=1";
            }else{
                url+="&nightMode=1";
            }
        }
        String sp = buildSP();
        if (StringUtil.isNotBlank(sp)){
            if (url.contains("?")){
                url = url + "&"+sp;
            }else{
                url = url + "?"+sp;
            }
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("If-None-Match","");
        view.loadUrl(url,extraHeaders);
    }
    /**
     * Returns null when terminal info is missing or the built query is blank, and in that case
     * loadUrlWithHeader appends nothing.
     */
    public String buildSP(){
        if (TDNewsApplication.mTerminalInfo != null) {
            String sp = TDNewsUtil.buildQuery(TDNewsApplication.mTerminalInfo,"WaNews");
            if (StringUtil.isNotBlank(sp)) {
                return sp;
            }
        }
        return null;
    }
}
