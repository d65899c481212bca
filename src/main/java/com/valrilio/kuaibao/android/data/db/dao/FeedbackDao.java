/*
 * Stores and reads feedback messages per user ID. addFeedbackMessage wraps one message in a list
 * for addFeedbackMsg, which fills in a missing user ID and writes each entry in a batch with
 * createIfNotExists. The read methods page through a user's messages by _msgTime, filter them by
 * _msgFlag, or test for a message ID. A missing user ID throws IllegalArgumentException everywhere
 * except checkMsgById, while database errors are printed rather than thrown.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.table.FeedbackMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 反馈消息表操作类
 */
public class FeedbackDao extends BaseDao<FeedbackMessage> {

    public FeedbackDao(ConnectionSource connectionSource, Class<FeedbackMessage> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public boolean addFeedbackMessage(final String userId, final FeedbackMessage mMsg) {
        if (StringUtil.isEmpty(userId)) {
            throw new IllegalArgumentException(" addFeedbackMessage miss userId");
        }
        // A null message is the only path that returns false.
        if (mMsg == null) return false;
        // The anonymous ArrayList's initializer stamps the user ID on the message and adds it as
        // the single entry.
        addFeedbackMsg(userId, new ArrayList<FeedbackMessage>() {
            {
                mMsg.setUserId(userId);
                add(mMsg);
            }
        });

        return true;
    }

    /**
     * 添加反馈消息
     *
     * @param feedbackMsgList
     */
    private void addFeedbackMsg(final String userId, final ArrayList<FeedbackMessage> feedbackMsgList) {
        if (StringUtil.isEmpty(userId)) {
            throw new IllegalArgumentException(" addFeedbackMsg miss userId");
        }
        if (ListUtil.isEmpty(feedbackMsgList)) return;
        try {
            // callBatchTasks runs all the creates as one batch.
            callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (FeedbackMessage FeedbackMsg : feedbackMsgList) {
                        if (StringUtil.isEmpty(FeedbackMsg.getUserId())) {
                            FeedbackMsg.setUserId(userId);
                        }
                        // createIfNotExists inserts only when no row with the message's id exists
                        // yet, so a message stored earlier is not duplicated.
                        createIfNotExists(FeedbackMsg);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页读取消息数据
     *
     * @return
     */
    public List<FeedbackMessage> getMessagesPage(String userId, long offset, long limit) {
        if (StringUtil.isEmpty(userId)) {
            throw new IllegalArgumentException(" getMessagesPage miss userId");
        }
        QueryBuilder<FeedbackMessage, Integer> builder = queryBuilder();
        List<FeedbackMessage> FeedbackMsgs = null;
        try {
            Where<FeedbackMessage, Integer> where1 = builder.where();
            where1.eq("_userId", userId);
            // Rows are taken newest first, so offset 20 with limit 10 gives the 21st to 30th
            // newest messages. Collections.sort then reorders that page by FeedbackMessage's own
            // ordering.
            FeedbackMsgs = builder.limit(Long.valueOf(limit)).offset(Long.valueOf(offset)).orderBy("_msgTime", false).query();
            Collections.sort(FeedbackMsgs);
        } catch (SQLException e) {
            e.printStackTrace();
            // Returns null on failure.
            FeedbackMsgs = null;
        }
        return FeedbackMsgs;
    }

    /**
     * 读取最近的消息数据
     *
     * @return
     */
    public List<FeedbackMessage> getMessages(String userId, long limit) {
        if (StringUtil.isEmpty(userId)) {
            throw new IllegalArgumentException(" getMessagesPage miss userId");
        }
        QueryBuilder<FeedbackMessage, Integer> builder = queryBuilder();
        List<FeedbackMessage> FeedbackMsgs = null;
        try {
            Where<FeedbackMessage, Integer> where1 = builder.where();
            where1.eq("_userId", userId);
            // Returns the newest limit messages, left in descending time order. Unlike the paged
            // read, they are not re-sorted.
            FeedbackMsgs = builder.limit(Long.valueOf(limit)).orderBy("_msgTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return FeedbackMsgs;
    }

    /**
     * 根据消息标记获取消息
     *
     * @return
     */
    public List<FeedbackMessage> findByObjectMSGFlag(String userId, int msgFlag) {
        if (StringUtil.isEmpty(userId)) {
            throw new IllegalArgumentException(" getMessagesPage miss userId");
        }
        try {
            QueryBuilder<FeedbackMessage, Integer> builder = queryBuilder();
            Where<FeedbackMessage, Integer> where2 = builder.where();
            where2.eq("_msgFlag", msgFlag).and().eq("_userId", userId);
            List<FeedbackMessage> FeedbackMsgs = builder.query();
            // An empty match returns null rather than an empty list.
            if (ListUtil.isNotEmpty(FeedbackMsgs))
                return FeedbackMsgs;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否存在
     *
     * @param mMsg
     * @return
     */
    public boolean checkMsgById(String userId, FeedbackMessage mMsg) {
        boolean result = false;
        QueryBuilder<FeedbackMessage, Integer> builder = queryBuilder();
        try {
            Where<FeedbackMessage, Integer> where3 = builder.where();
            // Compares the _msgId column with the message's getId value.
            where3.eq("_userId", userId).and().eq("_msgId", mMsg.getId());
            FeedbackMessage rank = builder.queryForFirst();
            if (rank != null)
                result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
