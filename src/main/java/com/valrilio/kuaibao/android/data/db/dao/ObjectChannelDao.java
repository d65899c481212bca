/*
 * Keeps link rows between channels and content objects, each holding a channel id, an object id
 * and a creation time. Methods query, count and delete these links by channel id, by object id or
 * by both. delete(List) removes several channels' links in one transaction, and clear empties the
 * whole table. Some methods catch SQLException and return null or -1, while delete(String),
 * deleteByObjectId, getMinCreateAt and getCount throw it to the caller.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valrilio.kuaibao.android.data.bean.table.ObjectChannel;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 频道内容Dao
 */
public class ObjectChannelDao extends BaseDao<ObjectChannel> {

    public ObjectChannelDao(ConnectionSource connectionSource, Class<ObjectChannel> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 根据channelId查所有内容
     *
     * @param channelId
     * @return
     */
    public List<ObjectChannel> getObjects(String channelId) {
        // Returns all links of one channel in the order the database gives them, or null if the
        // query fails.
        List<ObjectChannel> result = null;
        QueryBuilder<ObjectChannel, Integer> queryBuilder = queryBuilder();
        Where<ObjectChannel, Integer> where = queryBuilder.where();
        try {
            where.eq("_channel_id", channelId);
            result = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检验是否存在
     *
     * @param objectId
     * @param channelId
     * @return
     */
    public ObjectChannel check(String objectId, String channelId) {
        // Returns the first link row matching both the channel id and the object id, or null when
        // none exists or the query fails.
        ObjectChannel objectChannel = null;
        try {
            QueryBuilder<ObjectChannel, Integer> queryBuilder = this.queryBuilder();
            Where<ObjectChannel, Integer> where = queryBuilder.where();
            objectChannel = where.eq("_channel_id", channelId).and().eq("_object_id", objectId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return objectChannel;
    }

    /**
     * 清空数据库
     */
    public void clear() {
        try {
            // TableUtils.clearTable deletes every row of the ObjectChannel table without loading
            // the rows first.
            TableUtils.clearTable(getConnectionSource(), ObjectChannel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int delete(String objectId, String channelId) {
        // -1 signals that the delete threw an exception; otherwise the result is the number of
        // rows removed, which can be 0.
        int ret = -1;
        DeleteBuilder<ObjectChannel, Integer> deleteBuilder = this.deleteBuilder();
        try {
            deleteBuilder.where().eq("_object_id", objectId).and().eq("_channel_id", channelId);
            ret = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Removes all links of one channel and returns their count. Errors are thrown, so inside
     * delete(List) a failure on any channel rolls back the deletions of every channel in that
     * call.
     */
    public int delete(String channelId) throws Exception {
        DeleteBuilder<ObjectChannel, Integer> objectChannelDeleteBuilder = deleteBuilder();
        objectChannelDeleteBuilder.where().eq("_channel_id", channelId);
        return objectChannelDeleteBuilder.delete();
    }

    public int deleteByObjectId(String objectId) throws SQLException {
        DeleteBuilder<ObjectChannel, Integer> objectChannelDeleteBuilder = deleteBuilder();
        objectChannelDeleteBuilder.where().eq("_object_id", objectId);
        return objectChannelDeleteBuilder.delete();
    }

    /**
     * An exception from any per-channel delete makes TransactionManager roll back the whole batch,
     * and the exception is then printed here.
     */
    public void delete(final List<String> channelIds) {
        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (String channelId : channelIds) {
                        delete(channelId);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long getMinCreateAt(String channelId, String objectId) throws SQLException {
        // queryRawValue returns the first column of the first row as a long, so the result is the
        // _create_at of the matching link.
        String sql = "select _create_at from tbl_object_channel where _channel_id = ? and _object_id=?";
        long createAt = queryRawValue(sql, channelId, objectId);
        return createAt;
    }

    /**
     * Counts the links stored for the channel.
     */
    public long getCount(String channelId) throws SQLException {
        QueryBuilder<ObjectChannel, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().eq("_channel_id", channelId);
        return queryBuilder.countOf();
    }

}
