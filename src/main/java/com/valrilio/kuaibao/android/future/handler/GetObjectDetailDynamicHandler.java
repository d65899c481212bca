/*
 * Fetches live counters for one object, such as likes, comments and plays. onEncode keeps the
 * request's id and gallery flag in fields so that onHandle, which runs later on the same instance,
 * can use them. Gallery requests receive the raw ObjectDetailDynamic. All others receive an
 * ObjectContent built from it and saved through dataSource.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.ObjectDetailDynamic;
import com.valrilio.kuaibao.android.data.bean.req.GetObjectDetailDynamicReq;
import com.valrilio.kuaibao.android.data.bean.resp.GetObjectDetailDynamicResp;

public class GetObjectDetailDynamicHandler extends TDNewsHandler<GetObjectDetailDynamicResp> {

	private boolean isTuji;
	private String objectId;

	public GetObjectDetailDynamicHandler(Context context) {
		super(context);
	}

	@Override
	public boolean onEncode(HttpEvent evt) throws Exception {

		GetObjectDetailDynamicReq req = (GetObjectDetailDynamicReq) evt.getData();
		// A null request leaves objectId and isTuji as any earlier request on this instance set
		// them.
		if (req != null) {
			objectId = req.getId();
			isTuji = req.isTuji();
		}

		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {

		super.onHandle(evt);

		ObjectDetailDynamic dynamic = response.getData();

		// A blank id, or any code other than 200, fails with the same exception as an empty
		// result.
		if (StringUtil.isNotBlank(objectId) && response.getCode() == 200) {
			if (isTuji) { //图集
				if (dynamic != null) {
					evt.getFuture().commitComplete(dynamic);
				} else {
					evt.getFuture().commitException(null, new Exception("没有数据"));
				}
			} else {
				ObjectContent oc = saveAndGet(objectId, dynamic);
				if (oc != null) {
					evt.getFuture().commitComplete(oc);
				} else {
					evt.getFuture().commitException(null, new Exception("没有数据"));
				}

			}
		} else {
			evt.getFuture().commitException(null, new Exception("没有数据"));
		}
	}

	// 把实时数据保存到数据库
	private ObjectContent saveAndGet(String id, ObjectDetailDynamic dynamic) {
		ObjectContent oc;
		// Returns null when there is no user, and also when building or saving throws. For
		// example, a null dynamic fails at getLikeNum, and the caller then reports no data.
		if (TDNewsApplication.mUser == null) {
			oc = null;
		} else {
			try {
				oc = new ObjectContent();
				oc.setId(id);
				oc.setUserId(TDNewsApplication.mUser.getId());
				oc.setLikeNum(dynamic.getLikeNum());
				oc.setHasUnlike(dynamic.getHasUnlike());
				oc.setHasLike(dynamic.getHasLike());
				oc.setCommentNum(dynamic.getCommentNum());
				oc.setHasComment(dynamic.getHasComment());
				oc.setHasCollect(dynamic.getHasCollect());
				oc.setUnlikeNum(dynamic.getUnlikeNum());
				oc.setPlayNum(dynamic.getPlayNum());
				oc.setStatus(dynamic.getStatus());
				oc.setDetailUrl(dynamic.getDetailUrl());
				oc.setRecommend(dynamic.getRecommend());

				dataSource.saveDynamicObjectContent(oc, TDNewsApplication.mUser.getId());
			} catch (Exception e) {
				e.printStackTrace();
				oc = null;
			}
		}

		return oc;
	}

}
