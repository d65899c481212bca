/*
 * Types the TDNewsResponse payload as one TalkingRecordWrap object, not a list.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.TalkingRecordWrap;

public class TalkingRecordResp extends TDNewsResponse<TalkingRecordWrap> {

}
