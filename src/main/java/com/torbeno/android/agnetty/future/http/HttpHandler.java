package com.torbeno.android.agnetty.future.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

/**
 * The stages of one request, run in order on the worker thread. A stage returning true ends the
 * request there.
 */
public abstract class HttpHandler {

    protected Context mContext;

    public HttpHandler(Context context) {
        mContext = context;
    }

    public abstract boolean onEncode(HttpEvent evt) throws Exception;

    public abstract boolean onCompress(HttpEvent evt) throws Exception;

    public abstract boolean onDecompress(HttpEvent evt) throws Exception;

    public abstract boolean onDecode(HttpEvent evt) throws Exception;

    public abstract void onHandle(HttpEvent evt) throws Exception;

    public abstract void onException(ExceptionEvent evt);

    public abstract void onDispose();
}
