/*
 * Backs the forgot-password screen: getCaptchaImage fetches a captcha bitmap, and forgetPassword
 * submits the account together with the captcha text, both through
 * TDNewsApplication.mNewHttpFuture. The outcomes are mapped onto ForgetView callbacks, and the
 * server's failure codes are shown to the user as toast messages. Both methods store their future
 * in the inherited mFuture, so a later call replaces the earlier reference.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.base.BasePresenter;
import com.valrilio.kuaibao.android.mvp.view.ForgetView;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 忘记密码的Presenter实现类
 *
 */

public class ForgetPresenter extends BasePresenter<ForgetView> {

    public ForgetPresenter(Context context) {
        super(context);
    }

    /**
     * 获取验证码图片
     */
    public void getCaptchaImage() {
        mFuture = TDNewsApplication.mNewHttpFuture.getCaptchaImage(new TDNewsFutureListener(mContext) {
            // This flag belongs to each listener instance and is set in onComplete. If it is still
            // false when onFinish runs, the request is reported as failed, so any path that ends
            // without onComplete leads to onCaptchaFailed.
            boolean isSuccess = false;
            @Override
            public void onComplete(AgnettyResult result) {
                isSuccess = true;
                Bitmap bitmap = (Bitmap) result.getAttach();
                // A completed request with a null bitmap still sets the flag, so neither
                // onCaptchaSuccess nor onCaptchaFailed is called.
                if (bitmap != null) {
                    getView().onCaptchaSuccess(bitmap);
                }
                super.onComplete(result);
            }

            @Override
            public void onFinish() {
                if (!isSuccess) {
                    getView().onCaptchaFailed();
                }
                super.onFinish();
            }
        });
    }

    /**
     * 发送忘记密码请求
     */
    public void forgetPassword(String account, String captcha) {
        mFuture = TDNewsApplication.mNewHttpFuture.forgetPassword(account, captcha, new TDNewsFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                getView().showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                TDNewsDefaultResp response = (TDNewsDefaultResp) result.getAttach();
                // Only codes 200, 2003, 2006 and 2005 are handled; each failure code shows its own
                // string resource mid-screen and then calls onFailure. Any other code calls
                // neither onSuccess nor onFailure, and only the hideLoading in onFinish reaches
                // the view.
                if (response.getCode() == 200) {
                    getView().onSuccess();
                } else if (response.getCode() == 2003) {
                    ToastUtil.showToastMid(mContext, mContext.getString(R.string.error_forget_user_not_exist));
                    getView().onFailure();
                } else if (response.getCode() == 2006) {
                    ToastUtil.showToastMid(mContext, mContext.getString(R.string.error_validation_failed));
                    getView().onFailure();
                } else if (response.getCode() == 2005) {
                    ToastUtil.showToastMid(mContext, mContext.getString(R.string.error_forget_user_bind_email));
                    getView().onFailure();
                }
                super.onComplete(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getView().hideLoading();
            }
        });
    }
}
