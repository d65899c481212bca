/*
 * Handler contract: takes string data and a URI, and replies through a CallBackFunction.
 */
package com.valrilio.kuaibao.android.jsbridge;

public interface BridgeHandler {

    void handler(String data, String origniUri, CallBackFunction function);

}
