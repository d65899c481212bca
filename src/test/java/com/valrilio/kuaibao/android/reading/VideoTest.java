package com.valrilio.kuaibao.android.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.activity.VideoH5DetailActivity;
import com.valrilio.kuaibao.android.ui.activity.VideoNativeDetailActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Video, from a list row. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        ArticleDetailTest.login();
    }

    @Test
    public void rowOpensThePlayerOfItsVideoAndReportsThePlay() throws Exception {
        // The play count is read before the tap, because object 109's count is shared with earlier
        // runs and only a rise of one is tested.
        final int before = ArticleDetailTest.held("109").getIntValue("playNum");
        Activity video = ArticleDetailTest.tapListItem("1", "Video: how the new metro line was built");
        // No YouTube package is installed in this test, and the row must open the web player.
        assertTrue(video instanceof VideoH5DetailActivity);
        // The WebView returned here is the player whose client receives the bridge address below.
        WebView player = ArticleDetailTest.waitPage(video.getWindow().getDecorView(), "youtube.com/embed/metro01");
        assertTrue(TestSupport.texts(video.getWindow().getDecorView()).containsAll(Arrays.asList("City TV", "Related")));
        // the player page reports "playing" through the bridge
        shadowOf(player).getWebViewClient().shouldOverrideUrlLoading(player, "jsbridge://onPlayerStateChange?data=1");
        // The server's count must reach exactly before + 1; a second report would overshoot it and
        // keep the condition false.
        TestSupport.waitFrames("play counted", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ArticleDetailTest.held("109").getIntValue("playNum") == before + 1;
            }
        });
    }

    @Test
    public void withTheYouTubeAppTheRowPlaysInTheNativePlayer() throws Exception {
        // The package is installed before the tap, so the row is routed to the native player.
        installYouTube();
        final int before = ArticleDetailTest.held("502").getIntValue("playNum");
        Activity video = ArticleDetailTest.tapListItem("5", "Video: a day with the harbour pilots");
        assertTrue(video instanceof VideoNativeDetailActivity);
        final View root = video.getWindow().getDecorView();
        TestSupport.waitFrames("native player playing", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The texts are joined by List.toString, so "pilot01\nplaying" has to lie inside a
                // single text: the video id, a line break, then the state.
                return TestSupport.texts(root).toString().contains("pilot01\nplaying")
                        && ArticleDetailTest.held("502").getIntValue("playNum") == before + 1;
            }
        });
    }

    @Test
    public void withTheYouTubeAppAnInlineRowPlaysInTheList() throws Exception {
        installYouTube();
        final int before = ArticleDetailTest.held("501").getIntValue("playNum");
        // For an inline row, tapListItem must return null, so the play shows up only in object
        // 501's counter.
        assertNull(ArticleDetailTest.tapListItem("5", "Video: cooking a quick noodle soup"));
        TestSupport.waitFrames("inline player playing", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ArticleDetailTest.held("501").getIntValue("playNum") == before + 1;
            }
        });
    }

    @Test
    public void nativeScreenByIdShowsTitleCommentsRelatedAndSharesToFacebook() throws Exception {
        installYouTube();
        final boolean[] posted = new boolean[1];
        // A comment on 502 is posted first so the detail screen has one to list; the listener's
        // onComplete sets the flag.
        TDNewsApplication.mNewHttpFuture.objectComment("502", "Steady hands on the bridge", null,
                new TDNewsFutureListener(RuntimeEnvironment.getApplication()) {
                    public void onComplete(AgnettyResult result) {
                        posted[0] = true;
                    }
                });
        // The comment must be stored before the screen is built, so the screen's list can include
        // it.
        TestSupport.waitFor("comment posted", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return posted[0];
            }
        });
        // The share count is read before sharing and is compared with shares + 1 below.
        final int shares = ArticleDetailTest.held("502").getIntValue("shareNum");
        // as the row's source strip (NewItemView) starts it: only the id
        final Activity video = Robolectric.buildActivity(VideoNativeDetailActivity.class,
                new Intent().putExtra("video_id", "502")).setup().get();
        final View root = video.getWindow().getDecorView();
        TestSupport.waitFrames("title, player, related and comments", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // On each poll the list is measured and laid out at 480 by 6000 px, so the rows
                // for the title, the related videos and the comments are all attached. The posted
                // comment and the metro video must appear, and the player must show pilot01
                // playing.
                View list = video.findViewById(R.id.recyclerview);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 6000);
                return TestSupport.texts(root).containsAll(Arrays.asList("Video: a day with the harbour pilots",
                        "Video: how the new metro line was built", "Steady hands on the bridge"))
                        && TestSupport.texts(root).toString().contains("pilot01\nplaying");
            }
        });

        // The top more button opens a popup whose content view holds the share buttons; Facebook
        // is id_share_fb.
        video.findViewById(R.id.id_topMoreIv).performClick();
        View facebook = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_share_fb);
        // A down at time 0 and an up at 10 ms, both at (1,1) inside the button, form a tap through
        // the touch path.
        facebook.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        facebook.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        TestSupport.waitFrames("share counted", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ArticleDetailTest.held("502").getIntValue("shareNum") == shares + 1;
            }
        });

        // The related videos are the children of news_content; each child whose texts include the
        // metro title is clicked.
        ViewGroup related = (ViewGroup) video.findViewById(R.id.news_content);
        for (int i = 0; i < related.getChildCount(); i++) {
            if (TestSupport.texts(related.getChildAt(i)).contains("Video: how the new metro line was built")) {
                related.getChildAt(i).performClick();
            }
        }
        Activity next = TestSupport.startNext();
        // The YouTube package installed earlier in this test is still present, so the related row
        // must open another native screen.
        assertEquals(VideoNativeDetailActivity.class, next.getClass());
        final View nextRoot = next.getWindow().getDecorView();
        TestSupport.waitFrames("next video playing", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(nextRoot).toString().contains("metro01\nplaying");
            }
        });
    }

    @Test
    public void switchingToNightLeavesNoDayThemedRowWaitingForReuse() throws Exception {
        // Counts listener callbacks, so the wait knows all five comments on 109 are stored before
        // the screen loads them.
        final int[] posted = new int[1];
        for (String text : new String[] {"Amazing", "Four years, wow", "Which line?", "Great music", "Love it"}) {
            TDNewsApplication.mNewHttpFuture.objectComment("109", text, null,
                    new TDNewsFutureListener(RuntimeEnvironment.getApplication()) {
                        public void onComplete(AgnettyResult result) {
                            posted[0]++;
                        }
                    });
        }
        TestSupport.waitFor("comments posted", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return posted[0] == 5;
            }
        });
        Activity video = ArticleDetailTest.tapListItem("1", "Video: how the new metro line was built");
        final RecyclerView list = (RecyclerView) video.findViewById(R.id.recyclerview);
        TestSupport.waitFrames("comments", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs at least seven adapter items and some attached rows before the
                // scroll, so that rows can pass out of view.
                return list.getAdapter().getItemCount() >= 7 && list.getChildCount() > 0;
            }
        });
        // reading down to the end leaves rows scrolled past in the list's recycled pool
        list.scrollBy(0, 10000);
        // The row type at position 1 is the one followed here; after the scroll, the pool must
        // hold at least one row of that type.
        int type = list.getAdapter().getItemViewType(1);
        assertTrue(list.getRecycledViewPool().getRecycledViewCount(type) > 0);
        // The nickname view of the first attached row and its day colour are kept, to tell when
        // the theme change has reached the rows on screen.
        final TextView name = (TextView) list.getChildAt(0).findViewById(R.id.id_nickname);
        final int dayColour = name.getCurrentTextColor();

        // In this popup the second function slot is the night switch, tapped through touch events
        // like the share button above.
        video.findViewById(R.id.id_topMoreIv).performClick();
        View night = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_func_two);
        night.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        night.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        TestSupport.waitFrames("rows in night colours", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // Any colour other than the day colour counts as switched.
                return name.getCurrentTextColor() != dayColour;
            }
        });
        // The default night mode is static for the process, so it is reset to day before the
        // assertion. A failing assertion then still leaves later tests in day mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // After the switch, the pool must hold no rows of the type followed, since those rows were
        // themed for day.
        assertEquals(0, list.getRecycledViewPool().getRecycledViewCount(type));
    }

    /**
     * Registers a package named com.google.android.youtube, with an enabled ApplicationInfo, in
     * the shadow package manager, so package lookups made by the app find it.
     */
    private static void installYouTube() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        youtube.applicationInfo = new ApplicationInfo();
        youtube.applicationInfo.packageName = youtube.packageName;
        youtube.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
    }
}
