/*
 * Parses the anchor list reply through BaseHandler and completes with its data on code 200. A null
 * reply or any other code fails with null data and no exception. The null check covers a reply
 * that parsed to null, which BaseHandler has already failed.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.AnchorListResp;

public class GetAnchorsHandler extends BaseHandler<AnchorListResp> {

    public GetAnchorsHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        if (response != null) {
            if (response.getCode() == 200) {
                evt.getFuture().commitComplete(response.getData());
            } else {
                evt.getFuture().commitException(null, null);
            }
        } else {
            evt.getFuture().commitException(null, null);
        }
    }

}
