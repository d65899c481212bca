/*
 * Search request that adds a keyword parameter to what BasePageRequest carries.
 */
package com.valrilio.kuaibao.android.data.bean.req;

/**
 * 搜索
 */
public class SearchReq extends BasePageRequest {

	private static final long serialVersionUID = 1L;

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		// The keyword is added as given, null or empty included.
		add("keyword", keyword);
	}
}
