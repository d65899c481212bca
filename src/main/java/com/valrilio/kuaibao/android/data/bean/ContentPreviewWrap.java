/*
 * Serializable page of content previews: a main list and a banner list, plus max and since as long
 * values, a uid and an update count. All fields have plain accessors; the lists start null and the
 * numbers at 0.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

public class ContentPreviewWrap extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<ContentPreview> list;
    private List<ContentPreview> banners;
    /**
     * max and since are independent longs, and nothing here relates one to the other.
     */
    private long max;
    private long since;
    private String uid;
    /**
     * An int that stays 0 until set.
     */
    private int updateCount;

    public List<ContentPreview> getList() {
        return list;
    }

    public void setList(List<ContentPreview> list) {
        this.list = list;
    }

    public List<ContentPreview> getBanners() {
        return banners;
    }

    public void setBanners(List<ContentPreview> banners) {
        this.banners = banners;
    }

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }
}
