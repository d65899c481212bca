/*
 * Takes a guest on a fresh install through the anonymous login to the theme picker, picks one
 * theme and checks that the main screen's tabs then include that theme's channels. setUp wipes the
 * stored user and channels through StartFlowTest.newInstall, so nothing from an earlier test leaks
 * in. tearDown posts a fixed subscription list straight to the server for this device, because the
 * subscription the pick made would otherwise reach the following tests. The waits come from
 * StartFlowTest's until, await and dialog, which run the main looper while polling.
 */
package com.valrilio.kuaibao.android.start;

import static com.valrilio.kuaibao.android.start.StartFlowTest.await;
import static com.valrilio.kuaibao.android.start.StartFlowTest.dialog;
import static com.valrilio.kuaibao.android.start.StartFlowTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.NewLoginActivity;
import com.valrilio.kuaibao.android.ui.activity.channel.ChannelThemeActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The channel themes after a first login. */
@RunWith(RobolectricTestRunner.class)
public class ChannelThemeTest {

    @Before
    public void setUp() {
        StartFlowTest.newInstall();
    }

    /** The guest's subscriptions go back to the server's defaults for the tests that follow. */
    @After
    public void tearDown() throws Exception {
        // The request is tied to the test's guest only by the User-DeviceId header, so it rewrites
        // the subscriptions of the device the app logged in from; the base address comes from the
        // wanews.api system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wanews.api") + "/news/v2/channel/subscribe").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("User-DeviceId", TDNewsApplication.getDeviceID());
        OutputStream out = c.getOutputStream();
        out.write(("[{\"channelId\":\"1\",\"channelStatus\":1},{\"channelId\":\"2\",\"channelStatus\":1},"
                + "{\"channelId\":\"3\",\"channelStatus\":1},{\"channelId\":\"4\",\"channelStatus\":1}]").getBytes("UTF-8"));
        out.close();
        // getResponseCode waits for the server's answer, and asserting 200 makes a failed reset
        // fail this test rather than a later one.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aGuestsPickedThemeAddsItsChannelsToTheMainScreensTabs() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.id_anonyLogin).performClick();
        // The left button of the two-button notice that follows the guest button is the one that
        // leads on to the themes.
        dialog().findViewById(R.id.dialog_double_bottom_id_left).performClick();
        ChannelThemeActivity themes = await(ChannelThemeActivity.class);
        final RecyclerView grid = (RecyclerView) themes.findViewById(R.id.id_recycler_view);
        until("the themes laid out", new Callable<Boolean>() {
            public Boolean call() {
                // Nothing else lays the grid out here, so each poll measures it 720 pixels wide
                // with an unspecified height and lays it out in a 720 by 1280 box; rows exist only
                // after layout, and three children means the three theme rows are bound.
                grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
                grid.layout(0, 0, 720, 1280);
                return grid.getChildCount() == 3;
            }
        });
        TextView submit = (TextView) themes.findViewById(R.id.id_submit);
        // With no theme picked the submit button reads Skip; the switch to Done after clicking the
        // third row shows the pick registered before submitting.
        assertEquals("Skip", submit.getText().toString());
        grid.getChildAt(2).performClick();
        assertEquals("Done", submit.getText().toString());
        submit.performClick();

        MainActivity main = await(MainActivity.class);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.activity_base_frag_id_viewpager);
        until("the tabs", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() > 0;
            }
        });
        // texts gives the tab titles in order; seven titles, against the five MainScreenTest sees
        // for a guest who picked nothing, show that the picked theme added the last two.
        assertEquals(Arrays.asList("Recommended", "Headlines", "World", "Sports", "Tech", "Videos", "Photos"),
                TestSupport.texts(main.findViewById(R.id.activity_base_frag_id_tabs)));
        // The theme screen must finish once it has started the main screen.
        assertTrue(themes.isFinishing());
    }
}
