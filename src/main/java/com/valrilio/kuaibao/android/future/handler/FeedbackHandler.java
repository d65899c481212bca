/*
 * Completes the feedback future with true once super.onHandle returns normally; the reply's
 * contents are not passed on.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.StringResp;

public class FeedbackHandler extends TDNewsHandler<StringResp> {

    public FeedbackHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        evt.getFuture().commitComplete(true);
    }

}
