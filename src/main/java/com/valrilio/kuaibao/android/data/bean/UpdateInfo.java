/*
 * Carries the answer to an update check: a client version, a force value, a message and a url,
 * stored as set with no checks.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class UpdateInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    private int clientVersion;
    /**
     * An int, not a boolean; this class gives its values no meaning, and an unset value reads as
     * 0.
     */
    private int force;
    private String msg;
    private String url;

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
