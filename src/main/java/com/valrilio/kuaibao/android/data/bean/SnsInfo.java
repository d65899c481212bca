/*
 * Holds an int snsType and a string thirdId on top of BaseBean, with plain getters and setters and
 * no checks.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class SnsInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int snsType;
    private String thirdId;
    public int getSnsType() {
        return snsType;
    }
    public void setSnsType(int snsType) {
        this.snsType = snsType;
    }
    public String getThirdId() {
        return thirdId;
    }
    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
    
    
}
