/*
 * Persists one object-to-topic link in tbl_object_topic via ORMLite, holding just the two ids,
 * with neither column indexed. Both setters return this, so a link can be built in one chained
 * expression.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;

/**
 * 对象与话题的关系Bean
 * <p/>
 */
@DatabaseTable(tableName = "tbl_object_topic")
public class ObjectTopic extends BaseColumnBean {

    private static final long serialVersionUID = 7521732614540783795L;
    /**
     * Both ids are free-form strings; nothing here checks that they are non-null or refer to
     * existing rows.
     */
    @DatabaseField(columnName = "_object_id")
    private String objectId;//  	对象ID
    @DatabaseField(columnName = "_topic_id")
    private String topicId;//  	话题ID

    public String getObjectId() {
        return objectId;
    }

    public ObjectTopic setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }


    public String getTopicId() {
        return topicId;
    }

    public ObjectTopic setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }
}
