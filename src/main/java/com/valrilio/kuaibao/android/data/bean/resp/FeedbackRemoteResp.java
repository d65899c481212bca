/*
 * Types the TDNewsResponse payload as one FeedbackUnreadList object, with serialVersionUID fixed
 * at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.FeedbackUnreadList;

public class FeedbackRemoteResp extends TDNewsResponse<FeedbackUnreadList> {

    private static final long serialVersionUID = 1L;

}
