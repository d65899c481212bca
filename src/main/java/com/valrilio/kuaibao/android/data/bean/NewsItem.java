/*
 * Serializable news entry: an id, a title, a detail address, a list of image addresses and a
 * creation time. The accessors only read or write fields.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

public class NewsItem extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String detailUrl;
    /**
     * setImgUrls stores the given list reference, so anyone holding that list sees the same
     * changes.
     */
    private List<String> imgUrls;
    /**
     * A String, not a number, so any date arithmetic needs parsing first, and comparing two values
     * orders them as text.
     */
    private String createdAt;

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

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
