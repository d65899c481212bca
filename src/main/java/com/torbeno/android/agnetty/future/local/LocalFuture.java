/*
 * Runs a handler's onHandle on a worker thread with no network check. work() sleeps for the delay,
 * creates the handler, hands it the data, then commits complete with null, which is ignored if the
 * handler already committed. Failures go to the handler's onException, or to commitException when
 * no handler exists yet, and onDispose runs whenever a handler was created.
 */
package com.torbeno.android.agnetty.future.local;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

public class LocalFuture extends AgnettyFuture {

    private Object mData;
    private int mDelay;
    private Class<? extends LocalDefaultHandler> mHandlerClass;

    private LocalFuture(Builder builder) {
        super(builder.mContext, builder.mListener, builder.mHandlerClass);
        mData = builder.mData;
        mDelay = builder.mDelay;
        mHandlerClass = builder.mHandlerClass;
    }

    @Override
    protected void work() {
        LocalDefaultHandler handler = null;
        try {
            // The delay is in milliseconds; 0 or less skips the sleep.
            if (mDelay > 0) {
                // An interrupt here lands in the catch while handler is still null, so
                // commitException is called directly.
                Thread.sleep(mDelay);
            }
            // Created after the delay, on the worker thread.
            handler = newHandler(mHandlerClass);
            if (handler != null) {
                handler.onHandle(new LocalEvent(this, mData));
            }
            // Ignored when the handler has committed already.
            commitComplete(null);
        } catch (Exception e) {
            // The default handler's onException commits the exception itself.
            if (handler != null) {
                handler.onException(new ExceptionEvent(this, e));
            } else {
                commitException(null, e);
            }
        } finally {
            if (handler != null) {
                handler.onDispose();
            }
        }
    }

    public static class Builder {

        private Context mContext;
        private Object mData;
        private int mDelay;
        private Class<? extends LocalDefaultHandler> mHandlerClass;
        private AgnettyFutureListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setData(Object data) {
            mData = data;
            return this;
        }

        public Builder setHandler(Class<? extends LocalDefaultHandler> handlerClass) {
            mHandlerClass = handlerClass;
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Milliseconds to wait on the worker thread before the handler is created.
         */
        public Builder setDelay(int delay) {
            mDelay = delay;
            return this;
        }

        public LocalFuture execute() {
            LocalFuture future = new LocalFuture(this);
            // start(false): no network check, since the work is local.
            future.start(false);
            return future;
        }
    }
}
