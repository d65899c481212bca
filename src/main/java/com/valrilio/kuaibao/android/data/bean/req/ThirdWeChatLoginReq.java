/*
 * Holds a WeChat code and adds it as the weChatCode parameter only when it is not blank. A blank
 * code is stored in the field alone.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 微信登录信息
 * 
 */
public class ThirdWeChatLoginReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * 微信Code
     */
    private String            weChatCode;

    public String getWeChatCode() {
        return weChatCode;
    }

    public void setWeChatCode(String weChatCode) {
        this.weChatCode = weChatCode;
        if (StringUtil.isNotBlank(weChatCode)) {
            add("weChatCode", weChatCode);
        }
    }

}
