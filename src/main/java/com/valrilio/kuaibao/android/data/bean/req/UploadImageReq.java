/*
 * Holds an upload's file type and adds it under the key "file_type" when it is not blank.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 上传图片的类型
 * 
 * 
 */
public class UploadImageReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	private String fileType;

	public String getFileType() {
		return fileType;
	}

	/**
	 * The key uses an underscore, unlike the field name.
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;

		if (StringUtil.isNotBlank(fileType)) {
			add("file_type", fileType);
		}
	}

}
