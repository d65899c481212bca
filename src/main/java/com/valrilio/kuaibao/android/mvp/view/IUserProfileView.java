package com.valrilio.kuaibao.android.mvp.view;

/**
 * This interface represents a User Profile View. Every view that should modify its UI regarding to logged user should implement this interface.
 * 
 */
public interface IUserProfileView extends IView {

    /**
     * invoked when user data is rendered
     */
    void renderUserDataSuccess();

    /**
     * invoked when user data render failed
     */
    void renderUserDataFailed();

    /**
     * invoked when update password failed
     */
    void updatePasswordFailed();

    /**
     * invoked when update password success
     * 
     * @param status
     */
    void updatePasswordSuccess(int status);

    /**
     * invoked when sign out success
     */
    void signOutSuccess();

    /**
     * invoked when sign out failed
     */
    void signOutFailed();

    /**
     * 成功向邮箱发送邮件后的操作
     */
    void sendEmailSuccess(String email);

    /**
     * 向邮箱发送邮件验证码失败时后的操作
     * 
     * @param status
     *            错误码，根据不同状态吐不同的土司
     */
    void sendEmailFailed(int status);
}
