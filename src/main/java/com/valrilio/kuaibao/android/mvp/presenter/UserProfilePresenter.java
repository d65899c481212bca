/*
 * Drives the user profile screen by sending account requests (logout, binding or unbinding an
 * email, fetching user info, changing the password) through the application's shared HTTP future
 * and reporting each outcome to an IUserProfileView. Each request method first checks its inputs
 * and that the weakly held Context is still alive. It then starts a request with a
 * TDNewsFutureListener subclass whose callbacks call into the view. Every request stores its
 * handle in the same field, and the callbacks call getView() directly, so the view must still be
 * attached when they fire.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;
import android.widget.Toast;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.IUserProfileView;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.lang.ref.WeakReference;

public class UserProfilePresenter extends Presenter<IUserProfileView> {

    /**
     * Held weakly so a pending request does not keep the screen's Context alive; each method
     * re-checks get() and does nothing when it returns null.
     */
    private WeakReference<Context> mContext;
    /**
     * Handle of the last request started by any method here; a new call overwrites it, so destroy
     * can cancel only the most recent one.
     */
    private AgnettyFuture mAgnettyFuture;

    public UserProfilePresenter(Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // The handle is nulled after cancelling, so a second destroy call skips the cancel.
        if (mAgnettyFuture != null) {
            mAgnettyFuture.cancel();
            mAgnettyFuture = null;
        }
        // After clearing, every request method fails its Context check and starts nothing.
        if (mContext != null) {
            mContext.clear();
        }
    }

    /**
     * 退出登录
     */
    public void signOut() {
        if (mContext != null && mContext.get() != null) {
            mAgnettyFuture = TDNewsApplication.mNewHttpFuture.logout(new TDNewsFutureListener(mContext.get()) {

                // showLoading runs after the base start handling, and onFinish hides the indicator
                // after the base finish handling.
                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                    getView().showLoading();
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    // Any completion counts as signed out; unlike the email methods, the response
                    // body is not inspected.
                    getView().signOutSuccess();
                    super.onComplete(result);
                }

                @Override
                public void onException(AgnettyResult result) {
                    getView().signOutFailed();
                    super.onException(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getView().hideLoading();
                }
            });
        }
    }

    /**
     * [绑定邮箱]
     */
    public void bindUserEmail(final String userEmail) {
        // A blank address or a released Context skips the request without telling the view.
        if (!StringUtil.isBlank(userEmail) && mContext != null && mContext.get() != null) {
            mAgnettyFuture = TDNewsApplication.mNewHttpFuture.bindEmail(userEmail, new TDNewsFutureListener(mContext.get()) {

                @Override
                public void onComplete(AgnettyResult result) {
                    // A null attach reaches neither view callback; only code 200 is success, and
                    // any other code is passed unchanged to sendEmailFailed.
                    TDNewsDefaultResp resp = (TDNewsDefaultResp) result.getAttach();
                    if (resp != null) {
                        if (resp.getCode() == 200) {
                            getView().sendEmailSuccess(userEmail);
                        } else {
                            getView().sendEmailFailed(resp.getCode());
                        }
                    }

                    super.onComplete(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * [解绑邮箱]]
     */
    public void unbindUserEmail(final String userEmail,final String userPwd) {
        // Only the password is checked and sent; userEmail is used only when reporting success,
        // through the same callbacks as binding.
        if (!StringUtil.isBlank(userPwd) && mContext != null && mContext.get() != null) {
            mAgnettyFuture = TDNewsApplication.mNewHttpFuture.unbindEmail(userPwd, new TDNewsFutureListener(mContext.get()) {

                @Override
                public void onComplete(AgnettyResult result) {
                    TDNewsDefaultResp resp = (TDNewsDefaultResp) result.getAttach();
                    if (resp != null) {
                        if (resp.getCode() == 200) {
                            getView().sendEmailSuccess(userEmail);
                        } else {
                            getView().sendEmailFailed(resp.getCode());
                        }
                    }

                    super.onComplete(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * [获取用户信息]
     *
     * @param userName
     */
    public void getUserInfo(String userName) {
        if (!StringUtil.isBlank(userName) && mContext != null && mContext.get() != null) {
            mAgnettyFuture = TDNewsApplication.mNewHttpFuture.getUserInfo(userName, new TDNewsFutureListener(mContext.get()) {

                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                    getView().showLoading();
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    TDNewsUtil.dbgLog("测试：getUserInfo成功...");
                    // The result's attach is not read here; on an exception the failure is only
                    // logged, so the view just gets hideLoading.
                    getView().renderUserDataSuccess();

                    super.onComplete(result);
                }

                @Override
                public void onException(AgnettyResult result) {
                    TDNewsUtil.dbgLog("测试：getUserInfo失败..." + result.getException());
                    super.onException(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getView().hideLoading();
                }
            });
        }
    }

    /**
     * 修改密码
     */
    public void changeUserPassword(String userId, String code, String oldPassword, String newPassword) {
        // Checks run in a fixed order (old password, new password present, new length 6 to 12,
        // code, user id), and only the first failure is toasted. For example, a 5-character new
        // password with a blank code shows only the length message. A blank userId stops without a
        // toast or a request.
        if (mContext != null && mContext.get() != null) {
            if (!StringUtil.isBlank(oldPassword)) {
                if (!StringUtil.isBlank(newPassword)) {
                    int passwordLength = newPassword.length();
                    if (passwordLength >= 6 && passwordLength <= 12) {
                        if (!StringUtil.isBlank(code)) {
                            if (!StringUtil.isBlank(userId)) {
                                // Only the new password is MD5-hashed; the old password and the
                                // code are sent as given.
                                mAgnettyFuture = TDNewsApplication.mNewHttpFuture.updatePassword(userId, code, oldPassword, MD5Util.getStringMD5(newPassword), new TDNewsFutureListener(mContext.get()) {
                                    // Set by onComplete so that onFinish can tell a completed
                                    // request from one that ended without completing.
                                    boolean isSuccess = false;

                                    @Override
                                    public void onComplete(AgnettyResult result) {
                                        isSuccess = true;
                                        TDNewsDefaultResp resp = (TDNewsDefaultResp) result.getAttach();
                                        if (resp != null) {
                                            // Codes 200, 2009 and 2006 all go to
                                            // updatePasswordSuccess with the code attached. Any
                                            // other code, or a null attach, still sets isSuccess,
                                            // so the view then receives neither callback.
                                            if (resp.getCode() == 200) {
                                                // 密码修改成功
                                                getView().updatePasswordSuccess(resp.getCode());
                                            } else if (resp.getCode() == 2009) {
                                                getView().updatePasswordSuccess(resp.getCode());
                                            } else if (resp.getCode() == 2006) {
                                                getView().updatePasswordSuccess(resp.getCode());
                                            }
                                        }
                                        super.onComplete(result);
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Reached only when onComplete never ran; shows the
                                        // failure toast and tells the view.
                                        if (!isSuccess) {
                                            Toast.makeText(mContext, mContext.getString(R.string.password_change_failed), Toast.LENGTH_SHORT).show();
                                            getView().updatePasswordFailed();
                                        }
                                        super.onFinish();
                                    }
                                });
                            }
                        } else {
                            ToastUtil.toast(mContext.get(), R.string.password_capture_code_input);
                        }
                    } else {
                        ToastUtil.toast(mContext.get(), R.string.error_message_input_password_length);
                    }
                } else {
                    ToastUtil.toast(mContext.get(), R.string.password_newpassword_input_tip);
                }
            } else {
                ToastUtil.toast(mContext.get(), R.string.password_oldpassword_input_tip);
            }
        }
    }

}
