/*
 * Tests channel subscriptions both in the app's tabs and on the server. Before each test, login()
 * clears the user, hands the app a push binder and waits for an anonymous login. One test
 * rearranges the My Channels grid with touch events and item clicks, then closes it with back. The
 * channel list read with serverGet must then match the pager's tab titles. The other test opens
 * the Photos channel screen and presses its add button, then waits for the server and the app's
 * subscribed list to include Photos.
 */
package com.valrilio.kuaibao.android.channels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.service.TDNewsPushService;
import com.valrilio.kuaibao.android.service.ibind.TDNewsPushBind;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /** Logs in anonymously as the app does, with the push binder the system's bindService answer hands over. */
    static void login() throws Exception {
        // Clearing the user means the wait below only passes on the new login.
        TDNewsApplication.mUser = null;
        // The binder is taken by creating the push service directly and calling onBind(null).
        TDNewsApplication.mPushBind = (TDNewsPushBind) Robolectric.buildService(TDNewsPushService.class).create().get().onBind(null);
        // The listener is empty, so the login result is seen only through mUser.
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, "356938035643809", "310260000000000", null, 0, 0, 0,
                new AgnettyFutureListener() {
                });
        TestSupport.waitFor("anonymous login", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null;
            }
        });
    }

    /** GETs a path of the replacement server as this device, returns the JSON "data". */
    static Object serverGet(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wanews.api") + path).openConnection();
        c.setRequestProperty("User-DeviceId", TDNewsApplication.getDeviceID());
        // With the \A delimiter, next() returns the whole response body as one token.
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        Object data = JSON.parseObject(in.next()).get("data");
        in.close();
        return data;
    }

    /** Lets the screen settle and lays it out, as a frame on the device would. */
    static void layout(Activity activity) {
        // idleFor runs every main-looper task due within the next 500 ms before the window is
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at exactly 720 by 1280. Without this, the grid cells
        // would have no bounds, and the touch coordinates built from getLeft and getTop would miss
        // them.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    @Before
    public void setUp() throws Exception {
        login();
    }

    private static List<String> names(List<Channel> channels) {
        List<String> out = new ArrayList<String>();
        for (Channel c : channels) {
            out.add(c.getChannelName());
        }
        return out;
    }

    /**
     * Keeps the names of channels the server marks with channelStatus 1, in the server's order.
     */
    private static List<String> serverSubscriptions() throws Exception {
        List<String> out = new ArrayList<String>();
        for (Object o : (JSONArray) serverGet("/news/v2/channel/list")) {
            if (((JSONObject) o).getIntValue("channelStatus") == 1) {
                out.add(((JSONObject) o).getString("channelName"));
            }
        }
        return out;
    }

    /**
     * Only the grid's current children are searched, so the grid must be laid out before a name
     * can be found.
     */
    private static View cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (TestSupport.texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + name + " in " + TestSupport.texts(grid));
    }

    @Test
    public void reorderAndRemoveChangeTheTabsAndTheServerSubscription() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.activity_base_frag_id_viewpager);
        TestSupport.waitFor("tabs", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
            }
        });
        // The account starts subscribed to these five channels, in this order.
        assertEquals(Arrays.asList("Recommended", "Headlines", "World", "Sports", "Tech"), names(TDNewsApplication.mChannelListWrap.getSubscribeChannels()));

        main.findViewById(R.id.index_my_channels).performClick();
        layout(main);
        final GridView grid = (GridView) main.findViewById(R.id.my_channels_gv);
        // The editor grid lists the five subscribed channels followed by the unsubscribed Videos
        // and Photos.
        assertEquals(Arrays.asList("Recommended", "Headlines", "World", "Sports", "Tech", "Videos", "Photos"), TestSupport.texts(grid));
        // drag Tech in front of World: long press, move over World, lift
        View tech = cell(grid, "Tech"), world = cell(grid, "World");
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tech.getLeft() + 5, tech.getTop() + 5, 0));
        // The long press is triggered through the listener directly, so no press timing is needed;
        // 3 is passed as the item id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, tech, grid.indexOfChild(tech), 3);
        grid.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, world.getLeft() + 5, world.getTop() + 5, 0));
        grid.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, world.getLeft() + 5, world.getTop() + 5, 0));
        // The grid is laid out again so the cells have their new positions before Sports is looked
        // up.
        layout(main);
        // remove Sports, add Videos
        View sports = cell(grid, "Sports");
        grid.performItemClick(sports, grid.indexOfChild(sports), 0);
        View videos = cell(grid, "Videos");
        grid.performItemClick(videos, grid.indexOfChild(videos), 0);
        // Back closes the channel editor, and the wait below expects the changed list to reach the
        // server.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Moving Tech before World gives Recommended, Headlines, Tech, World, Sports. Removing
        // Sports and adding Videos at the end gives this list.
        final List<String> expected = Arrays.asList("Recommended", "Headlines", "Tech", "World", "Videos");
        TestSupport.waitFor("server subscription", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return expected.equals(serverSubscriptions());
            }
        });
        // The pager's tab titles must show the same channels in the same order as the server.
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        assertEquals(expected, tabs);
    }

    @Test
    public void addChannelButtonOfAnUnsubscribedChannelSubscribesIt() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("channels", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mChannelListWrap != null && TDNewsApplication.mChannelListWrap.getChannels() != null
                        && !TDNewsApplication.mChannelListWrap.getChannels().isEmpty();
            }
        });
        Channel photos = null;
        for (Channel c : TDNewsApplication.mChannelListWrap.getChannels()) {
            // If several channels are named Photos, the last one is kept; if none is, photos stays
            // null.
            photos = "Photos".equals(c.getChannelName()) ? c : photos;
        }
        DispatchManager.goChannelContentActivity(main, photos);
        Activity content = TestSupport.startNext();
        final Button add = (Button) content.findViewById(R.id.channel_content_add_btn);
        // Photos is not subscribed, so the add button starts out enabled.
        assertTrue(add.isEnabled());
        add.performClick();
        TestSupport.waitFor("server subscription", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverSubscriptions().contains("Photos");
            }
        });
        // Once the server lists Photos, the button must be disabled and the app's subscribed list
        // must include it.
        assertFalse(add.isEnabled());
        assertTrue(names(TDNewsApplication.mChannelListWrap.getSubscribeChannels()).contains("Photos"));
    }
}
