/*
 * Image download request; setId and setWidth each store their value and add it as a parameter.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 图片下载地址的参数
 */
public class ImageDownloadReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String id;
	private int width;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		add("id", id);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
		// Sent as decimal text, for example 480 becomes "480".
		add("width", String.valueOf(width));
	}
}
