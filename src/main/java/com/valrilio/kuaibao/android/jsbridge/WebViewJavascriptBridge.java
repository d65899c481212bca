/*
 * Contract for sending string messages, optionally with a callback for the reply.
 */
package com.valrilio.kuaibao.android.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
