/*
 * Completes the channel item future with the parsed reply's data, rather than the whole reply,
 * once super.onHandle returns.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.GetChannelItemResp;

public class GetChannelItemHandler extends TDNewsHandler<GetChannelItemResp> {

    public GetChannelItemHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        evt.getFuture().commitComplete(response.getData());
    }
    

}
