/*
 * Adds a third-party token and type to the parameters from BaseUserLoginReq. The token is skipped
 * when blank, but the type is added on every call.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 第三方登录请求
 * 
 */
public class ThirdLoginReq extends BaseUserLoginReq {

    private static final long serialVersionUID = 1L;

    private String            snsToken;
    private int               snsType;

    public String getSnsToken() {
        return snsToken;
    }

    public void setSnsToken(String snsToken) {
        this.snsToken = snsToken;
        if(StringUtil.isNotBlank(snsToken)) {
            add("snsToken", snsToken);
        }
    }

    public int getSnsType() {
        return snsType;
    }

    /**
     * Zero is added too, as "0".
     */
    public void setSnsType(int snsType) {
        this.snsType = snsType;
        add("snsType", String.valueOf(snsType));
    }

}
