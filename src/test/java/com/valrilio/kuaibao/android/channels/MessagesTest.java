/*
 * Robolectric test of the message flow: the main screen's unread badge must become visible showing
 * 2, and clicking its row must start MessageActivity, which lists the server's messages.
 * Afterwards the stored unread count must be 0 and the badge gone.
 */
package com.valrilio.kuaibao.android.channels;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.MessageActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() throws Exception {
        ChannelsTest.login();
    }

    @Test
    public void messageScreenListsTheServersMessagesAndTheUnreadCountDrops() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView badge = (TextView) main.findViewById(R.id.index_side_content_latestnotification_count);
        TestSupport.waitFor("unread badge", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        // The count is read only once the badge is visible, since visibility is what the wait
        // tracks.
        assertEquals("2", badge.getText().toString());

        main.findViewById(R.id.index_side_content_latestnotification_layout).performClick();
        // The activity the click started is checked by type before its texts are read.
        final Activity messages = TestSupport.startNext();
        assertTrue(messages instanceof MessageActivity);
        TestSupport.waitFor("messages", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // Layout is redone on each poll because the list fills in only after its data
                // arrives.
                ChannelsTest.layout(messages);
                return TestSupport.texts(messages.getWindow().getDecorView()).contains("New channels: Videos and Photos");
            }
        });
        assertTrue(TestSupport.texts(messages.getWindow().getDecorView()).contains("Welcome to the news app"));
        // Opening the list must reset both the stored count and the badge on the main screen,
        // which is still open.
        assertEquals(0, TDNewsApplication.mPrefer.getMessageUnreadContentCount());
        assertEquals(View.GONE, badge.getVisibility());
    }
}
