/*
 * Channel list request that adds only a serialVersionUID to BaseRequest.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 获取频道请求
 */
public class ChannelsReq extends BaseRequest {
    
    private static final long serialVersionUID = 1L;

}
