/*
 * Keeps a history of search titles in the "_search_title" column through the ORMLite-backed base
 * DAO. addSearchContent uses getSearchContent to find a stored row with the same title, then
 * either inserts the new entry or rewrites the stored row with a higher count. clear loads every
 * row through getSearchHistorys and deletes them in one call. Apart from the constructor, each
 * method catches SQLException and prints it, so a failure shows up only as a null result or a call
 * that does nothing.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.table.SearchHistory;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao extends BaseDao {
    public SearchHistoryDao(ConnectionSource connectionSource, Class dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Inserts or updates by title. A new title is created as given. For a known title, the stored
     * index is copied so that update rewrites that row, and count becomes the stored count plus
     * one. For example, a stored count of 3 is saved as 4, and the caller's own count is ignored.
     */
    public void addSearchContent(SearchHistory info) {
        if (info != null) {
            try {
                SearchHistory cInfo = getSearchContent(info.getTitle());
                if (cInfo == null) {
                    create(info);
                } else {
                    info.setIndex(cInfo.getIndex());
                    info.setCount(cInfo.getCount() + 1);
                    update(info);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first row whose title matches exactly. It returns null for a blank title, when
     * nothing matches, or when the query fails.
     */
    public SearchHistory getSearchContent(String title) {
        SearchHistory content = null;
        if (!StringUtil.isBlank(title)) {
            List<SearchHistory> infos = null;
            try {
                QueryBuilder<SearchHistory, Integer> qb = queryBuilder();
                qb.where().eq("_search_title", title);
                infos = qb.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (ListUtil.isNotEmpty(infos)) {
                content = infos.get(0);
            }
        }
        return content;
    }

    /**
     * Returns null instead of a list when the query fails.
     */
    public List<SearchHistory> getSearchHistorys() {
        List<SearchHistory> searchHistorys = null;
        try {
            searchHistorys = queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return searchHistorys;
    }

    public void deleteSearchHistory(SearchHistory searchHistory) {
        if (searchHistory != null) {
            try {
                delete(searchHistory);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every row with this title, not just the first one. A null or empty title makes no
     * database call.
     */
    public void deleteSearchHistoryByTitle(String title) {
        try {
            if (!TextUtils.isEmpty(title)) {
                DeleteBuilder<SearchHistory, Integer> qb = deleteBuilder();
                qb.where().eq("_search_title", title);
                qb.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when loading fails, which gives null, or when the table is empty. Otherwise it
     * deletes all the loaded rows in one call.
     */
    public void clear() {
        List<SearchHistory> searchHistorys = getSearchHistorys();
        if (searchHistorys != null) {
            try {
                if (searchHistorys.size() > 0) {
                    delete(searchHistorys);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
