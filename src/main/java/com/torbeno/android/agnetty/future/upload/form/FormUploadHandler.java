package com.torbeno.android.agnetty.future.upload.form;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

/**
 * The stages of one upload, run in order on the worker thread. A stage returning true ends the
 * upload there.
 */
public abstract class FormUploadHandler {

    protected Context mContext;

    public FormUploadHandler(Context context) {
        mContext = context;
    }

    public abstract boolean onEncode(FormUploadEvent evt) throws Exception;

    public abstract boolean onCompress(FormUploadEvent evt) throws Exception;

    public abstract boolean onDecompress(FormUploadEvent evt) throws Exception;

    public abstract boolean onDecode(FormUploadEvent evt) throws Exception;

    public abstract void onHandle(FormUploadEvent evt) throws Exception;

    public abstract void onException(ExceptionEvent evt);

    public abstract void onDispose();
}
