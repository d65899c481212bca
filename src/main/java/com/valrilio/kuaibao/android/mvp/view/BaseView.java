package com.valrilio.kuaibao.android.mvp.view;

/**
 * Extends from {link IView}, add two common callbacks.
 * 
 */
public interface BaseView extends IView {

    /**
     * invoked when something is success
     */
    void onSuccess();

    /**
     * invoked when something is failed
     */
    void onFailure();
}
