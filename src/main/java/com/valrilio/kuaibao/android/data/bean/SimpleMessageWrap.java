/*
 * Pairs a list of SimpleMessage objects with a long updateTime so both travel together; it has no
 * base class and checks neither value.
 */
package com.valrilio.kuaibao.android.data.bean;

import java.util.List;

public class SimpleMessageWrap {
    private List<SimpleMessage> simpleMsgList;
    private long updateTime;
    
    public List<SimpleMessage> getSimpleMsgList() {
        return simpleMsgList;
    }
    public void setSimpleMsgList(List<SimpleMessage> simpleMsgList) {
        this.simpleMsgList = simpleMsgList;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    
}
