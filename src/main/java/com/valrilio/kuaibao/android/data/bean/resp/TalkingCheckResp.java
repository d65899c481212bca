/*
 * Types the TDNewsResponse payload as one TalkingCheck object, not a list.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.TalkingCheck;

public class TalkingCheckResp extends TDNewsResponse<TalkingCheck> {

}
