/*
 * Request for a news list by category and page. Each setter stores its value and also adds it as a
 * parameter.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 分类新闻列表
 */
public class GetNewsReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private int page;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		add("categoryId", categoryId);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
		// Sent as decimal text, for example 2 becomes "2". getPage returns 0 when the setter was
		// never called, but then no "page" parameter was added.
		add("page", String.valueOf(page));
	}
}
