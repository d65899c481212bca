/*
 * Extends BaseHandler directly, so onHandle parses the reply into AnchorResp. It then completes
 * with the reply's data on code 200, and otherwise fails with null data and no exception.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.AnchorResp;

public class GetAnchorHandler extends BaseHandler<AnchorResp> {

    public GetAnchorHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        if (response.getCode() == 200) {
            evt.getFuture().commitComplete(response.getData());
        } else {
            evt.getFuture().commitException(null, null);
        }
    }

}
