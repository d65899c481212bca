/*
 * Types the TDNewsResponse payload as a boxed Integer, which may be null.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

public class IntegerResp extends TDNewsResponse<Integer> {

}
