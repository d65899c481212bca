/*
 * Plain holder with no base class and no add calls, grouping an image path, an int flag and one
 * FeedbackMessage behind chaining setters.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.valrilio.kuaibao.android.data.bean.table.FeedbackMessage;

public class FeedbackListReq {
    private String imgPath;
    private int  msgFlag;
    /**
     * Holds a single FeedbackMessage, not a list.
     */
    private FeedbackMessage feedbackMsgList;
    
    public String getImgPath() {
        return imgPath;
    }
    public FeedbackListReq setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }
    public int getMsgFlag() {
        return msgFlag;
    }
    /**
     * The argument, though named objectType, is stored as msgFlag.
     */
    public FeedbackListReq setMsgFlag(int objectType) {
        this.msgFlag = objectType;
        return this;
    }
    public FeedbackMessage getFeedbackMsgList() {
        return feedbackMsgList;
    }
    public FeedbackListReq setFeedbackMsgList(FeedbackMessage feedbackMsgList) {
        this.feedbackMsgList = feedbackMsgList;
        return this;
    }
  
}
