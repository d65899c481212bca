/*
 * Keeps the current hot search words in tbl_hotkey. replaceAll clears the table and writes the new
 * words in one transaction. getAllHotKey reads the _hotkey_tag column back as plain strings
 * through a raw query.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.HotKey;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 热词表操作类
 */
public class HotKeyDao extends BaseDao<HotKey> {

	public HotKeyDao(ConnectionSource connectionSource, Class<HotKey> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * 清空热词表并写入新的热词。
	 * 
	 * @param hotkeys
	 */
	public void replaceAll(final List<String> hotkeys) {

		// A null or empty list returns early and keeps the old words.
		if (ListUtil.isEmpty(hotkeys)) {
			return;
		}

		try {
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {

					TableUtils.clearTable(getConnectionSource(), HotKey.class);
					for (String item : hotkeys) {
						// Blank entries are skipped, while each duplicate word gets its own row.
						if (StringUtil.isNotBlank(item)) {
							HotKey hot = new HotKey();
							hot.setHotkeyTag(item);
							create(hot);
						}
					}

					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取所有热词
	 * 
	 * @return
	 */
	public List<String> getAllHotKey() {
		List<String> hotkeys = null;
		try {
			GenericRawResults<String> rawResults = queryRaw("select _hotkey_tag from tbl_hotkey", new RawRowMapper<String>() {
				@Override
				public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					// Column 0 is _hotkey_tag, the only column the query selects.
					return resultColumns[0];
				}
			});

			// On a SQLException the method returns null rather than an empty list.
			hotkeys = rawResults.getResults();
			rawResults.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return hotkeys;
	}

}
