/*
 * Carries the fields of one content item as public values, with equality and hashing on objectId
 * alone. Both methods dereference objectId directly, so it must be set before the bean is compared
 * or placed in a HashSet or HashMap, or a NullPointerException follows.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class CooperativeParamBean extends BaseBean {

    public boolean pushFlag;
    public int type;
    public String srcUrl;
    public String objectId;
    public String title;
    public String objectDetailUrl;
    public int hasLike;
    public int likeNum;
    public int hasCollect;
    public String shareUrl;
    public String channelId;
    public int cooperaStatus;
    public int attribute;
    public long createTime;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CooperativeParamBean that = (CooperativeParamBean) o;

        return objectId.equals(that.objectId);
    }

    @Override
    public int hashCode() {
        return objectId.hashCode();
    }
}
