/*
 * Completes the future with the inherited tag list response after the base handling, without
 * checking the response code here.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.TagListResp;

public class TagsHandler extends TDNewsHandler<TagListResp> {

    public TagsHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        evt.getFuture().commitComplete(response);
    }
}
