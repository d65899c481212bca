/*
 * Completes the future with the whole parsed search response once the base handler has run,
 * leaving all reading of its contents to the caller.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.SearchResp;

public class SearchHandler extends TDNewsHandler<SearchResp> {

    public SearchHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        evt.getFuture().commitComplete(response);
    }
}
