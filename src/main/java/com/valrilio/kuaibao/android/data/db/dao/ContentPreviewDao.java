/*
 * Looks up and deletes content preview rows by their _object_id column. check returns the first
 * matching row, or null when there is none or the query fails. deleteByObjectId removes every
 * matching row and passes SQLException to the caller.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;

import java.sql.SQLException;

/**
 * 内容预览表操作类
 */
public class ContentPreviewDao extends BaseDao<ContentPreview> {

	private ImageDao mImageDao;

	public ContentPreviewDao(ConnectionSource connectionSource, Class<ContentPreview> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 判断内容预览表是否有这条数据。
	 * 
	 * @param objectId
	 * @return
	 */
	public ContentPreview check(String objectId) {

		ContentPreview contentPreview = null;
		try {
			QueryBuilder<ContentPreview, Integer> qb = queryBuilder();
			qb.where().eq("_object_id", objectId);
			contentPreview = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return contentPreview;
	}

	public void deleteByObjectId(String objectId) throws SQLException {
		DeleteBuilder<ContentPreview, Integer> db = deleteBuilder();
		db.where().eq("_object_id", objectId);
		db.delete();
	}
}
