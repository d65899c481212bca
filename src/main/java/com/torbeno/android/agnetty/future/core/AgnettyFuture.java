/*
 * Base for one asynchronous job. A subclass implements work(), and start() runs it on a new thread
 * named after the job. Work reports through commitComplete, commitException and commitProgress,
 * and each of these reaches the listener through post() on the main thread. mDone lets the first
 * terminal commit through and ignores later ones. cancel() sets a flag that post() checks when it
 * delivers, and it disconnects the connection stored by openConnection, which stops blocked I/O.
 * Subclasses share the openConnection, readResponse and copy helpers.
 */
package com.torbeno.android.agnetty.future.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torbeno.android.agnetty.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The work runs on a thread of its own; the listener hears on the main thread. The first commit
 * wins, and after cancel() the listener hears nothing more.
 */
public abstract class AgnettyFuture {

    /**
     * 30000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * These codes only pick the listener method in post(); any code not listed falls to
     * onProgress.
     */
    private static final int CALLBACK_START = 0;
    private static final int CALLBACK_COMPLETE = 1;
    private static final int CALLBACK_EXCEPTION = 2;
    private static final int CALLBACK_NET_UNAVAILABLE = 3;
    private static final int CALLBACK_PROGRESS = 4;

    private Context mContext;
    private AgnettyFutureListener mListener;
    private String mName;
    /**
     * Bound to the main looper, so callbacks land on the main thread whichever thread committed
     * them.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * compareAndSet makes the first complete or exception the only terminal one, even when two
     * threads commit at once.
     */
    private final AtomicBoolean mDone = new AtomicBoolean();
    private volatile boolean mCancelled;
    /**
     * Written on the worker thread and read by cancel() on another thread, so it is volatile; it
     * holds only the most recently opened connection.
     */
    private volatile HttpURLConnection mConnection;

    protected AgnettyFuture(Context context, AgnettyFutureListener listener, Class<?> handlerClass) {
        mContext = context;
        mListener = listener;
        // Names the worker thread, e.g. "DownloadFuture" when no handler class is given, or the
        // handler's simple name when one is.
        mName = handlerClass != null ? handlerClass.getSimpleName() : getClass().getSimpleName();
    }

    /** The work itself, on the worker thread. */
    protected abstract void work();

    public String getName() {
        return mName;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public boolean isDone() {
        return mDone.get();
    }

    /**
     * Does not mark the job done; the listener is silenced because post() checks mCancelled, and
     * the disconnect makes any blocked read or write throw.
     */
    public void cancel() {
        mCancelled = true;
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public void commitComplete(Object attach) {
        // E.g. a LocalFuture handler that committed its own result wins, and the later
        // commitComplete(null) posts nothing.
        if (mDone.compareAndSet(false, true)) {
            post(CALLBACK_COMPLETE, new AgnettyResult(attach, null, 0));
        }
    }

    public void commitException(Object attach, Exception ex) {
        if (mDone.compareAndSet(false, true)) {
            post(CALLBACK_EXCEPTION, new AgnettyResult(attach, ex, 0));
        }
    }

    protected void commitProgress(int progress) {
        // Progress arriving after a terminal commit is dropped.
        if (!isDone()) {
            post(CALLBACK_PROGRESS, new AgnettyResult(null, null, progress));
        }
    }

    /**
     * The network check runs on the calling thread; when it fails, no thread starts and mDone is
     * set so no later commit can post.
     */
    protected void start(boolean checkNet) {
        if (checkNet && !NetworkUtil.isNetAvailable(mContext)) {
            mDone.set(true);
            post(CALLBACK_NET_UNAVAILABLE, new AgnettyResult(null, null, 0));
            return;
        }
        // Posted before the thread starts, so onStart is queued ahead of anything the worker posts
        // to the same handler.
        post(CALLBACK_START, new AgnettyResult(null, null, 0));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Handlers may show a Toast from this thread.
                Looper.prepare();
                // A cancel() before the thread runs skips work() entirely, and nothing is
                // committed.
                if (!mCancelled) {
                    work();
                }
            }
        }, mName).start();
    }

    /** Creates the handler of one request through its (Context) constructor. */
    protected <T> T newHandler(Class<T> handlerClass) throws Exception {
        // Needs a public constructor taking a Context; if there is none, getConstructor throws and
        // the subclass's work() reports it as an exception. A null class gives null, and the
        // handler stages are then skipped.
        return handlerClass == null ? null : handlerClass.getConstructor(Context.class).newInstance(mContext);
    }

    protected HttpURLConnection openConnection(String url, String method, Map<String, String> properties)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Stored before any I/O so cancel() can disconnect it while it connects or reads.
        mConnection = conn;
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (properties != null) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                // Headers with null values are skipped, e.g. setProperty("X", null) on a builder
                // sends no X header.
                if (property.getValue() != null) {
                    conn.setRequestProperty(property.getKey(), property.getValue());
                }
            }
        }
        return conn;
    }

    /** The body of a 200 reply; any other status throws an AgnettyException carrying it. */
    protected byte[] readResponse(HttpURLConnection conn) throws Exception {
        int status = conn.getResponseCode();
        // Only exactly 200 passes; 204 or 206 throw too. E.g. a 404 gives the message "HTTP 404
        // Not Found" and code 404.
        if (status != 200) {
            String message = "HTTP " + status + " " + conn.getResponseMessage();
            conn.disconnect();
            throw new AgnettyException(message, status);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            // The whole body is buffered in memory before it is returned.
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Copies in 8 KB chunks until read returns -1; neither stream is closed here.
     */
    protected static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private void post(final int callback, final AgnettyResult result) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, so a cancel() made after posting but before
                // delivery still silences the callback.
                if (mCancelled || mListener == null) {
                    return;
                }
                switch (callback) {
                    case CALLBACK_START:
                        mListener.onStart(result);
                        break;
                    case CALLBACK_COMPLETE:
                        mListener.onComplete(result);
                        break;
                    case CALLBACK_EXCEPTION:
                        mListener.onException(result);
                        break;
                    case CALLBACK_NET_UNAVAILABLE:
                        mListener.onNetUnavaiable(result);
                        break;
                    default:
                        mListener.onProgress(result);
                        break;
                }
            }
        });
    }
}
