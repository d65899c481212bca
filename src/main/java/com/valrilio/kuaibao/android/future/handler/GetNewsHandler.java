/*
 * Completes the future with the data part of the news response after the base handler's onHandle
 * has run; nothing is stored locally.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.GetNewsResp;

public class GetNewsHandler extends TDNewsHandler<GetNewsResp> {
	
	public GetNewsHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		super.onHandle(evt);
		evt.getFuture().commitComplete(response.getData());
	}

}
