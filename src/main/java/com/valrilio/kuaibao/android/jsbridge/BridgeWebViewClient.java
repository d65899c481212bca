package com.valrilio.kuaibao.android.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands bridge message urls to the BridgeWebView instead of loading them.
 */
public class BridgeWebViewClient extends WebViewClient {

    private BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeUtil.JS_SCHEME)) {
            mWebView.handleMessage(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
