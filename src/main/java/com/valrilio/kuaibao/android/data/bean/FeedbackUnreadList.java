/*
 * Holds a list of FeedbackUnread entries with an update time. The time is a boxed Long, so it is
 * null until set, and unboxing it then throws.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

public class FeedbackUnreadList extends BaseBean {
    private List<FeedbackUnread> feedBackVoList;
    private Long updateTime;

    public List<FeedbackUnread> getFeedBackVoList() {
        return feedBackVoList;
    }

    public void setFeedBackVoList(List<FeedbackUnread> feedBackVoList) {
        this.feedBackVoList = feedBackVoList;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
