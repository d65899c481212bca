/*
 * Fallback handler that ignores the data and URI and replies with a fixed string, but only when a
 * callback is given.
 */
package com.valrilio.kuaibao.android.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, String origniUri, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

}
