/*
 * Stores one user's actions on one content object as a row of tbl_user_operation: collect, like,
 * unlike and comment flags, a read status and a collect time. The object id column is indexed, and
 * by its field comment each flag holds 0 or 1. Setters return the instance so several fields can
 * be set in one chain. Equality and hashing use only objectId.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;

/**
 * The table name comes from ColumnHelper, so changing it there changes the table this class maps
 * to.
 */
@DatabaseTable(tableName = ColumnHelper.UserOperationColumn.TABLE_NAME)
public class UserOperation extends BaseColumnBean {
    /** 序列化实体类的关键字变量 */
    private static final long serialVersionUID = -878071105936349384L;

    /** 内容ID */
    @DatabaseField(columnName = ColumnHelper.UserOperationColumn.OBJECT_ID, index = true)
    private String objectId;

    /** 是否收藏 0:未收藏 1:已收藏 */
    @DatabaseField(columnName = ColumnHelper.UserOperationColumn.HAS_COLLECT)
    private int hasCollect;
    /** 是否点赞 0:未点赞 1:已点赞 */
    @DatabaseField(columnName = ColumnHelper.UserOperationColumn.HAS_LIKE)
    private int hasLike;
    /** 是否踩 0:未踩 1:已踩 */
    @DatabaseField(columnName = ColumnHelper.UserOperationColumn.HAS_UNLIKE)
    protected int hasUnlike;
    /** 是否评论 0:未评论 1:已评论 */
    @DatabaseField(columnName = ColumnHelper.UserOperationColumn.HAS_COMMENT)
    protected int hasComment;
    /** 用来对应 用户ID */
    @DatabaseField(columnName = ColumnHelper.UserOperationColumn.USER_ID)
    private String userId;
    /** 内容阅读状态 */
    @DatabaseField(columnName = ColumnHelper.UserOperationColumn.OBJECT_READ_STATUS)
    private int readStatus;

    /** 内容用户收藏时间 */
    @DatabaseField(columnName = ColumnHelper.UserOperationColumn.COLLECT_TIME)
    private long collectTime;

    public String getObjectId() {
        return objectId;
    }

    public UserOperation setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public int getHasCollect() {
        return hasCollect;
    }

    /**
     * By the field comment, 0 means not collected and 1 collected; any other int is stored as
     * given.
     */
    public UserOperation setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
        return this;
    }

    public int getHasLike() {
        return hasLike;
    }

    public UserOperation setHasLike(int hasLike) {
        this.hasLike = hasLike;
        return this;
    }

    public int getHasUnlike() {
        return hasUnlike;
    }

    public UserOperation setHasUnlike(int hasUnlike) {
        this.hasUnlike = hasUnlike;
        return this;
    }

    public int getHasComment() {
        return hasComment;
    }

    public UserOperation setHasComment(int hasComment) {
        this.hasComment = hasComment;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public UserOperation setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public UserOperation setReadStatus(int readStatus) {
        this.readStatus = readStatus;
        return this;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public UserOperation setCollectTime(long collectTime) {
        this.collectTime = collectTime;
        return this;
    }

    /**
     * Two records are equal when both objectIds are equal or both null; userId and the flags are
     * ignored, so two users' rows for the same object compare equal and only one of them survives
     * in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass never equals a plain
        // UserOperation.
        if (o == null || getClass() != o.getClass()) return false;

        UserOperation that = (UserOperation) o;

        return objectId != null ? objectId.equals(that.objectId) : that.objectId == null;

    }

    /**
     * Kept consistent with equals by hashing only objectId; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return objectId != null ? objectId.hashCode() : 0;
    }
}
