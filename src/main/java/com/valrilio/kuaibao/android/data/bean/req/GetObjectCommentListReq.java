/*
 * Comment list request that adds a type parameter to what BasePageRequest carries.
 */
package com.valrilio.kuaibao.android.data.bean.req;

/**
 * 评论列表分页
 */
public class GetObjectCommentListReq extends BasePageRequest {

	private static final long serialVersionUID = 1L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		// Sent as decimal text, for example 3 becomes "3".
		add("type", String.valueOf(type));
	}
}
