/*
 * Opens the main screen for an anonymous guest on a fresh install and checks its tabs, side menu,
 * rating question, night colours and the channel news lists filled from the server. setUp leaves
 * mOpened and mMain pointing at a started MainActivity whose tab pager already has pages; tests
 * that change a preference destroy that screen and build another so the new one starts with the
 * change. frame runs pending looper work and lays the whole window out at 720 by 1280 so the lists
 * create their rows, and firstPage joins that with waiting for the current channel's first page of
 * data. Waits go through StartFlowTest's until and await.
 */
package com.valrilio.kuaibao.android.start;

import static com.valrilio.kuaibao.android.start.StartFlowTest.await;
import static com.valrilio.kuaibao.android.start.StartFlowTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.channels.WeatherTest;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.SearchActivity;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.fragment.ChannelContentPreviewFragment;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** The main screen, a channel's news list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Kept so a test can take the first screen through pause, stop and destroy before opening
     * another.
     */
    private ActivityController<MainActivity> mOpened;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        StartFlowTest.newInstall();
        StartFlowTest.anonymous();
        mOpened = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mOpened.get();
        waitForTabs();
    }

    /**
     * The pager's adapter count stays zero until the channels arrive, so it is polled.
     */
    private void waitForTabs() throws Exception {
        final ViewPager pager = (ViewPager) mMain.findViewById(R.id.activity_base_frag_id_viewpager);
        until("the tabs", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() > 0;
            }
        });
    }

    /** Lays the screen out as a frame on the device would. */
    private void frame() {
        // Lets 300 ms of posted and delayed work on the main looper run first, so the layout below
        // sees its results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = mMain.getWindow().getDecorView();
        // Both sizes are EXACTLY, unlike the theme grid's unspecified height, so a list inside
        // gets a fixed 1280-pixel-high window and creates only the rows that fit.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /**
     * The current channel is taken to be the ChannelContentPreviewFragment whose user-visible hint
     * is true; the first one in the manager's list wins, and none found becomes a test failure.
     */
    private ChannelContentPreviewFragment shownChannel() {
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChannelContentPreviewFragment && f.getUserVisibleHint()) {
                return (ChannelContentPreviewFragment) f;
            }
        }
        throw new AssertionError("no channel shown");
    }

    /**
     * Titles in adapter order, so comparing two lists checks both contents and order.
     */
    private List<String> titles(ContentPreRviewAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (ContentPreview cp : adapter.getDatas()) {
            titles.add(cp.getTitle());
        }
        return titles;
    }

    private RecyclerView firstPage() throws Exception {
        // Waits on the adapter's data rather than on views, since rows appear only once frame lays
        // the list out.
        final RecyclerView list = (RecyclerView) shownChannel().getView().findViewById(R.id.recyclerview);
        until("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return ((ContentPreRviewAdapter) list.getAdapter()).getDatas().size() > 0;
            }
        });
        frame();
        return list;
    }

    @Test
    public void theThirdTimeTheMainScreenIsLeftTheNextOpeningAsksForARating() throws Exception {
        // The open count is preset to 2, so leaving this screen and opening another reaches the
        // point at which, by this test's name, the rating question appears.
        TDNewsApplication.mPrefer.setAppOpenTimes(2);
        mOpened.pause().stop().destroy();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs();
        until("the rating question", new Callable<Boolean>() {
            public Boolean call() {
                // Other dialogs may show first, so the poll waits until the latest showing dialog
                // holds the Yes! answer before reading its question.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && TestSupport.texts(dialog.getWindow().getDecorView()).contains("Yes!");
            }
        });
        assertTrue(TestSupport.texts(StartFlowTest.dialog()).contains("Are you enjoying the app?"));
    }

    @Test
    public void atNightTheTabTitlesAreLightOnTheDarkBar() throws Exception {
        // The screen is rebuilt after the preference changes so the new one starts in night mode.
        TDNewsApplication.mPrefer.setDayNight(true);
        mOpened.pause().stop().destroy();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTabs();
        // The tab strip's first child holds one view per tab, so index 2 is the third tab, World.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mMain.findViewById(R.id.activity_base_frag_id_tabs)).getChildAt(0);
        TextView world = (TextView) tabs.getChildAt(2);
        assertEquals("World", world.getText().toString());
        // Color.red gives the 0 to 255 red channel; above 0x80 the title colour is in the light
        // half.
        assertTrue(Color.red(world.getCurrentTextColor()) > 0x80);
    }

    @Test
    public void mainScreenShowsTheServersChannelsTheSideMenuAndItsEntries() throws Exception {
        frame();
        // Five tabs here, against seven in ChannelThemeTest, since this guest never picked a
        // theme.
        assertEquals(Arrays.asList("Recommended", "Headlines", "World", "Sports", "Tech"),
                TestSupport.texts(mMain.findViewById(R.id.activity_base_frag_id_tabs)));
        // The dot may turn visible only after setUp, so it is polled rather than checked once.
        until("the unread messages dot", new Callable<Boolean>() {
            public Boolean call() {
                return mMain.findViewById(R.id.main_top_red_point).getVisibility() == View.VISIBLE;
            }
        });

        // The top-left button opens the side menu, whose header must show the guest's nickname.
        mMain.findViewById(R.id.main_top_left).performClick();
        frame();
        assertTrue(TestSupport.texts(mMain.findViewById(R.id.side_header_fragment)).contains(TDNewsApplication.mUser.getNickName()));

        mMain.findViewById(R.id.index_my_channels).performClick();
        frame();
        // The side menu's channels entry must add a fragment tagged myChannelFragment; popping the
        // back stack at once closes it before the top-right button is tried.
        assertNotNull(mMain.getSupportFragmentManager().findFragmentByTag("myChannelFragment"));
        mMain.getSupportFragmentManager().popBackStackImmediate();

        mMain.findViewById(R.id.main_top_right).performClick();
        // The top-right button must start the search screen.
        await(SearchActivity.class);
    }

    @Test
    public void headlinesListsTheServersFirstPageItsBannersAndLoadMoreAppendsTheNext() throws Exception {
        ((ViewPager) mMain.findViewById(R.id.activity_base_frag_id_viewpager)).setCurrentItem(1, false);
        // Page 1 of the pager, Headlines, is selected above without scroll animation, so the wait
        // is for that channel's first page.
        final RecyclerView list = firstPage();
        ContentPreRviewAdapter adapter = (ContentPreRviewAdapter) list.getAdapter();
        // the banners' row, the pinned notice, then the first 15 of the channel's 16 stories
        assertEquals(17, adapter.getDatas().size());
        assertEquals("Notice: public holiday opening hours", titles(adapter).get(1));
        // The first story's title is read from the data, so the visibility check does not depend
        // on which story the server puts first.
        final String firstStory = titles(adapter).get(2);
        until("the stories shown", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                frame();
                return TestSupport.texts(list).contains(firstStory);
            }
        });

        // Scrolling 100000 pixels goes past the end of the first page at any row height, which is
        // what makes the list ask for more.
        list.scrollBy(0, 100000);
        until("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return ((ContentPreRviewAdapter) list.getAdapter()).getDatas().size() > 17;
            }
        });
        // Index 17 is the first entry appended after the 17 from the first page.
        assertEquals("Farmers market moves to the square", titles(adapter).get(17));
    }

    @Test
    public void aVideosLengthShowsInMinutesAndSecondsInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+05:30, so any length formatted as a time of day in the local zone
        // would come out shifted by half an hour; 185 seconds is 3 minutes 5 seconds and must read
        // 03:05.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ((ViewPager) mMain.findViewById(R.id.activity_base_frag_id_viewpager)).setCurrentItem(3, false);
            // Page 3 of the pager, selected above, is the Sports channel that holds the server's
            // video story.
            final RecyclerView list = firstPage();
            until("the video", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    frame();
                    return TestSupport.texts(list).contains("Video: best goals of the season");
                }
            });
            // the server's 185 seconds
            assertTrue(TestSupport.texts(list).toString(), TestSupport.texts(list).contains("03:05"));
        } finally {
            // Restores the default zone so later tests in the same JVM run in the zone they
            // started with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pullToRefreshAsksTheServerAgainAndKeepsTheList() throws Exception {
        final RecyclerView list = firstPage();
        View refresh = shownChannel().getView().findViewById(R.id.id_xrefreshV);
        List<String> before = titles((ContentPreRviewAdapter) list.getAdapter());
        // A drawn-out pull: down at y 300, a small move to 320, a long move to 900 and release
        // there, 600 pixels in all, which must be enough to start a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 320, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 300, 900, 0));
        // Checked right after release, before the looper runs, while the header still shows its
        // refreshing text.
        assertTrue(TestSupport.texts(refresh).contains("Refreshing..."));
        until("the refresh done", new Callable<Boolean>() {
            public Boolean call() {
                // Searched from the root view because the refreshing text is in the refresh view's
                // header, outside the list itself.
                return !TestSupport.texts(list.getRootView()).contains("Refreshing...");
            }
        });
        // The refresh must keep the same titles in the same order.
        assertEquals(before, titles((ContentPreRviewAdapter) list.getAdapter()));
    }

    @Test
    public void anItemsMoreMenuOffersCollectShareAndRemovesTheItem() throws Exception {
        RecyclerView list = firstPage();
        ContentPreRviewAdapter adapter = (ContentPreRviewAdapter) list.getAdapter();
        String title = "Summit agrees on clean water plan";
        View item = null;
        // Scans every shown row and keeps the one showing the title, the last such row if several
        // do.
        for (int i = 0; i < list.getChildCount(); i++) {
            item = TestSupport.texts(list.getChildAt(i)).contains(title) ? list.getChildAt(i) : item;
        }
        item.findViewById(R.id.newitem_more_btn_id).performClick();
        View menu = null;
        // The more menu opens in its own window, not the activity's, so each window root is
        // searched for the one holding the delete entry.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            menu = root.findViewById(R.id.id_delClk) != null ? root : menu;
        }
        assertNotNull(menu.findViewById(R.id.id_favClk));
        assertNotNull(menu.findViewById(R.id.id_shareClk));
        menu.findViewById(R.id.id_delClk).performClick();
        // Idling lets any work the click posted run before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!titles(adapter).contains(title));
    }

    @Test
    public void theRecommendChannelShowsTheServersWeatherAboveItsStories() throws Exception {
        final RecyclerView list = firstPage();
        // The weather header fills in after the stories, so each poll lays the list out again
        // until the city name shows.
        until("the weather header", new Callable<Boolean>() {
            public Boolean call() {
                frame();
                return TestSupport.texts(list).contains("Taipei");
            }
        });
        // WeatherTest.forecast gives the texts a forecast for that city should show; all of them
        // must be in the list.
        assertTrue(TestSupport.texts(list).toString(), TestSupport.texts(list).containsAll(WeatherTest.forecast("Taiwan", "Taipei", null)));
    }
}
