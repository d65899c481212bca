/*
 * Types the TDNewsResponse payload as a String, which may be null.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

public class StringResp extends TDNewsResponse<String> {

}
