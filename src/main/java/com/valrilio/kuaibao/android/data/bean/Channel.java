/*
 * ORMLite-mapped channel row. Six fields persist to the columns named in
 * ColumnHelper.ChannelColumns; image and haveRedPoint carry no annotation and exist only in
 * memory. Equality and hashing use channelId alone and ignore the generated _id and every other
 * field, so two Channel objects with the same id match in lists and hash sets even if their names
 * or statuses differ. setChannelId returns this so calls can be chained.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;

@DatabaseTable(tableName = ColumnHelper.ChannelColumns.TABLE_NAME)
public class Channel extends BaseColumnBean {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = ColumnHelper.ChannelColumns.CHANNEL_ID)
    private String channelId;
    @DatabaseField(columnName = ColumnHelper.ChannelColumns.CHANNEL_NAME)
    private String channelName;
    @DatabaseField(columnName = ColumnHelper.ChannelColumns.CHANNEL_TYPE)
    private int channelType;
    @DatabaseField(columnName = ColumnHelper.ChannelColumns.CHANNEL_STATUS)
    private int channelStatus;
    @DatabaseField(columnName = ColumnHelper.ChannelColumns.IMAGE_ID)
    private String imageId;
    @DatabaseField(columnName = ColumnHelper.ChannelColumns.USER_ID)
    private String userId;
    /**
     * Has no DatabaseField annotation, so ORMLite neither stores nor loads it, and it is null on a
     * row read back from the table.
     */
    private ImageBean image;
    /**
     * Also kept in memory only; it is false on any Channel loaded from the database.
     */
    private boolean haveRedPoint;

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns this, so for example new Channel().setChannelId(id) gives a ready key for equals or
     * contains lookups.
     */
    public Channel setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ImageBean getImage() {
        return image;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public boolean isHaveRedPoint() {
        return haveRedPoint;
    }

    public void setHaveRedPoint(boolean haveRedPoint) {
        this.haveRedPoint = haveRedPoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so a subclass instance with the same channelId also compares equal.
        if (!(o instanceof Channel)) {
            return false;
        }
        String otherId = ((Channel) o).channelId;
        // Two null ids count as equal, so two fresh Channel objects with no id set are equal to
        // each other.
        return channelId == null ? otherId == null : channelId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals treating null ids as equal.
        return channelId == null ? 0 : channelId.hashCode();
    }

}
