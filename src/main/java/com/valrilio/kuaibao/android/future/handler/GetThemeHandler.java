/*
 * Fetches theme data and completes the future with the whole response rather than just its data
 * field. The interceptor also completes it with the response for codes 3000 and 701.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.data.bean.resp.GetThemeResp;

public class GetThemeHandler extends TDNewsHandler<GetThemeResp> {

    public GetThemeHandler(Context context) {
        super(context);
    }
    
    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        evt.getFuture().commitComplete(response);
    }
    
    @Override
    public void onInterceptor(HttpEvent evt, GetThemeResp response) {
    	super.onInterceptor(evt, response);
    	if(response.getCode() == 3000 || response.getCode() == 701) {
    		evt.getFuture().commitComplete(response);
    	}
    }

}
