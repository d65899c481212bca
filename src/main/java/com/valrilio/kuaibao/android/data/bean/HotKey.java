/*
 * Stores one hot-key tag string per row of table tbl_hotkey through ORMLite, in column
 * _hotkey_tag.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tbl_hotkey")
public class HotKey extends BaseColumnBean {
    private static final long serialVersionUID = 5852546859398614029L;
    @DatabaseField(columnName = "_hotkey_tag")
    private String hotkeyTag;

    public String getHotkeyTag() {
        return hotkeyTag;
    }

    public void setHotkeyTag(String hotkeyTag) {
        this.hotkeyTag = hotkeyTag;
    }
}
