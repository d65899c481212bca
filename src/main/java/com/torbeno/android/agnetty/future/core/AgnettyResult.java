/*
 * Payload handed to each callback; fields that do not apply to that callback are null or 0.
 */
package com.torbeno.android.agnetty.future.core;

public class AgnettyResult {

    private Object mAttach;
    private Exception mException;
    private int mProgress;

    /**
     * Attach is the completion or exception value, exception is set only for failures, progress
     * only for progress events.
     */
    public AgnettyResult(Object attach, Exception exception, int progress) {
        mAttach = attach;
        mException = exception;
        mProgress = progress;
    }

    public Object getAttach() {
        return mAttach;
    }

    public Exception getException() {
        return mException;
    }

    public int getProgress() {
        return mProgress;
    }
}
