/*
 * Carries a list of TalkingRecord entries together with two int totals, talkingCount and
 * totalBlance.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

public class TalkingRecordWrap extends BaseBean {
    /**
     * Set independently of talkingLogs, so it need not equal the list's size. Both ints start at 0
     * and the list starts at null.
     */
    private int talkingCount;
    private int totalBlance;
    private List<TalkingRecord> talkingLogs;
    public int getTalkingCount() {
        return talkingCount;
    }
    public void setTalkingCount(int talkingCount) {
        this.talkingCount = talkingCount;
    }
    public List<TalkingRecord> getTalkingLogs() {
        return talkingLogs;
    }
    public void setTalkingLogs(List<TalkingRecord> talkingLogs) {
        this.talkingLogs = talkingLogs;
    }
    public int getTotalBlance() {
        return totalBlance;
    }
    public void setTotalBlance(int totalBlance) {
        this.totalBlance = totalBlance;
    }
    
}
