/*
 * Uploads files. work() creates the handler and runs onEncode and onCompress, then opens a POST
 * connection and streams each file from disk into the body. It reads a 200 reply into the event
 * and runs onDecompress, onDecode and onHandle. Failures go to the handler's onException, or to
 * commitException without a handler, and onDispose runs whenever a handler was created.
 */
package com.torbeno.android.agnetty.future.upload.form;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POSTs the files as multipart/form-data, one part each.
 */
public class FormUploadFuture extends AgnettyFuture {

    /**
     * Multipart syntax requires CRLF line endings in part headers and delimiters.
     */
    private static final String CRLF = "\r\n";

    private String mUrl;
    private FormUploadFile[] mFiles;
    private Map<String, String> mProperties;
    private Class<? extends FormUploadHandler> mHandlerClass;

    private FormUploadFuture(Builder builder) {
        super(builder.mContext, builder.mListener, builder.mHandlerClass);
        mUrl = builder.mUrl;
        mFiles = builder.mFiles;
        mProperties = builder.mProperties;
        mHandlerClass = builder.mHandlerClass;
    }

    @Override
    protected void work() {
        FormUploadHandler handler = null;
        // Starts with no data, so onEncode and onCompress see null.
        FormUploadEvent evt = new FormUploadEvent(this, null);
        try {
            handler = newHandler(mHandlerClass);
            // True from either stage ends the upload before any connection; onDispose still runs.
            if (handler != null && (handler.onEncode(evt) || handler.onCompress(evt))) {
                return;
            }
            // Made unique per request from the clock, e.g. "----AgnettyBoundary" followed by the
            // current millis.
            String boundary = "----AgnettyBoundary" + System.currentTimeMillis();
            HttpURLConnection conn = openConnection(mUrl, "POST", mProperties);
            // Set after openConnection, so it replaces any Content-Type passed through
            // setProperty.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            try {
                // An empty array sends only the closing delimiter; if setUploadFiles was never
                // called, mFiles is null and the NullPointerException goes to the exception path.
                for (FormUploadFile file : mFiles) {
                    // Part header: delimiter, Content-Disposition with field and file name,
                    // Content-Type, then a blank line before the bytes.
                    out.write(("--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + file.getFieldName()
                            + "\"; filename=\"" + file.getFileName() + "\"" + CRLF
                            + "Content-Type: " + file.getContentType() + CRLF + CRLF).getBytes("UTF-8"));
                    // A missing file throws FileNotFoundException, an IOException, so the catch
                    // below disconnects.
                    InputStream in = new FileInputStream(file.getFilePath());
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    // Ends the part's bytes before the next delimiter.
                    out.write(CRLF.getBytes("UTF-8"));
                }
                // The trailing "--" marks the last delimiter of the body.
                out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
                out.close();
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            }
            // Any status other than 200 throws here, before the decode stages.
            evt.setData(readResponse(conn));
            // Each stage runs only if the one before returned false.
            if (handler != null && !handler.onDecompress(evt) && !handler.onDecode(evt)) {
                handler.onHandle(evt);
            }
        } catch (Exception e) {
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
        private String mUrl;
        private FormUploadFile[] mFiles;
        private Class<? extends FormUploadHandler> mHandlerClass;
        private AgnettyFutureListener mListener;
        private Map<String, String> mProperties = new LinkedHashMap<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setHandler(Class<? extends FormUploadHandler> handlerClass) {
            mHandlerClass = handlerClass;
            return this;
        }

        /**
         * Varargs: the array passed is kept as is, not copied.
         */
        public Builder setUploadFiles(FormUploadFile... files) {
            mFiles = files;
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

        public FormUploadFuture execute() {
            FormUploadFuture future = new FormUploadFuture(this);
            // start(true) checks the network before the upload thread starts.
            future.start(true);
            return future;
        }
    }
}
