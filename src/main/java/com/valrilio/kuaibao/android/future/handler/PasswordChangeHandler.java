/*
 * Passes a password-change reply through only when its code is 200. Any other code, such as 500,
 * fails the future with an exception whose message reads "response.code [500] not 200".
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;

public class PasswordChangeHandler  extends TDNewsHandler<TDNewsDefaultResp>{

    public PasswordChangeHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        if (response.getCode() != 200) {
            evt.getFuture().commitException(null, new IllegalMonitorStateException("response.code [" + response.getCode() + "] not 200"));
            return;
        }

        evt.getFuture().commitComplete(response);
    }
}
