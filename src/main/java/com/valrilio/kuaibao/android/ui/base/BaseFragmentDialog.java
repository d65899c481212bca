/*
 * Hosts a BaseDialog inside a dialog fragment. onCreate builds a private inner BaseDialog bound to
 * the hosting activity, and onCreateDialog hands that same instance to the fragment machinery. The
 * inner dialog forwards its init, initLayout and initViews hooks back to this fragment, so
 * subclasses build their content here. Every public show, hide and listener method simply
 * delegates to the inner dialog. Those delegating methods need onCreate to have run first, because
 * mInnerDialog is null until then.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torbeno.android.agnetty.base.ui.AbsFragmentDialog;

/**
 * 公用对话框
 */
public abstract class BaseFragmentDialog extends AbsFragmentDialog {

    private InnerBaseDialog mInnerDialog;
    /**
     * This is set only by the activity constructor, and show() depends on it. The no-argument
     * constructor therefore suits only paths that never call show().
     */
    private BaseFragmentActivity mContext;

    public BaseFragmentDialog() {
    }

    public BaseFragmentDialog(BaseFragmentActivity context) {
        mContext = context;
    }

    /**
     * The inner dialog redirects its setup hooks to the owning fragment instead of implementing
     * them itself.
     */
    private class InnerBaseDialog extends BaseDialog {

        BaseFragmentDialog mDialog;

        public InnerBaseDialog(Context context, BaseFragmentDialog dialog) {
            super(context);
            mDialog = dialog;
        }


        @Override
        protected void init(Bundle savedInstanceState) {
            mDialog.init(savedInstanceState);
        }

        @Override
        protected void initLayout() {
            mDialog.initLayout();
        }

        @Override
        protected void initViews() {
            mDialog.initViews();
        }
    }

    public void setContentView(int layoutResID) {
        mInnerDialog.setContentView(layoutResID);
    }

    public void setContentView(View view) {
        mInnerDialog.setContentView(view);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() supplies the context for the inner dialog here.
        mInnerDialog = new InnerBaseDialog(getActivity(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // This returns the instance made in onCreate rather than a new one, so any setup already
        // applied to mInnerDialog carries over.
        return mInnerDialog;
    }

    public View findViewById(int id) {
        return mInnerDialog.findViewById(id);
    }

    public void show() {
        // The canonical class name is used as the fragment tag.
        show(mContext.getSupportFragmentManager(), this.getClass().getCanonicalName());
    }

    public void cancel() {
        dismiss();
    }

    public void setNetOption(boolean option) {
        mInnerDialog.setNetOption(option);
    }

    public void showRetry() {
        mInnerDialog.showRetry();
    }

    public void hideRetry() {
        mInnerDialog.hideRetry();
    }

    public void setOnRetryListener(BaseDialog.OnRetryListener listener) {
        mInnerDialog.setOnRetryListener(listener);
    }

    public void showLoading() {
        mInnerDialog.showLoading();
    }

    public void hideLoading() {
        mInnerDialog.hideLoading();
    }

    public void showTitle(String title) {
        mInnerDialog.showTitle(title);
    }

    public void showTitle(int resTitle) {
        mInnerDialog.showTitle(resTitle);
    }

    public void hideTitle() {
        mInnerDialog.hideTitle();
    }

    public void showDouble(String left, String right) {
        mInnerDialog.showDouble(left, right);
    }

    public void showDouble(int resLeft, int resRight) {
        mInnerDialog.showDouble(resLeft, resRight);
    }

    public void hideDouble() {
        mInnerDialog.hideDouble();
    }

    public void setOnDoubleListener(BaseDialog.OnLeftListener leftListener, BaseDialog
            .OnRightListener rightListener) {
        mInnerDialog.setOnDoubleListener(leftListener, rightListener);
    }

    public void showSingle(String single) {
        mInnerDialog.showSingle(single);
    }

    public void showSingle(int resSingle) {
        mInnerDialog.showSingle(resSingle);
    }

    public void hideSingle() {
        mInnerDialog.hideSingle();
    }

    public void setOnSingleListener(BaseDialog.OnSingleListener listener) {
        mInnerDialog.setOnSingleListener(listener);
    }

    public void setMessage(String message) {
        mInnerDialog.setMessage(message);
    }

    public void setMessage(int resTxt) {
        mInnerDialog.setMessage(resTxt);
    }

    /**
     * This removes the fragment through a new transaction on the hosting activity's fragment
     * manager, whereas cancel goes through dismiss().
     */
    public void finish() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
    }
}
