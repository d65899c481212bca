/*
 * Shows a URL in a JavaScript-bridge web view inside a fragment. newInstance puts the URL in the
 * argument bundle, initLayout creates the view, and initViews sets the app user agent, registers
 * the "newsdetail" bridge handler and then loads the URL. Pages calling that handler have their
 * data and origin passed to HandleUtil with the host activity.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.os.Bundle;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.jsbridge.BridgeHandler;
import com.valrilio.kuaibao.android.jsbridge.BridgeWebView;
import com.valrilio.kuaibao.android.jsbridge.CallBackFunction;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.utils.HandleUtil;

/**
 * The web page of an article inside a detail screen; news links in the page open through the
 * "newsdetail" bridge handler.
 */
public class WebFragment extends WBaseFullFragment {

    private BridgeWebView mWebView;

    public static WebFragment newInstance(boolean showNativeIcon, String url, String objectId) {
        // Delegates with type 0.
        return newInstance(showNativeIcon, url, objectId, 0);
    }

    public static WebFragment newInstance(boolean showNativeIcon, String url, String objectId, int type) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        // Keeping the URL in the arguments lets it survive fragment recreation; initViews reads it
        // back under the same key.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initLayout() {
        mWebView = new BridgeWebView(getActivity(), null);
        setContentView(mWebView);
    }

    @Override
    protected void initViews() {
        mWebView.getSettings().setUserAgentString(TDNewsApplication.getUA());
        // Registered before loadUrl so the page can call it from its first scripts; the callback
        // function is never invoked, so the page gets no reply.
        mWebView.registerHandler("newsdetail", new BridgeHandler() {
            @Override
            public void handler(String data, String originUri, CallBackFunction function) {
                HandleUtil.handleNewsDetail(getActivity(), data, originUri);
            }
        });
        mWebView.loadUrl(getArguments().getString("url"));
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the view hierarchy is torn down.
        mWebView.destroy();
        super.onDestroyView();
    }
}
