/*
 * Keeps red-point records for recommended channels, looked up by channel ID. addInfo creates or
 * updates a record through getInfo, and skips the write when the stored channel name already
 * matches. getInfos lists all records, while deleteInfo, deleteInfoById and clear remove them.
 * Every method catches SQLException and prints it, so failures show only as null results or
 * skipped writes.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.table.ChannelRedPoint;

import java.sql.SQLException;
import java.util.List;

/*********************************
 * 频道推荐红点信息
 */
public class ChannelRedPointDao extends BaseDao {

    public ChannelRedPointDao(ConnectionSource connectionSource, Class dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 添加频道推荐红点信息
     *
     * @param info
     */
    public void addInfo(ChannelRedPoint info) {
        if (info != null) {
            try {
                ChannelRedPoint cInfo = getInfo(info.getChannelId());
                if (cInfo == null) {
                    create(info);
                } else {
                    // A matching channel name means nothing is written. Only a changed name leads
                    // to an update.
                    if (info.getChannelName().equals(cInfo.getChannelName())) return;
                    // The incoming object is updated as given; nothing from the stored record is
                    // copied onto it first.
                    update(info);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取频道推荐红点里的记录
     *
     * @param channelId
     * @return
     */
    public ChannelRedPoint getInfo(String channelId) {
        ChannelRedPoint crp = null;
        // A blank channel ID returns null without querying.
        if (!StringUtil.isBlank(channelId)) {
            List<ChannelRedPoint> list = null;
            try {
                QueryBuilder<ChannelRedPoint, Integer> qb = queryBuilder();
                Where<ChannelRedPoint, Integer> where = qb.where();
                where.eq("channel_id", channelId);
                list = qb.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (ListUtil.isNotEmpty(list)) {
                // When several rows share the channel ID, only the first is returned.
                crp = list.get(0);
            }
        }

        return crp;
    }

    /**
     * 获取全部频道推荐红点记录
     *
     * @return
     */
    public List<ChannelRedPoint> getInfos() {
        List<ChannelRedPoint> crps = null;
        try {
            // Stays null if the query fails.
            crps = queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return crps;
    }

    /**
     * 删除频道推荐红点记录
     *
     * @param crp
     */
    public void deleteInfo(ChannelRedPoint crp) {
        if (crp != null) {
            try {
                delete(crp);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除频道推荐红点缓存
     *
     * @param channelId
     */
    public void deleteInfoById(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            try {
                DeleteBuilder<ChannelRedPoint, Integer> deleteBuilder = deleteBuilder();
                // Deletes every row with this channel ID in one statement, without loading them
                // first.
                deleteBuilder.where().eq("channel_id", channelId);
                deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空频道推荐红点信息
     */
    public void clear() {
        // Loads all records and deletes them as a list. A failed read (null) or an empty table
        // deletes nothing.
        List<ChannelRedPoint> list = getInfos();
        if (list == null) return;
        try {
            if (list.size() > 0)
                delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
