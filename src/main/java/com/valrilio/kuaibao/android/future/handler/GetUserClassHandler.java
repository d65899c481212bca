/*
 * Fetches the user's class data, keeps the response's ETag in preferences under "user_class_md5",
 * and completes the future with the whole response.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.GetUserClassResp;

public class GetUserClassHandler extends TDNewsHandler<GetUserClassResp> {

	public GetUserClassHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		super.onHandle(evt);
		String eTag = evt.getHeaderField("ETag");
		LogUtil.d("--------> user class etag: "+eTag);
		// A blank or missing ETag leaves the previously stored value in place.
		if(StringUtil.isNotBlank(eTag)){
            TDNewsApplication.mPrefer.putString("user_class_md5",eTag);
		}
		evt.getFuture().commitComplete(response);
	}
}
