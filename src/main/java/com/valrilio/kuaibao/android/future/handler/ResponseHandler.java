/*
 * Completes the future with the whole parsed response. It is built on BaseHandler rather than
 * TDNewsHandler and adds no step of its own after the base parse.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsResponse;

public class ResponseHandler extends BaseHandler<TDNewsResponse> {

    public ResponseHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        evt.getFuture().commitComplete(response);
    }
}
