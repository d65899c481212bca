/*
 * Handlers are kept in a name-keyed map, and a message whose name has no entry goes to
 * mDefaultHandler. callHandler builds a guarded script and turns evaluateJavascript's JSON-encoded
 * result into a String reply. handleMessage sends each handler's reply back through callHandler,
 * so both directions share that one path.
 */
package com.valrilio.kuaibao.android.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a two-way bridge. The page sends a message by loading
 * {@code jsbridge://handler?data}; it goes to the handler registered under that name (or the
 * default one), whose reply calls the page function {@code handlerCallback(reply)}. Java calls the
 * page's global function {@code handler(data)} with callHandler; its return value is the reply.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * A plain HashMap: registering a name a second time replaces the earlier handler.
     */
    private Map<String, BridgeHandler> mHandlers = new HashMap<String, BridgeHandler>();

    /**
     * Starts as a DefaultHandler; setDefaultHandler replaces it, and handleMessage uses it for any
     * name without a registered handler.
     */
    private BridgeHandler mDefaultHandler = new DefaultHandler();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be enabled, since both directions of the bridge run page scripts.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
        // For handlerName "foo" and data "x", the script is: typeof foo === 'function' &&
        // foo("x"). A missing function therefore evaluates to false instead of throwing, and null
        // data calls foo() with no argument.
        String script = "typeof " + handlerName + " === 'function' && " + handlerName + "("
                + (data == null ? "" : JSONObject.quote(data)) + ")";
        evaluateJavascript(script, callBack == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Object reply = null;
                try {
                    // evaluateJavascript gives the result JSON-encoded, so a page return of "ok"
                    // arrives as "\"ok\"" and JSONTokener turns it back into the plain string.
                    reply = value == null ? null : new JSONTokener(value).nextValue();
                } catch (JSONException e) {
                    reply = null;
                }
                // String replies are passed unquoted, numbers as their raw text (42 gives "42"),
                // and objects, booleans, null or unparsable results become null.
                callBack.onCallBack(reply instanceof String ? (String) reply : reply instanceof Number ? value : null);
            }
        });
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        // A message from Java goes to the page's global onBridgeMessage function.
        callHandler("onBridgeMessage", data, responseCallback);
    }

    void handleMessage(String url) {
        // first is the handler name and second is the query, which is null when the url has no
        // "?".
        final Pair<String, String> message = BridgeUtil.getFunctionFromQueryString(url);
        BridgeHandler handler = mHandlers.get(message.first);
        (handler != null ? handler : mDefaultHandler).handler(message.second, url, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // The reply calls the page function whose name is the handler name plus
                // "Callback", so a message to "share" is answered through
                // window["shareCallback"](data); no callback is passed, so that function's return
                // value is dropped.
                callHandler("window[" + JSONObject.quote(message.first + "Callback") + "]", data, null);
            }
        });
    }
}
