/*
 * Types the TDNewsResponse payload as a List of ChannelTheme objects, with serialVersionUID fixed
 * at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.ChannelTheme;

import java.util.List;

public class GetThemeResp extends TDNewsResponse<List<ChannelTheme>> {

    private static final long serialVersionUID = 1L;
}
