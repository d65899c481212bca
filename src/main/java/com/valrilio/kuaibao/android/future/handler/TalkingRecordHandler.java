/*
 * Handles a talking-record reply, passing only the data payload to the future when the code is 200
 * and failing it otherwise.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TalkingRecordResp;

public class TalkingRecordHandler extends BaseHandler<TalkingRecordResp> {


    public TalkingRecordHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        if (response.getCode() == 200) {
            evt.getFuture().commitComplete(response.getData());
        } else {
            // A non-200 code fails with a null message and a null exception, so the code itself
            // does not reach the caller.
            evt.getFuture().commitException(null, null);
        }
    }

}
