/*
 * Collects the fields of a registration form on top of what LoginReq holds, and copies each value
 * into the request parameters through add as its setter runs. The user name and password accessors
 * are overridden, so the values are kept in this class's own fields. String setters skip blank
 * values. The sex and birth date ints, sendEmail and avatar are added on every call. Only
 * setSendEmail and setAvatar return this for chaining.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 用户注册
 * 
 */
public class RegisterReq extends LoginReq {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private String nickName;
	private String userName;
	private int sex;
	private String userPwd;
	private String userEmail;
	private int birthYear;
	private int birthMonth;
	private int birthDay;
	private boolean sendEmail;
	private String avatar;
	
	public String getNickName() {
		return nickName;
	}

	/**
	 * A blank nick name updates the field but adds no parameter, so the getter and the parameters
	 * can disagree.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
		if(StringUtil.isNotBlank(nickName)) {
			add("nickName", nickName);
		}
	}
	
	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
		if(StringUtil.isNotBlank(userName)) {
			add("userName", userName);
		}
	}

	public int getSex() {
		return sex;
	}

	/**
	 * No guard runs, so a zero sex is added as "0".
	 */
	public void setSex(int sex) {
		this.sex = sex;
		add("sex", String.valueOf(sex));
	}

	@Override
	public String getUserPwd() {
		return userPwd;
	}

	@Override
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
		if(StringUtil.isNotBlank(userPwd)) {
			add("userPwd", userPwd);
		}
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

	public int getBirthYear() {
		return birthYear;
	}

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

	public boolean isSendEmail() {
		return sendEmail;
	}

	/**
	 * The parameter is added before the field is stored, and it goes in as "true" or "false".
	 */
	public RegisterReq setSendEmail(boolean sendEmail) {
		add("sendEmail", String.valueOf(sendEmail));
		this.sendEmail = sendEmail;
		return this;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * There is no blank check here, so a null or empty avatar is still handed to add.
	 */
	public RegisterReq setAvatar(String avatar) {
		add("avatar", avatar);
		this.avatar = avatar;
		return this;
	}

}
