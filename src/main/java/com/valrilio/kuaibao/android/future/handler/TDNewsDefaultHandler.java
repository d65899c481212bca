/*
 * Completes the future with Boolean true once the base handler has run. Callers get only a success
 * flag, never the parsed default response itself.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;

public class TDNewsDefaultHandler extends BaseHandler<TDNewsDefaultResp> {

    public TDNewsDefaultHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        evt.getFuture().commitComplete(true);
    }
}
