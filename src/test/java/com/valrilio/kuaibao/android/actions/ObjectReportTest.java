/*
 * Tests the report screen for the video, item 109, which is reached from the top menu of its
 * detail: the share sheet's id_func_three entry starts ObjectReportActivity. Choosing the other
 * reason shows a text field. A report with text is sent and closes the screen, while one without
 * text is refused. Results are checked through the toasts and the server's logs.
 */
package com.valrilio.kuaibao.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.ObjectReportActivity;
import com.valrilio.kuaibao.android.v2.R;
import com.valrilio.kuaibao.server.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Reporting an object from the report screen. */
@RunWith(RobolectricTestRunner.class)
public class ObjectReportTest {

    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ActSupport.startServer();
        ActSupport.login();
    }

    @After
    public void tearDown() throws Exception {
        ActSupport.stopServer(mServer);
    }

    /** The report entry of the share sheet, from the top menu of a video's detail. */
    private ObjectReportActivity open() throws Exception {
        // Each test builds the video detail through ActionBarTest, so every report concerns item
        // 109.
        Activity detail = ActionBarTest.videoDetail();
        detail.findViewById(R.id.id_topMoreIv).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The sheet is a PopupWindow, taken as the application's latest. Tapping id_func_three
        // starts the report activity, which startNext returns.
        ActSupport.tap(sheet.getContentView().findViewById(R.id.id_func_three));
        return (ObjectReportActivity) TestSupport.startNext();
    }

    @Test
    public void reportWithOtherReasonReachesServer() throws Exception {
        final ObjectReportActivity act = open();
        act.findViewById(R.id.object_content_report_id_other).performClick();
        EditText text = (EditText) act.findViewById(R.id.object_content_report_et);
        // Choosing the other reason must make the free-text field visible.
        assertEquals(View.VISIBLE, text.getVisibility());
        text.setText("wrong picture");
        ActSupport.click(act.getWindow().getDecorView(), "Send");
        TestSupport.waitFor("report finished", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // The screen finishing marks the report as done.
                return act.isFinishing();
            }
        });
        List<JSONObject> logs = ActSupport.logs(mServer);
        // The newest log entry must be the report: kind report, objectId 109, type "0" with the
        // other reason chosen, and the typed content.
        JSONObject log = logs.get(logs.size() - 1);
        assertEquals("report", log.getString("kind"));
        assertEquals("109", log.getString("objectId"));
        assertEquals("0", log.getString("type"));
        assertEquals("wrong picture", log.getString("content"));
        assertEquals(act.getString(R.string.object_report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherReasonWithoutTextIsRefused() throws Exception {
        ObjectReportActivity act = open();
        act.findViewById(R.id.object_content_report_id_other).performClick();
        ActSupport.click(act.getWindow().getDecorView(), "Send");
        // Without text, the common_no_content_tip toast shows and the screen stays open.
        assertEquals(act.getString(R.string.common_no_content_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        // No log entry may have kind report, which shows nothing was sent to the server.
        for (JSONObject log : ActSupport.logs(mServer)) {
            assertFalse("report".equals(log.getString("kind")));
        }
    }
}
