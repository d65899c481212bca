/*
 * Tests the splash ad and the native ads placed in the channel list across two app starts. The
 * test logs in anonymously and stores the user-guide flag and the USER_TERMS status. It runs the
 * splash once to the main screen, then starts FbAdsService from the intent the app sent and waits
 * until the ads processor has an ad. The second start must show the splash ad, then the same
 * stories with one ad added, and a pull-to-refresh must keep that list. startsMainWithNews drives
 * the activity chain and stores the main activity in mMain, which shownTab and rows read.
 */
package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ads.facebook.service.FbAdsService;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.SplashActivity;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.fragment.AdsFragment;
import com.valrilio.kuaibao.android.ui.fragment.ChannelContentPreviewFragment;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The config's splash ad, and the native ads the ads service loads in the channel lists. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A one-element array, so the anonymous Callable in startsMainWithNews can assign the main
     * activity.
     */
    private final Activity[] mMain = new Activity[1];

    /** Starts the activities the app asks for, as the system would, until the main screen shows its news. */
    private View startsMainWithNews() throws Exception {
        // Cleared so that a MainActivity from an earlier start is not taken for this one.
        mMain[0] = null;
        TestSupport.waitFor("the main screen's news", 15000, new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the main looper 100 ms ahead, so posted and delayed work of the
                // splash and main screens runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                // An implicit intent, one with no component, at the head of the queue is dropped,
                // so startNext is handed the next explicit one.
                if (next != null && next.getComponent() == null) {
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                Activity started = TestSupport.startNext();
                // Keeps the latest MainActivity started; other activities leave mMain unchanged.
                mMain[0] = started instanceof MainActivity ? started : mMain[0];
                // The wait ends once a visible channel tab exists and its adapter holds at least
                // one row.
                return mMain[0] != null && shownTab() != null && rows(shownTab()).size() > 0;
            }
        });
        return shownTab();
    }

    private View shownTab() {
        View shown = null;
        // Keeps the view of the last ChannelContentPreviewFragment whose user-visible hint is set;
        // the result is null when none is visible.
        for (Fragment f : ((MainActivity) mMain[0]).getSupportFragmentManager().getFragments()) {
            shown = f instanceof ChannelContentPreviewFragment && f.getUserVisibleHint() ? f.getView() : shown;
        }
        return shown;
    }

    private List<ContentPreview> rows(View tab) {
        return ((ContentPreRviewAdapter) ((RecyclerView) tab.findViewById(R.id.recyclerview)).getAdapter()).getDatas();
    }

    private List<String> titles(List<ContentPreview> rows) {
        List<String> titles = new ArrayList<String>();
        for (ContentPreview cp : rows) {
            // Native-ad rows become "ad", so lists with and without ads can be compared by their
            // titles.
            titles.add(cp.getNativeAd() == null ? cp.getTitle() : "ad");
        }
        return titles;
    }

    @Test
    public void secondStartShowsTheSplashAdThenTheNewsWithAdsAtTheConfiguredPositionThatARefreshKeeps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logs in anonymously with an empty listener; the wait below checks the result through
        // TDNewsApplication.mUser.
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, null, null, null, 0, 0, 0, new AgnettyFutureListener() {
        });
        TestSupport.waitFor("anonymous login", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null;
            }
        });
        TDNewsUtil.setUserGuide(app);
        TDNewsUtil.saveLocalStatus(app, "USER_TERMS");

        // first start: the config starts the ads service; the server's first page comes without ads
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<String> news = titles(rows(startsMainWithNews()));
        // Robolectric records a started service instead of running it. The test therefore takes
        // the app's intent, creates the service itself and delivers one start command with flags 0
        // and start id 1.
        Intent start = TestSupport.startedService(FbAdsService.class);
        Robolectric.buildService(FbAdsService.class, start).create().startCommand(0, 1);
        TestSupport.waitFor("the ads", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mAdsProcessor.isAdLoaded();
            }
        });
        // The first main screen is finished before the second start.
        mMain[0].finish();

        // second start: the splash ad, then the stored news with an ad after the third story
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor("the splash ad", 10000, new Callable<Boolean>() {
            public Boolean call() {
                Fragment ad = splash.getSupportFragmentManager().findFragmentByTag(AdsFragment.TAG);
                return ad != null && ad.getView().findViewById(R.id.ads_quit).getVisibility() == View.VISIBLE;
            }
        });
        final View tab = startsMainWithNews();
        List<String> shown = titles(rows(tab));
        // the banners' row, three stories, the ad
        assertEquals("ad", shown.get(4));
        // The ad row holds a native ad whose title starts with "Test ad".
        assertTrue(rows(tab).get(4).getNativeAd().getAdTitle().startsWith("Test ad"));
        shown.remove(4);
        // With the ad removed, the second start lists exactly the first start's stories, in the
        // same order.
        assertEquals(news, shown);

        View refresh = tab.findViewById(R.id.id_xrefreshV);
        List<String> before = titles(rows(tab));
        // A synthetic drag from y 300 to 320 and then to 900, 600 pixels down in all, is taken as
        // a pull; the release starts the refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 320, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 300, 900, 0));
        assertTrue(TestSupport.texts(refresh).contains("Refreshing..."));
        TestSupport.waitFor("the refresh done", 10000, new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return !TestSupport.texts(tab).contains("Refreshing...");
            }
        });
        // After the refresh the titles, ad included, must be the same as before.
        assertEquals(before, titles(rows(tab)));
    }
}
