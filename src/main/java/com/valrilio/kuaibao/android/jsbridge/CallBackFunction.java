/*
 * Single-method callback that receives one string reply from a handler.
 */
package com.valrilio.kuaibao.android.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);

}
