package com.valrilio.kuaibao.android.push.data.bean;

/**
 * The com.parse.Data JSON of a push.
 */
public class ParsePushBean {

    private String alert;
    private String title;
    private int msgType;
    private String value;
    private String messageId;
    private int messageStyle;
    private int imageShowType;
    private String imageUrl;
    private long sendTime;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageStyle() {
        return messageStyle;
    }

    public void setMessageStyle(int messageStyle) {
        this.messageStyle = messageStyle;
    }

    public int getImageShowType() {
        return imageShowType;
    }

    public void setImageShowType(int imageShowType) {
        this.imageShowType = imageShowType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
