/*
 * Holds a content id and an isTuji flag on top of BaseBean. It is not a BaseRequest, so its
 * setters call no add and only store the values.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseBean;

/** 
 * 获取内容详情
 */
public class GetObjectDetailDynamicReq extends BaseBean {
    private static final long serialVersionUID = 1L;
    
    private boolean isTuji; //是否图集标志
    private String id; //内容id

    public boolean isTuji() {
        return isTuji;
    }

    public void setTuji(boolean isTuji) {
        this.isTuji = isTuji;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
}
