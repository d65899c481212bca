/*
 * Turns a fragment's visibility hint and lifecycle callbacks into lazy-loading hooks for
 * subclasses. onFirstUserVisible fires only when initPrepare has been called twice: once from
 * onActivityCreated and once from the first visible state, which may come from setUserVisibleHint
 * or a later onResume, in either order. After that, each visible state calls onUserVisible. The
 * first hidden state calls onFirstUserInvisible and later ones call onUserInvisible. The hint is
 * kept in mIsFragmentVisiable and returned by the overridden getUserVisibleHint, so every
 * visibility check here reads that field.
 */
package com.valrilio.kuaibao.android.ui.fragment.base;

import android.os.Bundle;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.ui.base.WBaseListFullFragment;

public abstract class BaseListLazyFragment extends WBaseListFullFragment {

    /**
     * Set by the first of the two initPrepare calls; onDestroy clears it.
     */
    private boolean mIsPrepared;

    /**
     * Cleared by the first visible state, which then goes to initPrepare instead of onUserVisible;
     * nothing here sets it back to true.
     */
    private boolean mIsFirstVisible = true;

    /**
     * 是否尚未经历第一次不可见
     */
    protected boolean mIsFirstInvisible = true;

    /**
     * 是否为第一次onResume
     */
    private boolean mIsFirstResume = true;

    /**
     * 是否可见
     */
    private boolean  mIsFragmentVisiable;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    /**
     * 第一次调用只标记已准备，第二次调用才回调onFirstUserVisible
     */
    private synchronized void initPrepare() {
        LogUtils.d("数据：initPrepare-->mIsPrepared = " + mIsPrepared);
        // Example: onActivityCreated runs first and only sets the flag, then
        // setUserVisibleHint(true) makes the second call, which fires onFirstUserVisible. If the
        // hint arrives first, the call from onActivityCreated is the one that fires it.
        if (!mIsPrepared) {
            mIsPrepared = true;
        } else {
            onFirstUserVisible();
        }
    }

    public abstract void onFirstUserVisible();

    public abstract void onUserInvisible();

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the branches below so getUserVisibleHint already returns the new value
        // inside the subclass callbacks.
        mIsFragmentVisiable = isVisibleToUser;
        LogUtils.d("广告：UserVisibleHint的isVisibleToUser = " + isVisibleToUser + " --> getUserVisibleHint = " + getUserVisibleHint() + " --> mIsPrepared = " + mIsPrepared +
                " --> mIsFirstResume = " + mIsFirstResume + " --> mIsFirstVisible = " + mIsFirstVisible + " --> mIsFirstInvisible = " + mIsFirstInvisible + " --> mIsFragmentVisiable = " + mIsFragmentVisiable);
        if (isVisibleToUser) {
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            if (mIsFirstInvisible) {
                mIsFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    @Override
    public boolean  getUserVisibleHint() {
        // Returns the field, not the superclass value, so it reads false until setUserVisibleHint
        // is called.
        return mIsFragmentVisiable;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing while visible is reported as onUserInvisible, even if onFirstUserInvisible has
        // not yet run.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("广告：onResume ---> mIsPrepared=" + mIsPrepared + " ---> mIsFirstResume=" + mIsFirstResume);
        // The first resume is skipped. Later resumes while visible repeat the visible branch of
        // setUserVisibleHint.
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else {
            if (getUserVisibleHint()) {
                if (mIsFirstVisible) {
                    mIsFirstVisible = false;
                    initPrepare();
                } else {
                    onUserVisible();
                }
            }
        }
    }

    /**
     * 重置Fragment生命周期标志
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only these two flags are reset; mIsFirstVisible and mIsFirstInvisible keep their values.
        mIsPrepared = false;
        mIsFirstResume = true;
        LogUtils.d("广告：onDestory ---> mIsPrepared=" + mIsPrepared + " ---> mIsFirstResume=" + mIsFirstResume);
    }

    /**
     * @return true --> 尚未经历第一次不可见 false --> 已经不可见过
     */
    public boolean firstUserIsVisible() {
        return mIsFirstInvisible;
    }

    protected abstract void onUserVisible();

    protected abstract void onFirstUserInvisible();

}
