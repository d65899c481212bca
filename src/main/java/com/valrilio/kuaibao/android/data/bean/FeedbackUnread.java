/*
 * Serializable record of one feedback message: its text and a long time value, each with a plain
 * getter and setter.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class FeedbackUnread extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String feedbackContent;
    /**
     * Stays 0 until setFeedbackTime is called.
     */
    private long feedbackTime;

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(long feedbackTime) {
        this.feedbackTime = feedbackTime;
    }
}
