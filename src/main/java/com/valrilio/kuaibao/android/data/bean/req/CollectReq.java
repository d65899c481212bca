/*
 * Collect request whose one value, the int objectType, is stored and then handed to add as decimal
 * text by its setter.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/** 
 * 收藏请求
 */
public class CollectReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    
    private int objectType; //收藏对象分类

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
        add("objectType", String.valueOf(objectType));
    }
    
    

}
