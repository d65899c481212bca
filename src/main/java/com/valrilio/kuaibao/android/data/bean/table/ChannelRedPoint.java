/*
 * Maps one row of tbl_channel_redpoint through ORMLite, keeping a channel's id, name and
 * subscription status on top of whatever BaseColumnBean adds. Each setter returns this, so a row
 * can be built in one chained expression.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;

import java.io.Serializable;

/**
 * 频道红点数据
 */

@DatabaseTable(tableName = "tbl_channel_redpoint")
public class ChannelRedPoint extends BaseColumnBean implements Serializable{

    @DatabaseField(columnName = "channel_id")
    private String channelId;//频道id
    @DatabaseField(columnName = "channel_name")
    private String channelName;//频道名
    /**
     * Stored as a plain int with no named values defined here; a row never given a value persists
     * 0.
     */
    @DatabaseField(columnName = "subscribe_status")
    private int subscribeStatus;//订阅状态

    public String getChannelId() {
        return channelId;
    }

    public ChannelRedPoint setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public ChannelRedPoint setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public ChannelRedPoint setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
        return this;
    }
}
