/*
 * Turns the parsed BooleanResp into the future's result. A true data value completes with true,
 * while false fails with false as the failure data and no exception.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.BooleanResp;

public class GetAnchorStatusHandler extends BaseHandler<BooleanResp> {

    public GetAnchorStatusHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        if (response.getData()) {
            evt.getFuture().commitComplete(response.getData());
        } else {
            evt.getFuture().commitException(response.getData(), null);
        }
    }

}
