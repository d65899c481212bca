/*
 * Passes a LocalFuture's input data and the future itself, for committing, to the handler.
 */
package com.torbeno.android.agnetty.future.local;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;

public class LocalEvent {

    private AgnettyFuture mFuture;
    private Object mData;

    /**
     * Package-private: only LocalFuture creates these.
     */
    LocalEvent(AgnettyFuture future, Object data) {
        mFuture = future;
        mData = data;
    }

    public AgnettyFuture getFuture() {
        return mFuture;
    }

    public Object getData() {
        return mData;
    }
}
