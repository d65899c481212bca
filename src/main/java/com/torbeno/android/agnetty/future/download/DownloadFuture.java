/*
 * The job name is the class name, since no handler class is passed, and the network is checked
 * before starting.
 */
package com.torbeno.android.agnetty.future.download;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyException;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Streams a GET reply to a file, reporting the percent done (-1 when the length is unknown), and
 * completes with the path.
 */
public class DownloadFuture extends AgnettyFuture {

    private String mUrl;
    private String mPath;

    private DownloadFuture(Builder builder) {
        super(builder.mContext, builder.mListener, null);
        mUrl = builder.mUrl;
        mPath = builder.mPath;
    }

    @Override
    protected void work() {
        File file = new File(mPath);
        try {
            HttpURLConnection conn = openConnection(mUrl, "GET", null);
            // The status is checked here instead of in readResponse because the body is streamed
            // to the file, not buffered.
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new AgnettyException("HTTP " + status + " " + conn.getResponseMessage(), status);
            }
            // -1 when the reply gives no length; progress is then -1 on every chunk.
            long length = conn.getContentLength();
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long done = 0;
                // -2 matches no real value, so the first chunk always posts, even when progress is
                // -1.
                int last = -2;
                int count;
                // Cancellation is checked before each read; cancel() also disconnects, so a
                // blocked read throws and ends up in the catch.
                while (!isCancelled() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // done is a long, so done * 100 cannot overflow; e.g. 8192 bytes of 200000
                    // gives 4, and progress posts only when the whole percent changes.
                    int progress = length > 0 ? (int) (done * 100 / length) : -1;
                    if (progress != last) {
                        commitProgress(progress);
                        last = progress;
                    }
                }
            } finally {
                // Nested so that a failed close of the file still closes the input and
                // disconnects.
                try {
                    if (out != null) {
                        out.close();
                    }
                } finally {
                    in.close();
                    conn.disconnect();
                }
            }
            // A cancelled download leaves no partial file and commits nothing.
            if (isCancelled()) {
                file.delete();
            } else {
                commitComplete(mPath);
            }
        } catch (Exception e) {
            // Removes whatever was written; after a cancel the commitException is posted but not
            // delivered.
            file.delete();
            commitException(null, e);
        }
    }

    public static class Builder {

        private Context mContext;
        private String mUrl;
        private String mPath;
        private AgnettyFutureListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /** Only mode 0 exists: one stream, overwriting the file. */
        public Builder setDownloadMode(int mode) {
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * start(true) checks the network first; the future is returned so the caller can cancel
         * it.
         */
        public DownloadFuture execute() {
            DownloadFuture future = new DownloadFuture(this);
            future.start(true);
            return future;
        }
    }
}
