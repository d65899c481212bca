/*
 * Holds the steps the start tests share and checks the app's first steps: process start, the
 * splash's guide, terms and login path for a new install, and its direct path to the main screen
 * for a returning guest. until polls a condition while advancing the main looper in 100 ms steps,
 * within 15 seconds of wall-clock time; await uses it to start each activity the app asks for in
 * turn, and dialog reads the latest showing dialog. newInstall and anonymous reset and set static
 * state in TDNewsApplication that all the start test classes share, so their setUp methods call
 * newInstall first.
 */
package com.valrilio.kuaibao.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.data.bean.ChannelListWrap;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.NewLoginActivity;
import com.valrilio.kuaibao.android.ui.activity.SplashActivity;
import com.valrilio.kuaibao.android.ui.activity.UserTermsActivity;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Process start, splash decisions, the user guide, terms; the steps the other start tests share. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /** Lets time pass on the main looper (animations, delayed steps) until the condition holds. */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time, not looper time, so background work counts too and a stuck
        // condition fails after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Advances the main looper's clock by 100 ms, running posted and delayed work; the
            // short real sleep gives background threads, such as network replies, time between
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Starts the activities the app asks for, as the system would, until one of the type shows. */
    static <T extends Activity> T await(final Class<T> type) throws Exception {
        final Activity[] shown = new Activity[1];
        until(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                // The application shadow records start requests; when one is pending,
                // TestSupport.startNext gives the activity for it, and only one of the wanted type
                // is kept, so screens on the way are passed through.
                if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                    Activity next = TestSupport.startNext();
                    // Once a match is kept, later starts of other types do not replace it.
                    shown[0] = type.isInstance(next) ? next : shown[0];
                }
                return shown[0] != null;
            }
        });
        return type.cast(shown[0]);
    }

    /** The dialog on screen, with its own window. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails rather than returning a dialog that is no longer showing.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** A new install: no user or channels in memory or in the database (whose helper outlives a test). */
    static void newInstall() {
        // These static fields outlive a single test, so each is reset here by hand.
        TDNewsApplication.mUser = null;
        TDNewsApplication.mDaoFactory.getUserDao().clear();
        TDNewsApplication.mDaoFactory.getChannelDao().clear();
        // An empty wrapper stands for no channels loaded.
        TDNewsApplication.mChannelListWrap = new ChannelListWrap();
    }

    /** An anonymous user of this device, as the login hub's button makes it. */
    static void anonymous() throws Exception {
        // The listener overrides nothing, so completion is seen only through mUser becoming
        // non-null.
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, null, null, null, 0, 0, 0, new AgnettyFutureListener() {
        });
        until("anonymous login", new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null;
            }
        });
    }

    @Before
    public void setUp() {
        newInstall();
        // Emptied so the returning-user test sees the value the loaded config sets, not one left
        // by another test.
        TDNewsApplication.mShareText = "";
    }

    @Test
    public void processStartConnectsThePushServiceAndKnowsTheDevice() throws Exception {
        // The push service may bind only after the process has started, so it is polled.
        until("push service bound", new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mPushBind != null;
            }
        });
        assertNotNull(TDNewsApplication.mNewHttpFuture);
        assertFalse(TDNewsApplication.mTerminalInfo.getDeviceId().isEmpty());
    }

    @Test
    public void newInstallShowsTheGuideThenTermsThenLogin() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until("the guide", new Callable<Boolean>() {
            public Boolean call() {
                return splash.getSupportFragmentManager().findFragmentByTag("UserGuide") != null;
            }
        });
        Fragment guide = splash.getSupportFragmentManager().findFragmentByTag("UserGuide");
        // Four guide pages, and the Start text must not be among the pager's shown texts at first.
        ViewPager pager = (ViewPager) splash.findViewById(R.id.user_guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(TestSupport.texts(pager).contains("Start"));
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // After moving to page 3, the visible user_guide_btn among the child pages' views is the
        // one pressed.
        View enter = null;
        for (Fragment page : guide.getChildFragmentManager().getFragments()) {
            View button = page.getView().findViewById(R.id.user_guide_btn);
            enter = button.getVisibility() == View.VISIBLE ? button : enter;
        }
        enter.performClick();

        UserTermsActivity terms = await(UserTermsActivity.class);
        // The guide must have stored exactly this preference value by the time the terms screen
        // opens.
        assertEquals(113, TDNewsApplication.mPrefer.getUserGuide());
        assertTrue(splash.isFinishing());
        assertTrue(TestSupport.texts(terms.getWindow().getDecorView()).contains("Agree"));
        // checkUserTerms must be false before Agree is pressed and true once the login screen has
        // started.
        assertFalse(TDNewsUtil.checkUserTerms(terms));
        terms.findViewById(R.id.user_terms_agree_btn).performClick();

        await(NewLoginActivity.class);
        assertTrue(TDNewsUtil.checkUserTerms(terms));
    }

    @Test
    public void returningUserGoesFromTheSplashToTheMainScreenWithTheServersConfig() throws Exception {
        anonymous();
        // Guide and terms are marked done directly, so with the guest from anonymous() the splash
        // treats the device as a returning one.
        TDNewsUtil.setUserGuide(RuntimeEnvironment.getApplication());
        TDNewsUtil.saveLocalStatus(RuntimeEnvironment.getApplication(), "USER_TERMS");
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(MainActivity.class);
        // setUp emptied mShareText, so this value can only come from the config loaded on the way
        // to the main screen.
        assertEquals("Read it in the news app", TDNewsApplication.mShareText);
    }
}
