/*
 * Stores ContentPreview's columns in table tbl_mycollect, adding nothing of its own.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tbl_mycollect")
public class MyCollectContent extends ContentPreview {

    private static final long serialVersionUID = 1L;

}
