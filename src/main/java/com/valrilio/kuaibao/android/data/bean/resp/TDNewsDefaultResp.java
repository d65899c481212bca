/*
 * Types the TDNewsResponse payload as Void, so it can only be null.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

public class TDNewsDefaultResp extends TDNewsResponse<Void> {
    private static final long serialVersionUID = 1L;

}
