/*
 * Subclass of the raw BaseHandler that only passes the context through, so all request and reply
 * handling is inherited.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

/**
 * 
 * 请求参数需要加密的接口
 * 
 */
public class BaseSecretHandler<T> extends BaseHandler {

    public BaseSecretHandler(Context context) {
        super(context);
    }

}
