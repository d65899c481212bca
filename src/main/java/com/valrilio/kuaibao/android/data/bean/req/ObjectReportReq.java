/*
 * Report request with an int type and a content string.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

/** 
 * 对象举报
 */
public class ObjectReportReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    private int type; //类型
    private String content;//原因
    
    public String getContent() {
        return content;
    }
    public ObjectReportReq setContent(String content) {
        this.content = content;
        if(StringUtil.isNotBlank(content)) add("content", content);
        return this;
    }
    public int getType() {
        return type;
    }
    /**
     * type is always added as decimal text, while setContent adds only non-blank text, so a report
     * with type 2 and empty content passes just ("type", "2").
     */
    public ObjectReportReq setType(int type) {
        this.type = type;
        add("type", String.valueOf(type));
        return this;
    }

}
