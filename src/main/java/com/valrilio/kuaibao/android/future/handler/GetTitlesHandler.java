/*
 * Runs the base handler, then completes the future with only the data field of the inherited
 * response.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.GetTitleResp;

public class GetTitlesHandler extends TDNewsHandler<GetTitleResp> {

    public GetTitlesHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);

        evt.getFuture().commitComplete(response.getData());
    }
}
