/*
 * Records one logged action both as a row of tbl_log_event and as a fastjson object, and the two
 * forms hold different fields. createTime and expandParamsStr are columns but are left out of JSON
 * output, while the expandParams map is written to JSON but is not a column. Every setter except
 * setExpandParamsStr returns this for chaining.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Map;

@DatabaseTable(tableName = "tbl_log_event")
public class LogEvent extends BaseColumnBean {
    @DatabaseField(columnName = "_uid")
    private String uid;

    @DatabaseField(columnName = "_name")
    private String name;

    @DatabaseField(columnName = "_objectId")
    private String objectId;

    @DatabaseField(columnName = "_action")
    private String action;

    @DatabaseField(columnName = "_actionTime")
    private long actionTime;

    /**
     * serialize = false keeps this out of JSON output; it is still stored in the _createTime
     * column.
     */
    @JSONField(serialize = false,name = "createTime")
    @DatabaseField(columnName = "_createTime")
    private long createTime;

    /**
     * Not a column, so an event read back from the table has a null map, and only expandParamsStr
     * survives there. Neither setter updates the other, so the map and the string must each be
     * filled on their own.
     */
    private Map<String, String> expandParams;

    @JSONField(serialize = false,name = "expandParamsStr")
    @DatabaseField(columnName = "_expand_params")
    private String expandParamsStr;

    public String getUid() {
        return uid;
    }

    public LogEvent setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getName() {
        return name;
    }

    public LogEvent setName(String name) {
        this.name = name;
        return this;
    }

    public String getObjectId() {
        return objectId;
    }

    public LogEvent setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public String getAction() {
        return action;
    }

    public LogEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public long getActionTime() {
        return actionTime;
    }

    public LogEvent setActionTime(long actionTime) {
        this.actionTime = actionTime;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public LogEvent setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Map<String, String> getExpandParams() {
        return expandParams;
    }

    public LogEvent setExpandParams(Map<String, String> expandParams) {
        this.expandParams = expandParams;
        return this;
    }

    public String getExpandParamsStr() {
        return expandParamsStr;
    }

    public void setExpandParamsStr(String expandParamsStr) {
        this.expandParamsStr = expandParamsStr;
    }

    /**
     * Lists every field, including the two left out of JSON, so a log line shows both the stored
     * and the sent values.
     */
    @Override
    public String toString() {
        return "LogEvent{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", objectId='" + objectId + '\'' +
                ", action='" + action + '\'' +
                ", actionTime=" + actionTime +
                ", createTime=" + createTime +
                ", expandParams=" + expandParams +
                ", expandParamsStr='" + expandParamsStr + '\'' +
                '}';
    }
}
