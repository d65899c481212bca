/*
 * Checks that the app's own analytics events are stored locally and uploaded as a batch. Fifty
 * events go through WaNewsAnalytics.WaNews.onEvent, and each one becomes a row counted by the log
 * event DAO. After the 49th event all 49 rows must still be held. After the 50th the test polls
 * for up to ten seconds until the table is empty.
 */
package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.analytics.WaNewsAnalytics;
import com.valrilio.kuaibao.android.analytics.wanews.WaNewsReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The app's own events are kept and sent to the server's log in batches. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        // the reporter is a process singleton holding the previous test's database
        Field instance = WaNewsReport.class.getDeclaredField("instance");
        // instance is a private static field, so its access check must be lifted before it can be
        // set; for a static field the target argument of set is ignored.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void fiftiethEventSendsTheBatchToTheServerLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Counting from 1 makes i equal the number of events sent so far, so at i == 49 exactly 49
        // rows must exist and nothing has been uploaded.
        for (int i = 1; i <= 50; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", "TDNewsImageDownloader");
            map.put("action", "image_load");
            // objId differs per event, so every stored row is distinct.
            map.put("objId", "img" + i);
            WaNewsAnalytics.WaNews.onEvent(app, "image_load", map);
            if (i == 49) {
                assertEquals(49, TDNewsApplication.mDaoFactory.getLogEventDao().getLogEventsCount());
            }
        }
        // the server took the batch: the app drops what it sent
        TestSupport.waitFor("the upload", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled rather than asserted once, because the upload and the delete that follows
                // complete off the test thread.
                return TDNewsApplication.mDaoFactory.getLogEventDao().getLogEventsCount() == 0;
            }
        });
    }
}
