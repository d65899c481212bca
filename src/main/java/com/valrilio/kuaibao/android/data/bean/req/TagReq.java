/*
 * Channel request that adds nothing to BasePageRequest beyond a serial version id.
 */
package com.valrilio.kuaibao.android.data.bean.req;

/**
 * 频道请求
 * 
 */
public class TagReq extends BasePageRequest {

	private static final long serialVersionUID = 1L;
    
}
