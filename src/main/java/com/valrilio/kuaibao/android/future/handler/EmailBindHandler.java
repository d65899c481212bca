/*
 * Decides the email-binding result in the interceptor, without calling super.onInterceptor. Codes
 * 700, 701 and 200 complete the future with the whole reply, and any other code fails it with the
 * reply's error string.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;

public class EmailBindHandler extends TDNewsHandler<TDNewsDefaultResp> {

    public EmailBindHandler(Context context) {
        super(context);
    }

    /**
     * Reads response.getCode() directly, so it expects a non-null parsed reply.
     */
    @Override
    public void onInterceptor(HttpEvent evt, TDNewsDefaultResp response) {

        // 700 和 701 也按完成处理
        if (response.getCode() == 700 
                || response.getCode() == 701) {
            evt.getFuture().commitComplete(response);
        } else {
            if (response.getCode() != 200) {
                evt.getFuture().commitException(response.getError(),
                                                new IllegalMonitorStateException("response.code ["
                                                                                 + response.getCode() + "] not 200"));
            } else {
                evt.getFuture().commitComplete(response);
            }
        }
    }

}
