/*
 * Handles the authentication reply. Code 200 completes the future with the whole StringResp, and a
 * null reply fails with empty-string data. Any other code fails with the reply's error string as
 * data. The interceptor also completes on code 2007.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.StringResp;

/**
 * 处理认证接口响应
 * 
 */
public class AuthHandler extends TDNewsHandler<StringResp> {

    public AuthHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);

        // Both failure paths wrap their reason in an IllegalMonitorStateException, and the non-200
        // message includes the code, e.g. "response.code [500] not 200".
        if (response == null) {
            evt.getFuture().commitException("", new IllegalMonitorStateException("response is null"));
        } else if (response.getCode() != 200) {
            evt.getFuture().commitException(response.getError(),
                                            new IllegalMonitorStateException("response.code ["
                                                                             + response.getCode() + "] not 200"));
        } else {
            // response != null 并且 response.getCode() == 200
            // response.getData() 不能保证非空，使用前最好先判断
            evt.getFuture().commitComplete(response);
        }
    }

    @Override
    public void onInterceptor(HttpEvent evt, StringResp response) {
        super.onInterceptor(evt, response);

        // Code 2007 completes the future with the whole reply, the same result that a code-200
        // reply gets in onHandle; the reply must not be null here.
        if (response.getCode() == 2007) {
            evt.getFuture().commitComplete(response);
        }
    }

}
