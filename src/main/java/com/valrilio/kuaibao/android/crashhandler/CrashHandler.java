/*
 * Installed once through newInstance().init(context), it becomes the default handler for uncaught
 * exceptions and chains to the handler it replaced.
 */
package com.valrilio.kuaibao.android.crashhandler;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to files/crash/crash-<time>.log, then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    /**
     * Synchronized so concurrent first calls still share one instance.
     */
    public static synchronized CrashHandler newInstance() {
        if (null == sInstance) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        // A second init is ignored; otherwise this handler would save itself as the previous one
        // and call itself.
        if (mContext != null) {
            return;
        }
        // The application context is kept, so no activity is held for the life of the process.
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failed write must not stop the hand-on below.
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            // Without a previous handler the method just returns and the thread ends.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
