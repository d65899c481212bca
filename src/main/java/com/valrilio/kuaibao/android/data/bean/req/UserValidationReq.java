/*
 * Gathers the fields used by user validation steps, such as ids, passwords, captcha, emails and a
 * code, and adds each non-blank string to the request parameters as its setter runs. Several keys
 * differ from the field names: oldPassword goes in as "oldPassWord", newPassword as "passWord" and
 * userPassWord as "userPwd". The type int is added on every call. noBroadcast is kept only on the
 * object.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 用户验证
 * 
 */
public class UserValidationReq extends BaseRequest {

	private String userName;
    // 用户ID
    private String userId;
    // 用户密码
    private String userPassWord;
    // 验证码
    private String captcha;
    // 用户邮箱
    private String userEmail;
    // 旧密码
    private String oldPassword;
    
    // 新密码
    private String newPassword;

    /**
     * This is separate from userEmail. It is added under "email", while userEmail uses
     * "userEmail", and either can be set alone.
     */
    private String email;
    
    // 验证类型
    private int type;
    private String code;
    
    /**
     * Never passed to add; it is only read back through isNoBroadcast.
     */
    private boolean noBroadcast;
    
    
    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        if(StringUtil.isNotBlank(oldPassword)) {
            add("oldPassWord", oldPassword);
        }
    }
    
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Added under "passWord", a different key from the "userPwd" that setUserPassWord uses, so
     * setting both adds two distinct parameters.
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        if(StringUtil.isNotBlank(newPassword)) {
            add("passWord", newPassword);
        }
    }
    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
        if(StringUtil.isNotBlank(captcha)) {
            add("captcha", captcha);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        if(StringUtil.isNotBlank(userId)) {
            add("userId", userId);
        }
    }
    
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        if(StringUtil.isNotBlank(userName)) {
            add("userName", userName);
        }
    }

    public String getUserPassWord() {
        return userPassWord;
    }

    public void setUserPassWord(String userPassWord) {
        this.userPassWord = userPassWord;
        if(StringUtil.isNotBlank(userPassWord)) {
            add("userPwd", userPassWord);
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        if(StringUtil.isNotBlank(code)) {
            add("code", code);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * There is no guard as on the string setters, so zero is added as "0".
     */
    public void setType(int type) {
        this.type = type;
        add("type", String.valueOf(type));
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        if(StringUtil.isNotBlank(email)) {
            add("email", email);
        }
    }

	public boolean isNoBroadcast() {
		return noBroadcast;
	}

	/**
	 * Returns this so the call can be chained, unlike the other setters here.
	 */
	public UserValidationReq setNoBroadcast(boolean noBroadcast) {
		this.noBroadcast = noBroadcast;
		return this;
	}
    

}
