/*
 * Carries one request through the handler stages: data starts as the request body and, after the
 * reply is read, is replaced by its bytes, with the status and connection recorded so headers can
 * be read.
 */
package com.torbeno.android.agnetty.future.http;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;

import java.net.HttpURLConnection;

public class HttpEvent {

    private AgnettyFuture mFuture;
    private Object mData;
    private boolean mDoOutput;
    private int mStatus;
    private HttpURLConnection mConnection;

    /**
     * Package-private: only HttpFuture creates these.
     */
    HttpEvent(AgnettyFuture future, Object data, boolean doOutput) {
        mFuture = future;
        mData = data;
        mDoOutput = doOutput;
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

    public boolean isDoOutput() {
        return mDoOutput;
    }

    public int getStatus() {
        return mStatus;
    }

    void setResponse(HttpURLConnection conn, int status) {
        mConnection = conn;
        mStatus = status;
    }

    /**
     * Null until setResponse has run, i.e. during onEncode and onCompress.
     */
    public String getHeaderField(String name) {
        return mConnection == null ? null : mConnection.getHeaderField(name);
    }
}
