/*
 * Stores timestamps in table tbl_publish_time through ORMLite, next to a userId column: publish
 * times for feedback and messages, a maximum time for collected items, and a channelListMd5
 * string. Every field is a column, so all of it survives a round trip through the table. setUserId
 * and setChannelListMd5 return this for chaining; the three time setters return nothing.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tbl_publish_time")
public class PublishTime extends BaseColumnBean {

    @DatabaseField(columnName = "_userId")
    private String userId;

    /**
     * This column name lacks the leading underscore the other columns use, so it must be written
     * exactly as here in any raw SQL against this table.
     */
    @DatabaseField(columnName = "channel_list_md5")
    private String channelListMd5;

    @DatabaseField(columnName = "_feedback_publishTime")
    private long feedbackPublishTime;

    @DatabaseField(columnName = "_message_publishTime")
    private long messagePublishTime;

    @DatabaseField(columnName = "_mycollect_max_time")
    private long myCollectMaxTime;

    public String getUserId() {
        return userId;
    }

    public PublishTime setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public long getFeedbackPublishTime() {
        return feedbackPublishTime;
    }

    public void setFeedbackPublishTime(long feedbackPublishTime) {
        this.feedbackPublishTime = feedbackPublishTime;
    }

    public long getMessagePublishTime() {
        return messagePublishTime;
    }

    public void setMessagePublishTime(long messagePublishTime) {
        this.messagePublishTime = messagePublishTime;
    }

    public long getMyCollectMaxTime() {
        return myCollectMaxTime;
    }

    public void setMyCollectMaxTime(long myCollectMaxTime) {
        this.myCollectMaxTime = myCollectMaxTime;
    }

    public String getChannelListMd5() {
        return channelListMd5;
    }

    public PublishTime setChannelListMd5(String channelListMd5) {
        this.channelListMd5 = channelListMd5;
        return this;
    }
}
