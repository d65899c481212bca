package com.valrilio.kuaibao.android.mvp.view;

/**
 * A view for authorizing, binding and unbinding third-party accounts.
 * 
 */
public interface ThirdAccountView extends IView {

    /**
     * a authorize success callback
     * 
     * @param token
     */
    void authSuccess(String token);

    /**
     * a authorize failed callback
     * 
     * @param message
     */
    void authFailed(String message);

    /**
     * a bind success callback
     */
    void bindSuccess();

    /**
     * a bind failed callback
     */
    void bindFailed();

    /**
     * a unbind success callback
     */
    void unbindSuccess();

    /**
     * a unbind failed callback
     */
    void unbindFailed();
}
