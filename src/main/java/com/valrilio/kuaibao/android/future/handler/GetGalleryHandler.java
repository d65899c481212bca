/*
 * Delivers a gallery ObjectContent to the caller, stamped with the response's error code, and then
 * saves it with the current user id through dataSource.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.resp.ContentResp;

/**
 * get gallery object content
 */
public class GetGalleryHandler extends TDNewsHandler<ContentResp> {

	public GetGalleryHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {

		super.onHandle(evt);

		ObjectContent oc = response.getData();
		if (oc != null) {
			oc.errorCode = response.getErrorCode();
		}

		// Completion happens before the save. A null content is delivered as null and is not
		// saved.
		evt.getFuture().commitComplete(oc);

		handlerObjectDetail(oc);
	}

	// save object content
	private void handlerObjectDetail(ObjectContent content) {
		if (content != null) {
			if (TDNewsApplication.mUser != null) {
				content.setUserId(TDNewsApplication.mUser.getId());
			}
			dataSource.saveObjectContent(content);
		}
	}

}
