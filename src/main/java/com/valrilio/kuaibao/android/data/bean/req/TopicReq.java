/*
 * Holds a topic id, a paging limit and an offset, with setters that return this so calls can be
 * chained.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 专题请求
 * 
 */
public class TopicReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	private String topicId;
    private int limit;
    private int offset;
    
    public String getTopicId() {
        return topicId;
    }

    /**
     * Unlike most setters in this package, these only store the field and never call add, so this
     * class puts no values into the parameter list.
     */
    public TopicReq setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public TopicReq setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public TopicReq setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    
}
