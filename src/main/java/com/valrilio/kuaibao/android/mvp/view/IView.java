package com.valrilio.kuaibao.android.mvp.view;

/**
 * Every {@link IView} should have two common callbacks: showLoading and hideLoading.
 * 
 */
public interface IView {

    /**
     * Loading callbacks shared by every view; hideLoading ends what showLoading began.
     */
    public void showLoading();

    public void hideLoading();

}
