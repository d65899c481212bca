/*
 * Stores and queries user messages, keyed by user ID and message ID. Adding goes through
 * addMessages, which runs a per-message upsert (createIfNoExistsByMsgId) inside callBatchTasks, so
 * a message that is added again updates the stored row instead of duplicating it. The reads page
 * through a user's messages newest first by _msgTime, optionally filtered by type. Separate update
 * builders change only the read flag or the detail content of matching rows.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.SimpleMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 消息数据表操作
 */
public class MessageDao extends BaseDao<SimpleMessage> {

	public MessageDao(ConnectionSource cs, Class<SimpleMessage> dataClass) throws SQLException {
		super(cs, dataClass);
	}

	/**
	 * @see 添加一条消息
	 */
	public void addMessage(final SimpleMessage message) {
		if (message != null) {
			// The single message is wrapped in a one-element list through an anonymous ArrayList
			// with an instance initialiser, so the one-message and many-message paths share the
			// same upsert logic.
			addMessages(new ArrayList<SimpleMessage>() {
				{
					add(message);
				}
			});
		}
	}

	/**
	 * @see 添加多条消息
	 */
	public void addMessages(final List<SimpleMessage> messageList) {
		// A null or empty list does nothing.
		if (ListUtil.isEmpty(messageList)) {
			return;
		}
		try {
			callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (SimpleMessage message : messageList) {
						// Each message is checked and then inserted or updated on its own. A
						// message with no user ID is silently skipped.
						createIfNoExistsByMsgId(message);
					}
					return null;
				}
			});

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param userId
	 * @param limit
	 * @return
	 * @see 从消息数据表中获取当前用户所有的消息
	 */
	public List<SimpleMessage> getMessages(String userId, long limit) {
		List<SimpleMessage> list = null;
		// A blank userId, or a query error, returns null rather than an empty list.
		if (!StringUtil.isBlank(userId)) {
			QueryBuilder<SimpleMessage, Integer> queryBuilder = queryBuilder();
			try {
				queryBuilder.where().eq("_userId", userId);
				list = queryBuilder.limit(limit).orderBy("_msgTime", false).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * @param userId
	 * @param limit
	 * @return
	 * @see 从消息数据表中获取当前用户所有的消息
	 */
	public List<SimpleMessage> getMessages(String userId, long offset, long limit) {
		List<SimpleMessage> list = null;
		if (!StringUtil.isBlank(userId)) {
			QueryBuilder<SimpleMessage, Integer> queryBuilder = queryBuilder();
			try {

				queryBuilder.where().eq("_userId", userId);
				// limit and offset page through the newest-first order. For example, offset 20 and
				// limit 10 return the 21st to 30th newest messages of the user.
				list = queryBuilder.limit(limit).offset(offset).orderBy("_msgTime", false).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * @param message
	 * @return
	 * @see 更新消息已读状态, 更新成功返回 true
	 */
	public boolean updateReadStatus(SimpleMessage message) {
		boolean update = false;
		if (message == null) {
			return update;
		}
		try {
			UpdateBuilder<SimpleMessage, Integer> updateBuilder = updateBuilder();
			// Rows are matched on _msgId alone, so every row with this message ID is updated,
			// whatever its user.
			updateBuilder.where().eq("_msgId", message.getId());
			// 设置更新参数
			updateBuilder.updateColumnValue("_msgIsRead", message.isReaded());
			int num = updateBuilder.update();
			// Returns true when at least one row was changed. It returns false for a null message,
			// for no match, or for an error.
			if (num > 0) {
				update = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return update;
	}

	/**
	 * @param userId
	 * @return
	 * @see 获取当前消息状态
	 */
	public boolean isReadStatus(String userId, String msgDetail) {
		boolean readStatus = false;

		if (!StringUtil.isBlank(userId)) {
			QueryBuilder<SimpleMessage, Integer> queryBuilder = queryBuilder();
			try {
				// A blank msgDetail gives false without querying. With several matches, only the
				// first row found decides the result.
				if (StringUtil.isNotBlank(msgDetail)) {
					SimpleMessage message = queryBuilder.where().eq("_userId", userId).and().eq("_msgDetail", msgDetail).queryForFirst();
					if (message != null && message.isReaded()) {
						readStatus = true;
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return readStatus;
	}

	/**
	 * @param userId
	 * @param msgType
	 * @param limit
	 * @return
	 * @see 从消息数据表中获取当前用户, 消息类型为 msgType 的所有消息
	 */
	public List<SimpleMessage> getMessages(String userId, long offset, long limit, int msgType) {
		List<SimpleMessage> list = null;
		if (!StringUtil.isBlank(userId)) {
			QueryBuilder<SimpleMessage, Integer> queryBuilder = queryBuilder();
			try {
				queryBuilder.where().eq("_userId", userId).and().eq("_msgType", msgType);
				list = queryBuilder.limit(limit).offset(offset).orderBy("_msgTime", false).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * @param userId
	 * @param url
	 * @param messageContent
	 * @return
	 * @see 更新一个消息
	 */
	public int updateMessageByUrl(String userId, String url, String messageContent) {
		// -1 marks a blank userId or a query error. Otherwise the number of rows updated is
		// returned, which is 0 when no message of the user has this detail URL.
		int update = -1;
		if (!StringUtil.isBlank(userId)) {
			UpdateBuilder<SimpleMessage, Integer> updateBuilder = updateBuilder();
			try {

				updateBuilder.where().eq("_userId", userId).and().eq("_msgDetail", url);
				// 设置更新参数
				updateBuilder.updateColumnValue("_msgDetailContent", messageContent);
				update = updateBuilder.update();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return update;
	}

	/**
	 * @param message
	 * @throws java.sql.SQLException
	 * @see 当消息不存在时添加, 已存在时更新
	 */
	private void createIfNoExistsByMsgId(final SimpleMessage message) throws SQLException {
		if (message != null && !StringUtil.isBlank(message.getUserId())) {
			final String userId = message.getUserId();
			SimpleMessage _message = null;
			// Looks for an existing row with the same user ID and message ID. Only the first row
			// returned is used.
			List<SimpleMessage> messageList = queryForFieldValues(new HashMap<String, Object>() {
				{
					put("_userId", userId);
					put("_msgId", message.getId());
				}
			});

			if (ListUtil.isEmpty(messageList)) {
				_message = null;
			} else {
				_message = messageList.get(0);
			}

			if (_message == null) {
				create(message);
			} else {
				// The found row's index is copied onto the incoming message, so the update is
				// written to the row that was found and not to a row named by the incoming
				// object's own index.
				message.setIndex(_message.getIndex());
				update(message);
			}
		}
	}

}
