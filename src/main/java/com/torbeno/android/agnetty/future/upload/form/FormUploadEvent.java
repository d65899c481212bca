/*
 * Carries an upload through the handler stages; data is null during encoding and holds the reply
 * bytes afterwards.
 */
package com.torbeno.android.agnetty.future.upload.form;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;

public class FormUploadEvent {

    private AgnettyFuture mFuture;
    private Object mData;

    /**
     * Package-private: only FormUploadFuture creates these.
     */
    FormUploadEvent(AgnettyFuture future, Object data) {
        mFuture = future;
        mData = data;
    }

    public AgnettyFuture getFuture() {
        return mFuture;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }
}
