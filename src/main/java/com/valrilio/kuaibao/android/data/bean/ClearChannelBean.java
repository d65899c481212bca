/*
 * ORMLite row in the table named by ColumnHelper.ClearChannelColumn. It holds only a channel id,
 * and the generated row index comes from BaseColumnBean.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;

@DatabaseTable(tableName = ColumnHelper.ClearChannelColumn.TABLE_NAME)
public class ClearChannelBean extends BaseColumnBean {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = ColumnHelper.ClearChannelColumn.CHANNEL_ID)
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns this, so a bean can be created and filled in one expression, such as new
     * ClearChannelBean().setChannelId(id).
     */
    public ClearChannelBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }
}
