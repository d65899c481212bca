/*
 * Describes one user action as an objectId string plus actionType, objectType and num, with plain
 * accessors on top of BaseBean.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class UserAction extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String objectId;
    /**
     * These three fields are boxed Integer rather than int, so each starts as null, and a caller
     * unboxing one into an int must handle that case.
     */
    private Integer actionType;
    private Integer objectType;
    private Integer num;
    public String getObjectId() {
        return objectId;
    }
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    public Integer getActionType() {
        return actionType;
    }
    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }
    public Integer getObjectType() {
        return objectType;
    }
    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }
    public Integer getNum() {
        return num;
    }
    public void setNum(Integer num) {
        this.num = num;
    }    
}
