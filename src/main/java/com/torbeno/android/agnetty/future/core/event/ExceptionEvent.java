/*
 * Hands a handler's onException both the failing future, so it can commit, and the exception.
 */
package com.torbeno.android.agnetty.future.core.event;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;

public class ExceptionEvent {

    private AgnettyFuture mFuture;
    private Exception mException;

    public ExceptionEvent(AgnettyFuture future, Exception exception) {
        mFuture = future;
        mException = exception;
    }

    public AgnettyFuture getFuture() {
        return mFuture;
    }

    public Exception getException() {
        return mException;
    }
}
