/*
 * Passes the data of a comment list response straight to the future once the base onHandle has
 * run. It does no caching or filtering of its own.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.GetObjectCommentListResp;

/**
 * get object comment list handler
 */
public class GetObjectCommentHandler extends TDNewsHandler<GetObjectCommentListResp> {

	public GetObjectCommentHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		super.onHandle(evt);
		evt.getFuture().commitComplete(response.getData());
	}

}
