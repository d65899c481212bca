/*
 * Records a share event's user, object, destination, status and result as request parameters,
 * adding each one as its setter runs. Strings are added only when not blank. Ints are added only
 * when zero or greater, so a negative int is stored in the field without adding a parameter.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 分享log
 * 
 */
public class ShareLogReq extends BaseRequest {

	private String userId;
	private int type;
	private String objectId;
	private String shareDst;
	private int shareStatus;
	private String shareResult;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
		if(StringUtil.isNotBlank(userId)) {
			add("userId", userId);
		}
	}
	public int getType() {
		return type;
	}
	/**
	 * For example, setType(-1) keeps -1 in the field but adds no "type" parameter, while
	 * setType(0) adds "0".
	 */
	public void setType(int type) {
		this.type = type;
		if(type >= 0) {
			add("type", String.valueOf(type));
		}
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
		if(StringUtil.isNotBlank(objectId)) {
			add("objectId", objectId);
		}
	}
	public String getShareDst() {
		return shareDst;
	}
	public void setShareDst(String shareDst) {
		this.shareDst = shareDst;
		if(StringUtil.isNotBlank(shareDst)) {
			add("shareDst", shareDst);
		}
	}
	public int getShareStatus() {
		return shareStatus;
	}
	/**
	 * Follows the same non-negative rule as type.
	 */
	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
		if(shareStatus >= 0) {
			add("shareStatus", String.valueOf(shareStatus));
		}
	}
	public String getShareResult() {
		return shareResult;
	}
	/**
	 * A blank result is kept only in the field.
	 */
	public void setShareResult(String shareResult) {
		this.shareResult = shareResult;
		if(StringUtil.isNotBlank(shareResult)) {
			add("shareResult", shareResult);
		}
	}

	

}
