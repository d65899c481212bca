package com.valrilio.kuaibao.android.mvp.view;

import android.graphics.Bitmap;

/**
 * This interface represents a Forget View. Every view that should modify its UI regarding a forget action should implement this interface.
 * 
 */
public interface ForgetView extends BaseView {

    /**
     * 当下载验证码成功
     * 
     * @param captcha
     */
    void onCaptchaSuccess(Bitmap captcha);

    /**
     * 当下载验证码失败
     */
    void onCaptchaFailed();

}
