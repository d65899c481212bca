/*
 * Persists one feedback conversation message in tbl_feedback via ORMLite, carrying the sender
 * side, text, an optional image with its size, and a local and a server timestamp. The columnName
 * attributes pin the SQL column names, so renaming a Java field leaves the table schema unchanged.
 * Messages sort by msgTime through compareTo.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;

/**
 * 反馈消息
 *
 */
@DatabaseTable(tableName = "tbl_feedback")
public class FeedbackMessage extends BaseColumnBean implements Comparable<FeedbackMessage> {
    /**消息发送方*/
    public static final int MSG_USER = 0;
    /**
     * Compare msgObject against MSG_USER and MSG_SERVER rather than the literals 0 and 1, so the
     * two sides stay tied to one definition.
     */
    public static final int MSG_SERVER = 1;

    @DatabaseField(columnName = "_userId")
    private String userId;
    /**
     * Image size kept beside imageUrl; both width and height stay 0 on a message whose dimensions
     * were never set.
     */
    @DatabaseField(columnName = "_image_width")
    private int imgWidth;
    @DatabaseField(columnName = "_image_height")
    private int imgHeight;
    @DatabaseField(columnName = "_msgId")
    private String id;//消息ID
    @DatabaseField(columnName = "_msgTime")
    private long msgTime;//发送时间
    @DatabaseField(columnName = "_msgServerTime")
    private long msgServerTime;//服务器返回的时间
    /**
     * Send state as a raw int; this class defines no constants for its values.
     */
    @DatabaseField(columnName = "_msgFlag")
    private int msgFlag;//发送状态
    @DatabaseField(columnName = "_msgObject")
    private int msgObject;//发送方，msgObject = 0=用户发送，msgObject = 1=官方发送
    @DatabaseField(columnName = "_msgDetail")
    private String msgDetail;//消息内容
    @DatabaseField(columnName = "_image_url")
    private String imageUrl;

    public String getUserId() {
        return userId;
    }

    /**
     * Returns void, unlike the other setters in this class, so it cannot sit in a setter chain.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public FeedbackMessage setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
        return this;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public FeedbackMessage setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
        return this;
    }



    public String getId() {
        return id;
    }

    public FeedbackMessage setId(String id) {
        this.id = id;
        return this;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public FeedbackMessage setMsgTime(long msgTime) {
        this.msgTime = msgTime;
        return this;
    }

    public long getMsgServerTime() {
        return msgServerTime;
    }

    public FeedbackMessage setMsgServerTime(long msgServerTime) {
        this.msgServerTime = msgServerTime;
        return this;
    }

    public int getMsgFlag() {
        return msgFlag;
    }

    public FeedbackMessage setMsgFlag(int msgFlag) {
        this.msgFlag = msgFlag;
        return this;
    }

    public int getMsgObject() {
        return msgObject;
    }

    public FeedbackMessage setMsgObject(int msgObject) {
        this.msgObject = msgObject;
        return this;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public FeedbackMessage setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public FeedbackMessage setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Orders messages by the decimal text of msgTime compared character by character; for two
     * values with the same number of digits the order is numeric, e.g. 1500 sorts before 1600. A
     * null argument throws NullPointerException from another.getMsgTime().
     */
    @Override
    public int compareTo(FeedbackMessage another) {
        return String.valueOf(getMsgTime()).compareTo(String.valueOf(another.getMsgTime()));
    }
}
