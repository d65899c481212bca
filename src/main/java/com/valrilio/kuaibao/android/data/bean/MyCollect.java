/*
 * Holds one batch of collected items as ContentPreview objects, with two long bounds named max and
 * since. setList returns this for chaining; the bound setters return nothing.
 */
package com.valrilio.kuaibao.android.data.bean;

import java.util.List;

public class MyCollect {

    private static final long serialVersionUID = 1L;

    private long max;

    private long since;

    private List<ContentPreview> list;

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    public long getSince() {
        return since;
    }

    public void setSince(long since) {
        this.since = since;
    }

    public List<ContentPreview> getList() {
        return list;
    }

    public MyCollect setList(List<ContentPreview> list) {
        this.list = list;
        return this;
    }

}
