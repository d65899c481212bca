/*
 * ORMLite table bean for a user: each annotated field maps to a column named in
 * ColumnHelper.UserColumns, and the row id is the generated "_id" inherited from BaseColumnBean.
 * The two lists at the end carry no @DatabaseField, so they are held only in memory and are not
 * read from or written to the table.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;

import java.util.List;

/**
 * ORMLite takes the table name from ColumnHelper.UserColumns.TABLE_NAME, which must be a
 * compile-time constant to be used in an annotation.
 */
@DatabaseTable(tableName = ColumnHelper.UserColumns.TABLE_NAME)
public class User extends BaseColumnBean {

    private static final long serialVersionUID = 1L;

    /**
     * The user's identifier is a String in its own column, separate from the inherited integer
     * "_id". A BaseDao is keyed by Integer, so looking a user up by this value needs a query on
     * the USERID column, not queryForId.
     */
    @DatabaseField(columnName = ColumnHelper.UserColumns.USERID)
    private String id;
    @DatabaseField(columnName = ColumnHelper.UserColumns.USERNAME)
    private String userName;
    @DatabaseField(columnName = ColumnHelper.UserColumns.NICK)
    private String nickName;
    @DatabaseField(columnName = ColumnHelper.UserColumns.EMAIL)
    private String userEmail;
    @DatabaseField(columnName = ColumnHelper.UserColumns.AVAPATH)
    private String avatarUrl;
    /**
     * The sex, birth date, type, anchor and bind-status fields are ints that default to 0 and are
     * stored as 0, so a saved 0 cannot be told apart from a value that was never set.
     */
    @DatabaseField(columnName = ColumnHelper.UserColumns.SEX)
    private int sex;
    @DatabaseField(columnName = ColumnHelper.UserColumns.BIRTH_YEAR)
    private int birthYear;
    @DatabaseField(columnName = ColumnHelper.UserColumns.BIRTH_MONTH)
    private int birthMonth;
    @DatabaseField(columnName = ColumnHelper.UserColumns.BIRTH_DAY)
    private int birthDay;
    @DatabaseField(columnName = ColumnHelper.UserColumns.USER_TYPE)
    private int userType;
    /**
     * Kept as an int column, not a boolean, with the getter named getIsAnchor.
     */
    @DatabaseField(columnName = ColumnHelper.UserColumns.IS_ANCHOR)
    private int isAnchor;
    @DatabaseField(columnName = ColumnHelper.UserColumns.EMAIL_BIND_STATUS)
    private int emailBindStatus;
    /**
     * Single strings persisted in their own columns; the code here does not keep them in step with
     * the snsTypes and snsInfos lists.
     */
    @DatabaseField(columnName = ColumnHelper.UserColumns.SNS_TYPE)
    private String snsType;
    @DatabaseField(columnName = ColumnHelper.UserColumns.SNS_INFO)
    private String snsInfo;
    private List<Integer> snsTypes;
    private List<SnsInfo> snsInfos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getEmailBindStatus() {
        return emailBindStatus;
    }

    public void setEmailBindStatus(int emailBindStatus) {
        this.emailBindStatus = emailBindStatus;
    }

    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public String getSnsInfo() {
        return snsInfo;
    }

    public void setSnsInfo(String snsInfo) {
        this.snsInfo = snsInfo;
    }

    public List<Integer> getSnsTypes() {
        return snsTypes;
    }

    public void setSnsTypes(List<Integer> snsTypes) {
        this.snsTypes = snsTypes;
    }

    public List<SnsInfo> getSnsInfos() {
        return snsInfos;
    }

    public void setSnsInfos(List<SnsInfo> snsInfos) {
        this.snsInfos = snsInfos;
    }
}
