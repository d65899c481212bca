/*
 * Holds the list of cleared channel IDs, one row per ID. save replaces the whole table with a new
 * list inside a transaction. deleteByChannelId removes one ID when that channel is subscribed
 * again. hasClearChannel tests membership by counting matching rows.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.ClearChannelBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ClearChannelDao extends BaseDao<ClearChannelBean> {

	public ClearChannelDao(ConnectionSource connectionSource, Class<ClearChannelBean> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 保存清除频道列表。
	 * 
	 * @param channels
	 */
	public void save(final List<String> channels) {
		// A null or empty list returns early and leaves the stored list untouched, so save cannot
		// empty the table.
		if (ListUtil.isEmpty(channels)) {
			return;
		}

		try {
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {

					// The table is cleared inside the transaction, so a failure creating any row
					// rolls back to the previous list.
					TableUtils.clearTable(getConnectionSource(), ClearChannelBean.class);

					for (String channelId : channels) {
						create(new ClearChannelBean().setChannelId(channelId));
					}

					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			// Unlike the other methods here, save hands the failure to the caller as a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据频道ID删除清除频道列表中对应的频道数据
	 * 当重新订阅某个频道时，需要根据频道ID删除清除频道列表中对应的频道数据
	 * 
	 * @param channelId 频道ID
	 */
	public void deleteByChannelId(final String channelId) {
		if (StringUtil.isBlank(channelId)) {
			return;
		}

		try {
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					// This inner catch handles the SQLException inside the call, so the
					// transaction still commits and no error reaches the caller.
					try {
						int result = 0;
						DeleteBuilder<ClearChannelBean, Integer> db = deleteBuilder();
						db.where().eq("channel_id", channelId);
						result = db.delete();
						// Logs only when at least one row was removed.
						if (result > 0) {
							LogUtil.d("------> 删除频道ID[" + channelId + "]成功");
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断频道ID是否在清除频道列表中
	 * 
	 * @param channelId 频道ID
	 * @return true--表示在清除列表中，false--表示不在清除列表
	 */
	public boolean hasClearChannel(String channelId) {
		if (StringUtil.isBlank(channelId)) {
			return false;
		}

		boolean result = false;
		try {
			QueryBuilder<ClearChannelBean, Integer> qb = queryBuilder();
			Where<ClearChannelBean, Integer> where = qb.where();
			where.eq("channel_id", channelId);
			long count = qb.countOf();
			// Any positive count means present, so duplicate rows for one ID make no difference.
			if (count > 0) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
