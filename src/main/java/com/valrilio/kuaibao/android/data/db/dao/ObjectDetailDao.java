/*
 * Reads, updates and deletes content detail rows located by their _object_id column, and lets
 * SQLException reach the caller.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;

import java.sql.SQLException;

public class ObjectDetailDao extends BaseDao<ObjectContent> {
    public ObjectDetailDao(ConnectionSource connectionSource, Class<ObjectContent> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public ObjectContent check(String oid) throws SQLException {
        // Returns the first row with this object id, or null when none is stored.
        return queryBuilder().where().eq("_object_id", oid).queryForFirst();
    }

    /**
     * Rewrites only the _body column of every row with this object id and returns how many rows
     * changed. A result of 0 means no row exists yet, so the body is not stored.
     */
    public int updateBody(String obejctId, String body) throws SQLException {
        UpdateBuilder<ObjectContent, Integer> updateBuilder = updateBuilder();
        updateBuilder.where().eq("_object_id", obejctId);
        updateBuilder.updateColumnValue("_body", body);
        return updateBuilder.update();
    }

    /**
     * Returns the number of rows removed.
     */
    public int delete(String obejctId) throws SQLException {
        DeleteBuilder<ObjectContent, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("_object_id", obejctId);
        return deleteBuilder.delete();
    }

}
