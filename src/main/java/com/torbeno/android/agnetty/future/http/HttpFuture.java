/*
 * Runs one HTTP request. The builder collects method, url, body, headers and handler class, and
 * execute() checks the network and starts the worker. work() creates the handler and runs onEncode
 * and onCompress, then opens the connection and sends a byte[] body for POST or PUT. It then reads
 * a 200 reply into the event and runs onDecompress, onDecode and onHandle. Any failure goes to the
 * handler's onException, or straight to commitException when there is no handler, and onDispose
 * runs whenever a handler was created.
 */
package com.torbeno.android.agnetty.future.http;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpFuture extends AgnettyFuture {

    private String mUrl;
    private String mMethod;
    private Object mData;
    private Map<String, String> mProperties;
    private Class<? extends HttpHandler> mHandlerClass;

    private HttpFuture(Builder builder) {
        super(builder.mContext, builder.mListener, builder.mHandlerClass);
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mData = builder.mData;
        mProperties = builder.mProperties;
        mHandlerClass = builder.mHandlerClass;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Lets a handler change the target during onEncode, before the connection is opened.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected void work() {
        HttpHandler handler = null;
        // Matches only the exact uppercase strings "POST" and "PUT".
        HttpEvent evt = new HttpEvent(this, mData, "POST".equals(mMethod) || "PUT".equals(mMethod));
        try {
            handler = newHandler(mHandlerClass);
            // The || short-circuits: true from onEncode skips onCompress, and either ends the
            // request before any connection; the finally still runs onDispose.
            if (handler != null && (handler.onEncode(evt) || handler.onCompress(evt))) {
                return;
            }
            // The url is read now: onEncode may have changed it.
            HttpURLConnection conn = openConnection(mUrl, mMethod, mProperties);
            // Only a byte[] is written; the data is taken from the event, so an encode stage can
            // replace it, while any other type sends no body.
            if (evt.isDoOutput() && evt.getData() instanceof byte[]) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write((byte[]) evt.getData());
                    out.close();
                } catch (IOException e) {
                    // Closes the connection before rethrowing to the outer catch.
                    conn.disconnect();
                    throw e;
                }
            }
            // Records the connection and status so later stages can read headers; a non-200 status
            // still makes readResponse throw.
            evt.setResponse(conn, conn.getResponseCode());
            evt.setData(readResponse(conn));
            // Each stage runs only if the one before returned false, so a true from onDecompress
            // skips both decoding and onHandle.
            if (handler != null && !handler.onDecompress(evt) && !handler.onDecode(evt)) {
                handler.onHandle(evt);
            }
        } catch (Exception e) {
            if (handler != null) {
                // The handler decides what to commit; with no handler the exception is committed
                // directly.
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
        private String mMethod;
        private String mUrl;
        private Object mData;
        private Class<? extends HttpHandler> mHandlerClass;
        private AgnettyFutureListener mListener;
        /**
         * LinkedHashMap keeps headers in the order set; setting a name again replaces its value.
         */
        private Map<String, String> mProperties = new LinkedHashMap<>();

        /**
         * The method is passed to setRequestMethod as given, e.g. "GET".
         */
        public Builder(Context context, String method) {
            mContext = context;
            mMethod = method;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setData(Object data) {
            mData = data;
            return this;
        }

        public Builder setHandler(Class<? extends HttpHandler> handlerClass) {
            mHandlerClass = handlerClass;
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setProperty(String name, String value) {
            mProperties.put(name, value);
            return this;
        }

        public HttpFuture execute() {
            HttpFuture future = new HttpFuture(this);
            // start(true) checks the network before the worker starts.
            future.start(true);
            return future;
        }
    }
}
