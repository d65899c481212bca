/*
 * Persists one object-to-channel link in tbl_object_channel via ORMLite, with a creation time and
 * an attribute code. The _object_id column is indexed, which speeds lookups of the channels for
 * one object; each setter returns this for chaining.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;

/**
 * 对象与频道的关系Bean
 * <p/>
 */
@DatabaseTable(tableName = "tbl_object_channel")
public class ObjectChannel extends BaseColumnBean {

    private static final long serialVersionUID = -4550380520954984684L;

    /**
     * index = true makes ORMLite create a database index on this column when it creates the table.
     */
    @DatabaseField(columnName = "_object_id", index = true)
    private String objectId;//  	对象ID
    @DatabaseField(columnName = "_channel_id")
    private String channelId;//  	频道ID
    @DatabaseField(columnName = "_create_at")
    private long createAt;//  	创建时间
    /**
     * Raw int with no named values defined here; it defaults to 0 when unset.
     */
    @DatabaseField(columnName = "_object_attribute")
    private int attribute;//属性

    public String getObjectId() {
        return objectId;
    }

    public ObjectChannel setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public ObjectChannel setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public long getCreateAt() {
        return createAt;
    }

    public ObjectChannel setCreateAt(long createAt) {
        this.createAt = createAt;
        return this;
    }

    public int getAttribute() {
        return attribute;
    }

    public ObjectChannel setAttribute(int attribute) {
        this.attribute = attribute;
        return this;
    }
}
