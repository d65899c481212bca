/*
 * Types the TDNewsResponse payload as a List of Channel objects, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.Channel;

import java.util.List;

public class GetChannelsResp extends TDNewsResponse<List<Channel>> {

    private static final long serialVersionUID = 1L;

}
