/*
 * Delays a page's first work until it is both created and shown. initPrepare is called from
 * onActivityCreated and from the first visible hint; whichever comes second triggers
 * onFirstUserVisible. Later visible hints and resume or pause, while the hint is set, call
 * onUserVisible or onUserInvisible; the first hidden hint calls onFirstUserInvisible instead.
 */
package com.valrilio.kuaibao.android.ui.fragment.base;

import android.os.Bundle;

import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;

/**
 * Lazy page: onFirstUserVisible runs once the views exist and the page is first shown; later
 * showings and hidings (visible hint or resume/pause) go to the other three callbacks.
 */
public abstract class BaseLazyFragment extends WBaseFullFragment {

    private boolean mIsPrepared;

    private boolean mIsFirstVisible = true;

    private boolean mIsFirstInvisible = true;

    private boolean mIsFirstResume = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    /**
     * The first call only marks the page as prepared and the second fires onFirstUserVisible. For
     * example, a hint arriving before onActivityCreated sets the flag, and onActivityCreated then
     * fires it. Synchronized so that the flag is checked and set as one step.
     */
    private synchronized void initPrepare() {
        if (!mIsPrepared) {
            mIsPrepared = true;
        } else {
            onFirstUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first visible hint goes through initPrepare instead of onUserVisible, so the
            // first showing is reported only once.
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else if (mIsFirstInvisible) {
            mIsFirstInvisible = false;
            onFirstUserInvisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the first-visible path already covers it; later
        // resumes count as showings only while the visible hint is set.
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A page that is not the current tab is already hidden, so pausing it reports nothing.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onFirstUserInvisible();

    protected abstract void onUserInvisible();
}
