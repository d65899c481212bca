/*
 * Adds a warnType parameter and returns this. It keeps no field, so the value cannot be read back.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class WebDelReq extends BaseRequest{
	
	public WebDelReq setWarnType(String warnType){
		add("warnType", warnType);
		return this;
	}

}
