/*
 * Keeps one row of sync markers per user: message and feedback publish times, a collect max time
 * and a channel list md5. The update type string names the column to touch. addOrUpdatePublishTime
 * creates the user's row when getPublishTime finds none, and otherwise writes only the named
 * column. updateToNull sets the named column to an empty string. Errors are printed rather than
 * thrown.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.PublishTime;

import java.sql.SQLException;

public class PublishTimeDao extends BaseDao<PublishTime>{

    public PublishTimeDao(ConnectionSource connectionSource, Class<PublishTime> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 描述：重置为空
     *
     * @param updateType 更新类型
     * @param userId
     */
    public void updateToNull(String updateType, String userId) {
        // Does nothing when the user has no row yet, including for a blank user id, because
        // getPublishTime returns null in those cases.
        PublishTime tempPublishTime = getPublishTime(userId);
        if (null != tempPublishTime) {
            UpdateBuilder<PublishTime, Integer> updateBuilder = updateBuilder();
            try {
                updateBuilder.where().eq("_userId", userId);

                // The type must equal a column name exactly. The chosen column is set to an empty
                // string, not SQL NULL, and a type matching none of the four columns sets no
                // column.
                if ("_message_publishTime".equals(updateType)) {
                    updateBuilder.updateColumnValue("_message_publishTime", "");
                } else if ("_feedback_publishTime".equals(updateType)) {
                    updateBuilder.updateColumnValue("_feedback_publishTime", "");
                } else if ("_mycollect_max_time".equals(updateType)) {
                    updateBuilder.updateColumnValue("_mycollect_max_time", "");
                } else if ("channel_list_md5".equals(updateType)) {
                    updateBuilder.updateColumnValue("channel_list_md5", "");
                }
                updateBuilder.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 描述: 添加更新时间
     *
     * @param updateType
     * @param publishTime
     */
    public void addOrUpdatePublishTime(String updateType, PublishTime publishTime) {
        // When no row exists, the whole object is inserted with every field it carries. When a row
        // exists, only the column named by updateType is copied from publishTime. For example,
        // "_feedback_publishTime" writes only getFeedbackPublishTime and leaves the stored message
        // time as it was.
        if (null != publishTime) {
            try {
                //获取
                PublishTime tempPublishTime = getPublishTime(publishTime.getUserId());
                if (null == tempPublishTime) {
                    //添加
                    create(publishTime);
                } else {
                    // The stored index is copied onto the caller's object so that object matches
                    // the database row. The update itself is still matched by _userId.
                    publishTime.setIndex(tempPublishTime.getIndex());
                    UpdateBuilder<PublishTime, Integer> updateBuilder = updateBuilder();
                    updateBuilder.where().eq("_userId", publishTime.getUserId());

                    if ("_message_publishTime".equals(updateType)) {
                        updateBuilder.updateColumnValue("_message_publishTime", publishTime.getMessagePublishTime());
                    } else if ("_feedback_publishTime".equals(updateType)) {
                        updateBuilder.updateColumnValue("_feedback_publishTime", publishTime.getFeedbackPublishTime());
                    } else if ("_mycollect_max_time".equals(updateType)) {
                        updateBuilder.updateColumnValue("_mycollect_max_time", publishTime.getMyCollectMaxTime());
                    } else if ("channel_list_md5".equals(updateType)) {
                        updateBuilder.updateColumnValue("channel_list_md5", publishTime.getChannelListMd5());
                    }

                    updateBuilder.update();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 描述:获取最新更新时间
     *
     * @param userId
     * @return
     */
    public PublishTime getPublishTime(String userId) {
        // Returns the first row for the user, or null for a blank id, for no row, or for an SQL
        // error.
        PublishTime publishTime = null;
        if (StringUtil.isBlank(userId)) {
            publishTime = null;
        } else {
            try {
                QueryBuilder<PublishTime, Integer> queryBuilder = this.queryBuilder();
                queryBuilder.where().eq("_userId", userId);

                publishTime = queryBuilder.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return publishTime;
    }

    /**
     * 描述：删除该用户的更新时间
     *
     * @param userId
     */
    public void deletePublishTime(String userId) {
        // Removes every row for the user; a blank id is ignored.
        if (!StringUtil.isBlank(userId)) {
            DeleteBuilder<PublishTime, Integer> deleteBuilder = this.deleteBuilder();
            try {
                deleteBuilder.where().eq("_userId", userId);
                deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
