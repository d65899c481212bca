/*
 * Stores related-recommendation rows attached to a content object, each keyed by the object id and
 * the recommendation's own id column. Reads return all the recommendations of an object or test
 * for one pair. Deletes remove all of one object's rows or clear the table, and both of them run
 * inside a transaction. Errors are printed and turned into null or false.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.Recommend;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class RecommendDao extends BaseDao<Recommend> {

    public RecommendDao(ConnectionSource connectionSource, Class<Recommend> dataClass) throws SQLException {
        super(connectionSource, Recommend.class);
    }

    /**
     * 删除
     *
     * @param objectId
     */
    public void deleteByObjectId(final String objectId) {
        try {
            // Any failure of the delete rolls back the transaction, and the exception is printed
            // here.
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<Recommend, Integer> deleteBuild = deleteBuilder();
                    deleteBuild.where().eq("_object_id", objectId);
                    deleteBuild.delete();
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取相关推荐
     *
     * @param objectId
     * @return
     */
    public List<Recommend> findByObjectId(String objectId) {
        // Unlike getRecommends, this returns null both for a blank id and for an empty result, so
        // callers never receive an empty list.
        List<Recommend> recommends = null;
        if (StringUtil.isBlank(objectId)) {
            recommends = null;
        } else {
            try {
                QueryBuilder<Recommend, Integer> queryBuilder = queryBuilder();
                Where<Recommend, Integer> where = queryBuilder.where();
                where.eq("_object_id", objectId);
                recommends = queryBuilder.query();
                if (ListUtil.isNotEmpty(recommends)) {
                    return recommends;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 描述: 相关推荐是否存在
     *
     * @param objectId 内容id
     * @param id       id
     * @return true：存在；false:不存在
     */
    public boolean checkRecommendExists(String objectId, String id) {
        // Returns true only when both ids are non-blank and at least one row matches both of them;
        // a query error gives false.
        if (StringUtil.isNotBlank(objectId) && StringUtil.isNotBlank(id)) {
            try {
                QueryBuilder<Recommend, Integer> queryBuilder = queryBuilder();
                Where<Recommend, Integer> where = queryBuilder.where();
                where.eq("_object_id", objectId).and().eq("id", id);
                if (queryBuilder.countOf() > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void clear() {
        try {
            // Empties the whole Recommend table, covering every object, inside a transaction.
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    TableUtils.clearTable(getConnectionSource(), Recommend.class);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述: 相关推荐是否存在
     *
     * @param object_id
     * @param recommendId
     * @return 相关推荐对象，如果不存在则返回null
     */
    public Recommend check(String object_id, String recommendId) {
        // Matches the same way as checkRecommendExists but returns the first row itself, and it
        // does not check the ids for blanks first.
        Recommend recommend = null;
        try {
            QueryBuilder<Recommend, Integer> queryBuilder = queryBuilder();
            Where<Recommend, Integer> where = queryBuilder.where();
            recommend = where.eq("id", recommendId).and().eq("_object_id", object_id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return recommend;
    }

    /**
     * 根据某个对象id获取所有推荐对象信息
     *
     * @param object_id
     * @return
     */
    public List<Recommend> getRecommends(String object_id) {
        List<Recommend> recommends = null;
        try {
            // Returns all rows for the object: an empty list when none match, and null only when
            // an SQL error occurs.
            recommends = queryBuilder().where().eq("_object_id", object_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recommends;
    }

}
