/*
 * Adds paging values to SecretRequest. Each setter stores its field and calls add under a shorter
 * key: page, size, since or max.
 */
package com.valrilio.kuaibao.android.data.bean.req;

public class BasePageRequest extends SecretRequest {
    private static final long serialVersionUID = 1L;

    /**
     * These fields are protected, so a subclass can assign them directly, but that skips add; only
     * values set through the setters reach it.
     */
    protected int pageNumber;
    protected int pageSize;
    protected long since;
    protected long max;

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Page 3 gives add("page", "3").
     */
    public void setPageNumber(int rPageNumber) {
        this.pageNumber = rPageNumber;
        add("page",String.valueOf(rPageNumber));
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int rPageSize) {
        this.pageSize = rPageSize;
        add("size",String.valueOf(rPageSize));
    }
    
    public long getSince() {
        return since;
    }

    public void setSince(long since) {
        this.since = since;
        add("since",String.valueOf(since));
    }
    
    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
        add("max",String.valueOf(max));
    }
}
