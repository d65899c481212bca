/*
 * Types the TDNewsResponse payload as a single Channel, not a list.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.Channel;

public class GetChannelItemResp extends TDNewsResponse<Channel> {

    private static final long serialVersionUID = 1L;
}
