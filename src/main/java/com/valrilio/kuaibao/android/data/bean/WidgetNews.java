/*
 * One news item: an id, a title, a detail url, a web name and a creation time, stored as set with
 * no checks.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class WidgetNews extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * The id is a String set by the caller; nothing here checks that it is unique or non-null.
     */
    private String id;
    private String title;
    private String detailUrl;
    private String webName;
    /**
     * A long that defaults to 0 until set; its unit is not fixed by this class.
     */
    private long createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getWebName() {
        return webName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
