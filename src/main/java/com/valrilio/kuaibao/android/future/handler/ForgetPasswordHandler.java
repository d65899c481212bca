package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;

public class ForgetPasswordHandler extends TDNewsHandler<TDNewsDefaultResp> {

    public ForgetPasswordHandler(Context context) {
        super(context);
    }

    @Override
    public void onInterceptor(HttpEvent evt, TDNewsDefaultResp response) {
        super.onInterceptor(evt, response);
        // Completes with the whole response, ahead of the base class's non-200 failure; callers
        // check its code and error themselves.
        evt.getFuture().commitComplete(response);
    }

}
