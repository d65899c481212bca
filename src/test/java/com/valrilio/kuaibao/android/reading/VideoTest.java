package com.valrilio.kuaibao.android.reading;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.VideoH5DetailActivity;
import com.valrilio.kuaibao.android.ui.activity.VideoNativeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** J16 video, from a list row. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        ArticleDetailTest.login();
    }

    @Test
    public void rowOpensThePlayerOfItsVideoAndReportsThePlay() throws Exception {
        final int before = ArticleDetailTest.held("109").getIntValue("playNum");
        Activity video = ArticleDetailTest.tapListItem("1", "Video: how the new metro line was built");
        assertTrue(video instanceof VideoH5DetailActivity);
        WebView player = ArticleDetailTest.waitPage(video.getWindow().getDecorView(), "youtube.com/embed/metro01");
        assertTrue(TestSupport.texts(video.getWindow().getDecorView()).containsAll(Arrays.asList("City TV", "Related")));
        // the player page reports "playing" through the bridge
        shadowOf(player).getWebViewClient().shouldOverrideUrlLoading(player, "jsbridge://onPlayerStateChange?data=1");
        TestSupport.waitFrames("play counted", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ArticleDetailTest.held("109").getIntValue("playNum") == before + 1;
            }
        });
    }

    @Test
    public void withTheYouTubeAppTheRowPlaysInTheNativePlayer() throws Exception {
        installYouTube();
        final int before = ArticleDetailTest.held("502").getIntValue("playNum");
        Activity video = ArticleDetailTest.tapListItem("5", "Video: a day with the harbour pilots");
        assertTrue(video instanceof VideoNativeDetailActivity);
        final View root = video.getWindow().getDecorView();
        TestSupport.waitFrames("native player playing", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return TestSupport.texts(root).toString().contains("pilot01\nplaying")
                        && ArticleDetailTest.held("502").getIntValue("playNum") == before + 1;
            }
        });
    }

    @Test
    public void withTheYouTubeAppAnInlineRowPlaysInTheList() throws Exception {
        installYouTube();
        final int before = ArticleDetailTest.held("501").getIntValue("playNum");
        assertNull(ArticleDetailTest.tapListItem("5", "Video: cooking a quick noodle soup"));
        TestSupport.waitFrames("inline player playing", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ArticleDetailTest.held("501").getIntValue("playNum") == before + 1;
            }
        });
    }

    private static void installYouTube() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        youtube.applicationInfo = new ApplicationInfo();
        youtube.applicationInfo.packageName = youtube.packageName;
        youtube.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
    }
}
