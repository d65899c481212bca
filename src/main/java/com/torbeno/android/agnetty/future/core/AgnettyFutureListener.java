/*
 * Callback base whose methods all do nothing, so subclasses override only what they need.
 */
package com.torbeno.android.agnetty.future.core;

import android.content.Context;

/**
 * Every callback runs on the main thread.
 */
public abstract class AgnettyFutureListener {

    /**
     * Set only by the Context constructor; with the no-argument constructor it stays null.
     */
    protected Context mContext;

    public AgnettyFutureListener() {
    }

    public AgnettyFutureListener(Context context) {
        mContext = context;
    }

    public void onStart(AgnettyResult result) {
    }

    public void onComplete(AgnettyResult result) {
    }

    public void onException(AgnettyResult result) {
    }

    public void onNetUnavaiable(AgnettyResult result) {
    }

    public void onProgress(AgnettyResult result) {
    }
}
