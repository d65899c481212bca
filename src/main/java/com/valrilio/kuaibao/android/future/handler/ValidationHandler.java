package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;

public class ValidationHandler extends TDNewsHandler<TDNewsDefaultResp> {

    public ValidationHandler(Context context) {
        super(context);
    }

    @Override
    public void onInterceptor(HttpEvent evt, TDNewsDefaultResp response) {
        // Runs ahead of the base class's non-200 failure. Codes 2001, 2004 and 11001 complete just
        // like 200, so callers must check getCode themselves. Any other non-200 code fails with a
        // message such as "response.code [500] not 200".
        if (null == response) {
            evt.getFuture().commitException("",
                    new IllegalMonitorStateException("response is null"));

        } else if (response.getCode() == 2001) {
            evt.getFuture().commitComplete(response);
        } else if (response.getCode() == 2004) {
            evt.getFuture().commitComplete(response);
        } else if (response.getCode() == 11001) {
            evt.getFuture().commitComplete(response);
        } else if (response.getCode() != 200) {

            evt.getFuture().commitException(response.getError(),
            new IllegalMonitorStateException("response.code ["
                    + response.getCode() + "] not "
                    + 200));
        } else {
            evt.getFuture().commitComplete(response);
        }
    }
}
