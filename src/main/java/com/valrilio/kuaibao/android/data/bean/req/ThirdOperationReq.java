/*
 * Carries a third-party account's token, type, id, user name and nick name, and adds each to the
 * request parameters in its setter. Every string is added only when not blank, while snsType is
 * added on every call, zero included.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

public class ThirdOperationReq extends BaseRequest {

    /**
     * 获取第三方的token
     */
    private String snsToken;
    /**
     * 获取第三方的type
     */
    private int snsType;
    /**
     * 第三方用户Id
     */
    private String thridId;
    /**
     * 第三方用户名
     */
    private String userName;
    /**
     * 第三方昵称
     */
    private String nickName;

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
     * Unlike the string setters, no guard runs here, so a 0 type is still added once it is set.
     */
    public void setSnsType(int snsType) {
        this.snsType = snsType;
        add("snsType", String.valueOf(snsType));
    }

    public String getThridId() {
        return thridId;
    }

    /**
     * The key string is separate from the field name, so renaming the field does not rename the
     * "thridId" key.
     */
    public void setThridId(String thridId) {
        this.thridId = thridId;
        if(StringUtil.isNotBlank(thridId)) {
            add("thridId", thridId);
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        if(StringUtil.isNotBlank(userName)) {
            add("userName", userName);
        }
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        if(StringUtil.isNotBlank(nickName)) {
            add("nickName", nickName);
        }
    }

}
