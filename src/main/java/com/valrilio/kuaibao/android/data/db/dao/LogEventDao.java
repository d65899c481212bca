/*
 * Keeps analytics log events in a local table: events are added one by one or in a transaction,
 * read back newest first, counted and then deleted by their index. Before each insert, the
 * expandParams map is flattened to a JSON string. getLogEvents rebuilds the map from that string
 * with a raw SQL query and a hand-written row mapper. Read errors give null or a count of 0 rather
 * than an exception.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.data.bean.LogEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LogEventDao extends BaseDao<LogEvent> {

	public LogEventDao(ConnectionSource cs, Class<LogEvent> dataClass) throws SQLException {
		super(cs, dataClass);
	}

	/**
	 * @Title: addLogEvent
	 * @Description: 添加一个LogEvent
	 * @param logEvent
	 */
	public void addLogEvent(LogEvent logEvent) {
		LogUtil.d("------> LogEventDao addLogEvent ");
		if (logEvent != null) {
			try {
				// Only a non-empty map is serialised. With a null or empty map, expandParamsStr is
				// left as it was on the object.
				if (logEvent.getExpandParams() != null && logEvent.getExpandParams().size() > 0) {
					logEvent.setExpandParamsStr(JSON.toJSONString(logEvent.getExpandParams()));
				}
				create(logEvent);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Title: addLogEvents
	 * @Description: 添加多个LogEvent
	 * @param logEvents
	 */
	public void addLogEvents(final List<LogEvent> logEvents) {
		LogUtil.d("------> LogEventDao addLogEvents ");

		if (ListUtil.isEmpty(logEvents)) {
			return;
		}

		try {

			// All the events of the batch are inserted within one transaction call. Any exception,
			// not only SQLException, is caught and logged with its message.
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (LogEvent logEvent : logEvents) {
						if (logEvent.getExpandParams() != null && logEvent.getExpandParams().size() > 0) {
							logEvent.setExpandParamsStr(JSON.toJSONString(logEvent.getExpandParams()));
						}
						create(logEvent);
					}
					return null;
				}
			});
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * @Title: deleteLogEvents
	 * @Description: 删除多个LogEvent
	 * @param logEvents
	 */
	public void deleteLogEvents(final List<LogEvent> logEvents) {
		LogUtil.d("------> LogEventDao deleteLogEvents ");
		if (ListUtil.isEmpty(logEvents)) {
			return;
		}
		try {
			callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					List<Integer> ids = new ArrayList<Integer>();
					for (LogEvent logEvent : logEvents) {
						// Events are deleted by their index, so the passed objects need the index
						// that was set when they were read back, for example by getLogEvents.
						ids.add(logEvent.getIndex());
					}

					deleteIds(ids);
					return null;
				}
			});

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: getLogEvents
	 * @Description: 按行为时间倒序获取事件日志列表
	 * @param limit
	 * @return
	 */
	public List<LogEvent> getLogEvents(long limit) {
		LogUtil.d("------> LogEventDao getLogEvents count: " + limit);
		List<LogEvent> list = null;

		try {
			StringBuilder sb = new StringBuilder(128);
			// The column order here fixes the positions that mapRow reads: 0 is _id, 1 is _uid,
			// and so on up to 7, which is _expand_params. Adding or reordering a column means
			// changing both places.
			sb.append("select ").append("_id").append(" , ")

			.append("_uid").append(" , ")

			.append("_name").append(" , ")

			.append("_objectId").append(" , ")

			.append("_action").append(" , ")

			.append("_actionTime").append(" , ")

			.append("_createTime").append(" , ")

			.append("_expand_params").append(" from ").append("tbl_log_event").append(" order by ")

			.append("_actionTime").append(" desc ")

			.append(" limit ").append(limit);

			String statement = sb.toString();
			LogUtil.d("query statement sql: " + statement);
			GenericRawResults<LogEvent> rawResults = queryRaw(statement, new RawRowMapper<LogEvent>() {
				@Override
				public LogEvent mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					LogEvent simpleFeed = new LogEvent();
					simpleFeed.setIndex(Integer.parseInt(resultColumns[0]));
					simpleFeed.setUid(resultColumns[1]);
					simpleFeed.setName(resultColumns[2]);
					simpleFeed.setObjectId(resultColumns[3]);
					simpleFeed.setAction(resultColumns[4]);
					// Empty or null time columns are skipped, so the LogEvent keeps its default
					// time instead of failing on Long.parseLong.
					if (!TextUtils.isEmpty(resultColumns[5])) {
						simpleFeed.setActionTime(Long.parseLong(resultColumns[5]));
					}
					if (!TextUtils.isEmpty(resultColumns[6])) {
						simpleFeed.setCreateTime(Long.parseLong(resultColumns[6]));
					}
					if (!TextUtils.isEmpty(resultColumns[7])) {
						@SuppressWarnings("unchecked")
						Map<String, String> expandParams = (Map<String, String>) JSON.parse(resultColumns[7]);
						simpleFeed.setExpandParams(expandParams);
					}
					return simpleFeed;
				}
			});

			list = rawResults.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Returns null if the query throws. Otherwise it returns the list of mapped rows, which
		// may be empty.
		return list;
	}

	/**
	 * @Title: getLogEventsCount
	 * @Description: 获取本地保存的事件日志条数
	 * @return
	 */
	public long getLogEventsCount() {
		long count = 0;
		try {
			// The count covers every stored event. On error, 0 is returned, which looks the same
			// as an empty table.
			count = countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}

}
