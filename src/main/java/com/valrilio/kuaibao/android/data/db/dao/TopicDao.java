/*
 * Saves Topic rows keyed by "_topic_id". saveTopic uses check to find a stored row with the same
 * id. If one exists, it copies that row's index onto the incoming topic and updates it; otherwise
 * it inserts the topic.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.valrilio.kuaibao.android.data.bean.table.Topic;

import java.sql.SQLException;

public class TopicDao extends BaseDao<Topic> {

    public TopicDao(ConnectionSource connectionSource, Class<Topic> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns the first row with this topic id, or null if there is none. A SQLException is passed
     * on to the caller.
     */
    public Topic check(String topicId) throws SQLException {
        return queryBuilder().where().eq("_topic_id", topicId).queryForFirst();
    }

    /**
     * topic must not be null, because its id is read before any database work. Failures during the
     * lookup or the write are printed and swallowed.
     */
    public void saveTopic(Topic topic) {
        try {
            Topic temp = check(topic.getTopicId());
            if (temp != null) {
                topic.setIndex(temp.getIndex());
                update(topic);
            } else {
                create(topic);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
