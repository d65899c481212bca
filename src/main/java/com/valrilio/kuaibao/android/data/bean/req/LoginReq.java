/*
 * Login request. The name and password are added as parameters only when StringUtil.isNotBlank
 * accepts them.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 用户登录
 */
public class LoginReq extends BaseUserLoginReq {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String userPwd;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		// A value that fails the check is still stored in the field and returned by getUserName,
		// so the field and the sent parameters can differ.
		if (StringUtil.isNotBlank(userName)) {
			add("userName", userName);
		}
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
		// Same check as for the name: a rejected password is kept in the field but not added to
		// the request.
		if (StringUtil.isNotBlank(userPwd)) {
			add("userPwd", userPwd);
		}
	}
}
