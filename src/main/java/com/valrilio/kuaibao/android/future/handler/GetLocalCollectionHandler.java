/*
 * Answers a MyCollectReq from the local collection store. It pages the user's collected
 * ContentPreview list by offset and limit through UserLocalDataSource. The future is completed
 * with the list, or with null when nothing is found.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.req.MyCollectReq;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.UserLocalDataSource;

import java.util.List;

public class GetLocalCollectionHandler extends LocalDefaultHandler {

	public GetLocalCollectionHandler(Context context) {
		super(context);
	}

	@Override
	public void onHandle(LocalEvent evt) throws Exception {

		MyCollectReq req = (MyCollectReq) evt.getData();
		if (req != null) {
			List<ContentPreview> contentList = null;
			User mUser = TDNewsApplication.mUser;
			UserLocalDataSource dataSource = Injection.provideUserDataSource(mContext);
			if (mUser != null) {
				// Whatever since holds, the same offset and limit query runs.
				if (req.getSince() != 0) {
					//分页从数据库取收藏列表
					contentList = dataSource.queryCollectByChannel(mUser.getId(), req.getOffset(), req.getLimit());
				} else {
					//分页从数据库取收藏列表
					contentList = dataSource.queryCollectByChannel(mUser.getId(), req.getOffset(), req.getLimit());
				}
			}
			// An empty result, or no user, is reported as null, so there is a single empty case.
			if (ListUtil.isNotEmpty(contentList)) {
				evt.getFuture().commitComplete(contentList);
			} else {
				evt.getFuture().commitComplete(null);
			}
		} else {
			// A missing request is the only path that fails the future, using an exception with no
			// message.
			evt.getFuture().commitException(null, new Exception());
		}
		
		// The base handler runs last, after the future is already settled on every path.
		super.onHandle(evt);
	}

}
