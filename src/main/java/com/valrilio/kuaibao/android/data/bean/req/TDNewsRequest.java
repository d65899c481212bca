package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 快报请求的父类
 * 
 */
public class TDNewsRequest extends BaseRequest {

}
