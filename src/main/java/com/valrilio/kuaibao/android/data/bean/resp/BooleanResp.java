/*
 * Binds the TDNewsResponse payload type to a boxed Boolean, which may be null.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

public class BooleanResp extends TDNewsResponse<Boolean> {

}
