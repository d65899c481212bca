/*
 * Records which content objects belong to which topics, with one row per topic and object pair.
 * save looks up an existing pair with check and either updates that row, carrying over its index,
 * or creates a new row. delete removes every topic link of an object, and SQL errors are thrown to
 * the caller.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.valrilio.kuaibao.android.data.bean.table.ObjectTopic;

import java.sql.SQLException;

/**
 * 描述: 专题模块
 */
public class ObjectTopicDao extends BaseDao<ObjectTopic> {

    public ObjectTopicDao(ConnectionSource connectionSource, Class<ObjectTopic> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public void save(String topicId, String objectId) throws Exception {
        // Calling save twice for the same pair keeps a single row. The second call finds the row
        // through check and updates a new ObjectTopic that holds the stored index, the topic id
        // and the object id.
        ObjectTopic topic = check(topicId, objectId);
        if (topic != null) {
            ObjectTopic tmp = new ObjectTopic();
            tmp.setIndex(topic.getIndex());
            update(tmp.setObjectId(objectId).setTopicId(topicId));
        } else {
            create(new ObjectTopic().setTopicId(topicId).setObjectId(objectId));
        }
    }

    public void delete(String objectId) throws SQLException {
        DeleteBuilder<ObjectTopic, Integer> deleteBuild = deleteBuilder();
        deleteBuild.where().eq("_object_id", objectId);
        deleteBuild.delete();
    }

    private ObjectTopic check(String topicId, String objectId) throws SQLException {
        return queryBuilder().where().eq("_topic_id", topicId).and().eq("_object_id", objectId).queryForFirst();
    }

}
