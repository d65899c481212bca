/*
 * Maps one row of tbl_search_history to a search keyword, how often it was searched and a time
 * value, with setters that return the object so calls chain.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;

import java.io.Serializable;

/**
 * The table name is written out here and must stay equal to
 * ColumnHelper.SearchHistoryColum.TABLE_NAME, which names the same table.
 */
@DatabaseTable(tableName = "tbl_search_history")
public class SearchHistory extends BaseColumnBean implements Serializable {
    /** 搜索关键字 */
    @DatabaseField(columnName = ColumnHelper.SearchHistoryColum.SEARCH_TITLE)
    private String title;

    /** 搜索频次 */
    @DatabaseField(columnName = ColumnHelper.SearchHistoryColum.SEARCH_COUNT)
    private int count;

    /** 搜索时间 */
    @DatabaseField(columnName = ColumnHelper.SearchHistoryColum.SEARCH_TIME)
    private long time;


    public int getCount() {
        return count;
    }

    /**
     * Returns this, e.g. new SearchHistory().setTitle(k).setCount(1).
     */
    public SearchHistory setCount(int count) {
        this.count = count;
        return this;
    }

    public long getTime() {
        return time;
    }

    public SearchHistory setTime(long time) {
        this.time = time;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SearchHistory setTitle(String title) {
        this.title = title;
        return this;
    }

}
