/*
 * Request holding a themeIds string, which its chaining setter stores and passes unchanged to add
 * under key themeIds, even when it is null or empty.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class ChannelThemeReq extends BaseRequest {
    private String themeIds;

    public String getThemeIds() {
        return themeIds;
    }

    public ChannelThemeReq setThemeIds(String rThemeIds) {
        this.themeIds = rThemeIds;
        add("themeIds",rThemeIds);
        return this;
    }
}
