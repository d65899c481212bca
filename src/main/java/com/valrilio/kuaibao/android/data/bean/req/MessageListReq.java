/*
 * Request that carries one updateTime parameter.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 未读消息
 */
public class MessageListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private long updateTime;

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		// Sent as decimal text, for example 1500 becomes "1500"; with no setter call, no parameter
		// is added.
		add("updateTime", String.valueOf(updateTime));
	}
}
