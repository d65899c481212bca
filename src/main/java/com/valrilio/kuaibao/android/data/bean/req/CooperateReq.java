/*
 * Request with a single content parameter; setContent stores the value and adds it under "content"
 * as given, null or empty included.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 合作
 */
public class CooperateReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		add("content", content);
	}
}
