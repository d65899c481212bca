package com.torbeno.android.agnetty.future.local;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

/**
 * Runs on the worker thread. The default onHandle commits nothing: subclasses commit their own
 * result, and LocalFuture completes with null if none did.
 */
public class LocalDefaultHandler {

    protected Context mContext;

    public LocalDefaultHandler(Context context) {
        mContext = context;
    }

    public void onHandle(LocalEvent evt) throws Exception {
    }

    public void onException(ExceptionEvent evt) {
        evt.getFuture().commitException(null, evt.getException());
    }

    public void onDispose() {
    }
}
