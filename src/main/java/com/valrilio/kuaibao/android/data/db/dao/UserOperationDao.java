/*
 * Records each user's state for content objects: collect, like and read, and also comment and
 * unlike in the bulk update. Rows are identified by the pair "_user_id" and "_object_id". Most
 * writers first call check for that pair, then either change the found row in place or create a
 * new one with both ids set, so repeated calls reuse the same row. The update-builder methods
 * change only named columns on rows that match and never create rows. Most errors are printed and
 * turned into null, false or -1. The four-argument updateCollect and updateAction(String,
 * ObjectContent) let SQLException reach the caller.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import android.support.v4.util.ArrayMap;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.table.UserOperation;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UserOperationDao extends BaseDao<UserOperation> {
    public UserOperationDao(ConnectionSource connectionSource, Class<UserOperation> dataClass) throws SQLException {
        super(connectionSource, dataClass);

    }

    /**
     * For an existing row, only _has_collect changes. _collect_time is also written when
     * collectTime > 0 and hasCollect is 1, so un-collecting with 0 keeps the old time. A new row
     * follows the same rule. check swallows its own errors and returns null, so a failed lookup
     * leads to a create.
     */
    public void updateCollect(String userId, String objectId, int hasCollect, long collectTime) throws SQLException {
        UserOperation userOperation = check(userId, objectId);
        if (userOperation != null) {
            // 更新
            UpdateBuilder<UserOperation, Integer> updateBuilder = updateBuilder();
            updateBuilder.where().eq("_user_id", userId).and().eq("_object_id", objectId);
            updateBuilder.updateColumnValue("_has_collect", hasCollect);
            if (collectTime > 0 && hasCollect == 1) {
                updateBuilder.updateColumnValue("_collect_time", collectTime);
            }
            updateBuilder.update();
        } else {
            // 创建
            userOperation = new UserOperation();
            userOperation.setUserId(userId).setObjectId(objectId).setHasCollect(hasCollect);
            if (collectTime > 0 && hasCollect == 1) {
                userOperation.setCollectTime(collectTime);
            }
            create(userOperation);
        }
    }

    /**
     * Goes through updateAction and returns the saved row, or null. The four-argument form returns
     * nothing and throws instead.
     */
    public UserOperation updateCollect(String userId, String objectId, int collectType) {
        return updateAction(userId, objectId, "_has_collect", collectType);
    }

    public UserOperation updateLike(String userId, String objectId, int likeType) {
        return updateAction(userId, objectId, "_has_like", likeType);
    }

    /**
     * A blank userId returns null without touching the database. Any exception from the lookup,
     * create or update also returns null. type must be one of the column names handled by
     * wrapUserOperation; any other string still saves the row but sets no flag.
     */
    private UserOperation updateAction(String userId, String objectId, String type,
            int typeValue) {
        UserOperation userOperation = null;
        try {
            if (StringUtil.isBlank(userId)) {
                return userOperation;
            }
            userOperation = check(userId, objectId);
            if (userOperation != null) {
                // 更新
                wrapUserOperation(userOperation, type, typeValue);
                update(userOperation);
            } else {
                // 创建
                userOperation = new UserOperation();
                userOperation.setUserId(userId).setObjectId(objectId);
                wrapUserOperation(userOperation, type, typeValue);
                create(userOperation);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            userOperation = null;
        }
        return userOperation;
    }

    /**
     * Returns true only when the update or create reports at least one changed row. A blank userId
     * or any exception gives false.
     */
    public boolean updateReadStatus(String userId, String objectId) {
        boolean result = false;
        if (!StringUtil.isBlank(userId)) {
            try {
                UserOperation userOperation = check(userId, objectId);
                if (userOperation != null) {
                    // 更新
                    userOperation.setReadStatus(1);
                    int i = update(userOperation);
                    if (i > 0) {
                        result = true;
                    }
                } else {
                    // 创建
                    userOperation = new UserOperation();
                    userOperation.setUserId(userId).setObjectId(objectId).setReadStatus(1);
                    int i = create(userOperation);
                    if (i > 0) {
                        result = true;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Queries directly instead of calling check, so objectId is not checked for blank. Returns
     * true only when a matching row exists and its readStatus is 1.
     */
    public boolean isReadStatus(String userId, String objectId) {
        boolean result = false;
        if (!StringUtil.isEmpty(userId)) {
            try {
                UserOperation userOperation = queryBuilder().where().eq("_user_id", userId).and().eq("_object_id", objectId).queryForFirst();
                if (userOperation != null && userOperation.getReadStatus() == 1) {
                    result = true;
                }
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A limit of -1 means no limit, and offset is applied only when a limit is set, so an offset
     * without a limit is ignored. For example, (uid, 20, 10) gives rows 21 to 30 in descending _id
     * order. The map is keyed by objectId, so a later row with the same objectId replaces an
     * earlier one. The result is an empty map when there are no rows and null on failure.
     */
    public ArrayMap<String, UserOperation> getUserOperations(String userId, long offset, long limit) {
        ArrayMap<String, UserOperation> userOperationMap = null;
        QueryBuilder<UserOperation, Integer> qb = queryBuilder();
        Where<UserOperation, Integer> where = qb.where();
        userOperationMap = new ArrayMap<String, UserOperation>();
        try {
            where.eq("_user_id", userId);
            if (-1 != limit) {
                qb.limit(limit);
                if (-1 != offset) {
                    qb.offset(offset);
                }
            }
            qb.orderBy("_id", false);
            // The iterator holds a database cursor, so it is closed in finally even when reading a
            // row throws.
            CloseableIterator<UserOperation> itr = qb.iterator();
            try {
                while (itr.hasNext()) {
                    UserOperation userOperation = itr.next();
                    userOperationMap.put(userOperation.getObjectId(), userOperation);
                }
            } finally {
                itr.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            userOperationMap = null;
        }
        return userOperationMap;
    }

    /**
     * Returns all of the user's rows, with no paging.
     */
    public ArrayMap<String, UserOperation> getUserOperations(String userId) {
        return getUserOperations(userId, -1, -1);
    }

    /**
     * 根据userId和objectId查询操作记录
     *
     * @param userId
     * @param objectId
     *
     * @return
     */
    public UserOperation check(String userId, String objectId) {
        UserOperation userOperation = null;
        // A blank id returns null. Query errors are swallowed and also return null, so callers
        // cannot tell a missing row from a failed query.
        if (!StringUtil.isBlank(objectId) && !StringUtil.isBlank(userId)) {
            QueryBuilder<UserOperation, Integer> qb = queryBuilder();
            try {
                qb.where().eq("_user_id", userId).and().eq("_object_id", objectId);
                userOperation = qb.queryForFirst();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userOperation;
    }

    /**
     * The ids are not checked for blank. Returns the number of deleted rows, or -1 when the delete
     * fails.
     */
    public int delete(String userId, String objectId) {
        int result = -1;
        DeleteBuilder<UserOperation, Integer> deleteBuilder = deleteBuilder();
        try {
            deleteBuilder.where().eq("_user_id", userId).and().eq("_object_id", objectId);
            result = deleteBuilder.delete();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 批量更新收藏状态
     *
     * @param objectIds
     * @param isCollect
     */
    public void updateCollect(final String userId, final List<String> objectIds, final boolean isCollect) {
        try {
            // All the per-object updates run in one transaction, so a failure rolls back the ones
            // already done and is then printed. Only existing rows change; none are created. The
            // flag is written as byte 1 or 0.
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    UpdateBuilder<UserOperation, Integer> updateBuilder = updateBuilder();
                    for (String objectId : objectIds) {
                        // The same builder is reused on each pass. Calling where() again sets the
                        // condition for the current objectId.
                        updateBuilder.where().eq("_object_id", objectId).and().eq("_user_id", userId);
                        updateBuilder.updateColumnValue("_has_collect", isCollect ? (byte) 1 : (byte) 0);
                        updateBuilder.update();
                    }
                    return null;
                }
            });
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新一个操作对象
     *
     * @param content
     *
     * @throws SQLException
     */
    public void updateAction(String userId, ObjectContent content) throws SQLException {
        // Overwrites four flag columns from content on the row for this user and content id.
        // Nothing is created when no row matches.
        UpdateBuilder<UserOperation, Integer> updateBuilder = updateBuilder();
        updateBuilder.where().eq("_user_id", userId).and().eq("_object_id", content.getId());
        updateBuilder.updateColumnValue("_has_collect", content.getHasCollect());
        updateBuilder.updateColumnValue("_has_like", content.getHasLike());
        updateBuilder.updateColumnValue("_has_comment", content.getHasComment());
        updateBuilder.updateColumnValue("_has_unlike", content.getHasUnlike());
        updateBuilder.update();
    }

    /**
     * Maps a column name to its setter. Any name other than these two leaves the operation
     * unchanged.
     */
    private void wrapUserOperation(UserOperation userOperation, String type, int typeValue) {
        switch (type) {
            case "_has_collect":
                userOperation.setHasCollect(typeValue);
                break;
            case "_has_like":
                userOperation.setHasLike(typeValue);
                break;
        }
    }
}
