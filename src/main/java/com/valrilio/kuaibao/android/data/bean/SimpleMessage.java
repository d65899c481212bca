/*
 * Represents one message for a user, persisted by ORMLite in table tbl_message with each annotated
 * field in its own _-prefixed column. The public flags isExpand and isAnim carry no annotation, so
 * they stay out of the table and hold in-memory state only. Setters return this for chaining,
 * except setUserId, which returns void.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_message")
public class SimpleMessage extends BaseColumnBean implements Serializable{
    
    /**
     * Public and unannotated, so ORMLite neither saves nor loads it; it is false on each object
     * read back from the table.
     */
    public boolean isExpand;
    public boolean isAnim;
    
    /** 系统消息*/
    public static final int MSG_SYSTEM = 0;
    /**
     * Declared beside MSG_SYSTEM; this class does not check msgType against either constant.
     */
    public static final int MSG_EVENT = 1;
    
    public static final int PAGE_NUM = 1;
    
    
    /** 当前用户ID (某用户的所有消息) */
    @DatabaseField(columnName = "_userId")
    private String userId;
    
    /** 消息ID */
    @DatabaseField(columnName = "_msgId")
    private String id;
    /** 消息标题 */
    @DatabaseField(columnName = "_msgTitle")
    private String msgTitle;
    /** 消息时间 */
    @DatabaseField(columnName = "_msgTime")
    private long   msgTime;
    /** 消息详情链接 */
    @DatabaseField(columnName = "_msgDetail")
    private String msgDetailUrl;
    /** 详情内容*/
    @DatabaseField(columnName = "_msgDetailContent")
    private String msgDetailContent;
    
    /** 消息类型 */
    @DatabaseField(columnName = "_msgType")
    private int    msgType;
    
    /** 是否已读:true 已读、false 未读 */
    @DatabaseField(columnName = "_msgIsRead")
    private boolean    isReaded;
    

    /**
     * Returns void, so it cannot start or sit inside a setter chain.
     */
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getId() {
        return id;
    }
    /**
     * Stored in column _msgId, which has no id flag in this mapping, so the mapping itself does
     * not make the value unique per row.
     */
    public SimpleMessage setId(String id) {
        this.id = id;
        return this;
    }
    public String getMsgTitle() {
        return msgTitle;
    }
    public SimpleMessage setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
        return this;
    }
    public long getMsgTime() {
        return msgTime;
    }
    public SimpleMessage setMsgTime(long msgTime) {
        this.msgTime = msgTime;
        return this;
    }
    public String getMsgDetailUrl() {
        return msgDetailUrl;
    }
    public SimpleMessage setMsgDetailUrl(String msgDetailUrl) {
        this.msgDetailUrl = msgDetailUrl;
        return this;
    }
    public int getMsgType() {
        return msgType;
    }
    public SimpleMessage setMsgType(int msgType) {
        this.msgType = msgType;
        return this;
    }
    public boolean isReaded() {
        return isReaded;
    }
    public SimpleMessage setIsReaded(boolean isReaded) {
        this.isReaded = isReaded;
        return this;
    }
    public String getMsgDetailContent() {
        return msgDetailContent;
    }
    public SimpleMessage setMsgDetailContent(String msgDetailContent) {
        this.msgDetailContent = msgDetailContent;
        return this;
    }


}
