package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;

public class ForgetPasswordHandler extends TDNewsHandler {

    public ForgetPasswordHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        // Completes with the whole response; callers check its code and error themselves.
        evt.getFuture().commitComplete(response);
    }

}
