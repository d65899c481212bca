/*
 * Abstract base for form uploads that decodes the raw reply bytes as a UTF-8 string and reacts to
 * a 401 failure by trying an anonymous login. onDecode logs the text and puts it back as the event
 * data for subclasses to parse. onException starts the login only for an AgnettyException with
 * code 401, then fails the future with the original exception in every case. The login attempt is
 * throttled through a class-wide timestamp, so all instances share one window.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyException;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.upload.form.FormUploadEvent;
import com.torbeno.android.agnetty.future.upload.form.FormUploadHandler;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.utils.DeviceUtil;

public abstract class TDNewsFormUploadHandler extends FormUploadHandler {
    public TDNewsFormUploadHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onDecompress(FormUploadEvent evt) throws Exception {
        return false;
    }

    @Override
    public boolean onDecode(FormUploadEvent evt) throws Exception {
        // This cast requires the event data to be a byte array; the decoded string replaces it, so
        // later steps see text.
        String jsonResp = new String((byte[])evt.getData(), "UTF-8");
        LogUtil.i(evt.getFuture().getName() + " onDecode: " + jsonResp);
        evt.setData(jsonResp);
        return false;
    }

    @Override
    public void onDispose() {

    }

    /**
     * Window in milliseconds within which a repeated anonymous login request is dropped.
     */
    private static final int TIME_DUSTION = 3000;
    /**
     * Static, so one throttle is shared by every subclass instance; it is guarded by the class
     * lock in anonymousLg.
     */
    private static long mExecTime;

    /**
     * 跳转登陆
     */
    private void showLoginUi() {
        DispatchManager.goLogin(mContext);
    }

    /**
     * 匿名登录
     */
    private void anonymousLg() {
        synchronized (TDNewsFormUploadHandler.class) {
        // Every call resets the timestamp, even a dropped one. Calls at 0, 2000 and 4000 ms run
        // only the first, because 2000-0 and 4000-2000 are both under 3000.
        if(System.currentTimeMillis() - mExecTime < TIME_DUSTION) {
            //多次访问，只执行一次，或者快速返回
            mExecTime = System.currentTimeMillis();
        }else {
            mExecTime = System.currentTimeMillis();
            final User user = TDNewsApplication.mUser;
            // With no user there is no profile to log in with, so the login screen opens instead.
            if(user == null) {
                showLoginUi();
                return;
            }
            
        	TDNewsApplication.mNewHttpFuture.anonymous(user.getNickName(), String.valueOf(user.getSex()), DeviceUtil.getImei(mContext), DeviceUtil.getImsi(mContext),
            		null, user.getBirthYear(), user.getBirthMonth(), user.getBirthDay(), new TDNewsFutureListener(mContext.getApplicationContext()) {
                        // Stays true unless onException runs, which lets onFinish tell success
                        // from failure.
                        boolean isSuccess = true;
                        @Override
                        public void onComplete(AgnettyResult result) {
                            UserResp resp = (UserResp)result.getAttach();
                            User userInfo = resp.getData();
                            // 用户信息存人数据库
                            Injection.provideUserDataSource(mContext).setUser(userInfo);
                            DispatchManager.sendUpdateUserBroadcast(mContext);
                            super.onComplete(result);
                        }

                        @Override
                        public void onException(AgnettyResult result) {
                            super.onException(result);
                            isSuccess = false;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if(!isSuccess) {
                                //只有真的登录不到了，才需要再请求登录
                                TDNewsFormUploadHandler.this.showLoginUi();
                            }
                        }
                    });
        }
        }
    }
    
    @Override
    public void onException(ExceptionEvent evt) {
        Exception ex = evt.getException();
        if(ex instanceof AgnettyException) {
            AgnettyException aex = (AgnettyException)ex;
            if(aex.getCode() == 401) {
                LogUtils.d("匿名：TDNewsFormUploadHandler有异常，onException");
                anonymousLg();
            }
        }
        evt.getFuture().commitException(null, ex);
    }
}
