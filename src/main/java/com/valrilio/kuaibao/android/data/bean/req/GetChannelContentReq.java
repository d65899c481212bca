/*
 * Paged channel-content request built on BasePageRequest, adding a channel ID, the last object ID,
 * a refresh flag and a uid. Of these, only uid reaches add, and only when StringUtil.isNotBlank
 * accepts it. The other three are only kept in fields for callers to read.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.utils.StringUtil;

public class GetChannelContentReq extends BasePageRequest {
    private static final long serialVersionUID = 1L;

    private String mChannelId;
    private String mLastObjectId;
    private String mUid;

    private boolean isRefresh;

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String rChannelId) {
        this.mChannelId = rChannelId;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean rIsRefresh) {
        this.isRefresh = rIsRefresh;
    }

    public String getLastObjectId() {
        return mLastObjectId;
    }

    public GetChannelContentReq setLastObjectId(String lastObjectId) {
        mLastObjectId = lastObjectId;
        return this;
    }

    public void setUid(String rUid) {
        this.mUid = rUid;
        if (StringUtil.isNotBlank(rUid))
            add("uid", rUid);
    }

    public String getUid() {
        return mUid;
    }

}
