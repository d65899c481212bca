/*
 * Message list request holding a message type, page number and page size behind chaining setters.
 * Unlike BasePageRequest, none of these setters calls add, so the values live only in the fields.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class MessageReq extends BaseRequest {
    private int msgType;
    private int pageNumber;
    private int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public MessageReq setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public MessageReq setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public int getMsgType() {
        return msgType;
    }

    public MessageReq setMsgType(int msgType) {
        this.msgType = msgType;
        return this;
    }
}
