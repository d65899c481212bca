/*
 * Extends BaseUserLoginReq with profile values: nickname, sex, avatar, and a birth date split into
 * year, month and day. Each setter keeps the value in its field and passes it to the inherited add
 * under a key equal to the field name, turning the int parts into text first. The birth and avatar
 * setters return this for chaining, while setNickName and setSex return void.
 */
package com.valrilio.kuaibao.android.data.bean.req;

public class AnonymousReq extends BaseUserLoginReq {
    private static final long serialVersionUID = 1L;
    
    private String nickName; // 昵称
    private String sex; // 性别
    private String avatar;
    private int birthYear; // 出生年
    private int birthMonth; // 出生月
    private int birthDay; // 出生日

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String rNickName) {
        add("nickName",rNickName);
        this.nickName = rNickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String rSex) {
        add("sex",rSex);
        this.sex = rSex;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public AnonymousReq setBirthYear(int birthYear) {
        // String.valueOf turns the int into decimal text, so 1990 goes to add as "1990". Nothing
        // reaches add for a birth part whose setter is never called.
        add("birthYear",String.valueOf(birthYear));
        this.birthYear = birthYear;
        return this;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public AnonymousReq setBirthMonth(int birthMonth) {
        add("birthMonth",String.valueOf(birthMonth));
        this.birthMonth = birthMonth;
        return this;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public AnonymousReq setBirthDay(int birthDay) {
        add("birthDay",String.valueOf(birthDay));
        this.birthDay = birthDay;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public AnonymousReq setAvatar(String avatar) {
        add("avatar",avatar);
        this.avatar = avatar;
        return this;
    }
}
