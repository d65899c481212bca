/*
 * Checks that the default uncaught exception handler is the app's CrashHandler and that a crash
 * ends up in a log file. The crash folder is found through the files directory of the context the
 * handler stores in mContext. A fresh thread then dies with an exception carrying a marker. The
 * folder must hold a file whose name starts with crash- and whose text contains that marker.
 */
package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrilio.kuaibao.android.crashhandler.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The crash handler the app installs at start. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
        // Installed once per JVM, so it keeps the context of the first app: its folder is read from it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals(CrashHandler.class.getName(), handler.getClass().getName());
        Field context = handler.getClass().getDeclaredField("mContext");
        context.setAccessible(true);
        Object app = context.get(handler);
        // getFilesDir is called reflectively because the stored context is only held as an Object
        // here.
        File dir = new File((File) app.getClass().getMethod("getFilesDir").invoke(app), "crash");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("crash-test-marker");
            }
        });
        thread.start();
        // join returns only after the thread has ended, and the default handler runs on that
        // thread before it ends, so the log is written before the folder is read.
        thread.join();
        boolean found = false;
        for (File log : dir.listFiles()) {
            // With |= the flag stays true once any file matches, so other crash files in the
            // folder do not matter.
            found |= log.getName().startsWith("crash-")
                    && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("crash-test-marker");
        }
        assertTrue(found);
    }
}
