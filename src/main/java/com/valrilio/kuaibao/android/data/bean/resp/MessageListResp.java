/*
 * Types the TDNewsResponse payload as one SimpleMessageWrap object, not a list.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.SimpleMessageWrap;

public class MessageListResp extends TDNewsResponse<SimpleMessageWrap> {

}
