/*
 * Generic ORMLite DAO keyed by Integer, which matches the int generated "_id" of BaseColumnBean.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class BaseDao<T> extends BaseDaoImpl<T, Integer> {

	/**
	 * Passes the SQLException from BaseDaoImpl's constructor on to the caller.
	 */
	public BaseDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
}
