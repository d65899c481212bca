/*
 * Collection request built on BasePageRequest. setType is the only setter here that calls add; the
 * remaining values are plain fields.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import java.util.List;

/**
 * 我的收藏: type is sent; offset, limit and ids serve the local queries only.
 */
public class MyCollectReq extends BasePageRequest {

	private static final long serialVersionUID = 1L;

	private int type;
	private int offset;
	private int limit;
	private List<String> ids;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		// Sent as decimal text, for example 1 becomes "1".
		add("type", String.valueOf(type));
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * offset and limit are only stored and are never passed to add, so they do not appear among
	 * the request parameters.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public List<String> getIds() {
		return ids;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it show through
	 * getIds.
	 */
	public void setIds(List<String> ids) {
		this.ids = ids;
	}
}
