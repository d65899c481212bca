/*
 * Collects profile fields to update and adds each one to the request parameters as its setter
 * runs. Email and avatar are added only when not blank. Nick name, sex and the three birth date
 * ints are passed to add on every call, so an empty or null nick name or sex is handed on as it
 * is.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 更新用户资料
 * 
 */
public class UpdateProfileReq extends BaseRequest {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	private String nickName;
	/**
	 * Sex is a String here, not an int as in RegisterReq.
	 */
	private String sex;
	private String userEmail;
	private int birthYear;
	private int birthMonth;
	private int birthDay;
	private String avatar;
	
	public int getBirthYear() {
		return birthYear;
	}
	/**
	 * No guard runs, so a zero birth year, month or day is added as "0".
	 */
	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
		add("birthYear", String.valueOf(birthYear));
	}
	public int getBirthMonth() {
		return birthMonth;
	}
	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
		add("birthMonth", String.valueOf(birthMonth));
	}
	public int getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
		add("birthDay", String.valueOf(birthDay));
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
		add("nickName", nickName);
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
		if(StringUtil.isNotBlank(userEmail)) {
			add("userEmail", userEmail);
		}
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
		if(StringUtil.isNotBlank(avatar)) {
			add("avatar", avatar);
		}
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
		add("sex", sex);
	}

}
