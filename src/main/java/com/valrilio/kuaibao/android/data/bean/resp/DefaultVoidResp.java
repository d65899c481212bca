/*
 * Types the TDNewsResponse payload as Void, so it can only be null.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

/**
 * 默认返回包
 */
public class DefaultVoidResp extends TDNewsResponse<Void> {

    private static final long serialVersionUID = 1L;

}
