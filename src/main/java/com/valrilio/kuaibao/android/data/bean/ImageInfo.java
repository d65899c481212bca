/*
 * Serializable bean holding only an image id string, with a plain getter and setter.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class ImageInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
