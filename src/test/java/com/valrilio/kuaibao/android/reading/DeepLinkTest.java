package com.valrilio.kuaibao.android.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.ChannelContentActivity;
import com.valrilio.kuaibao.android.ui.activity.CooperativeDetailActivity;
import com.valrilio.kuaibao.android.ui.activity.GalleryActivity;
import com.valrilio.kuaibao.android.ui.activity.TopicActivity;
import com.valrilio.kuaibao.android.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The app's links: each opens its screen, which loads the object of the link's id. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() throws Exception {
        // Every run starts with an anonymous user logged in.
        ArticleDetailTest.login();
    }

    @Test
    public void eachLinkOpensItsScreenForItsId() throws Exception {
        String[][] links = {
                {"news/detail/105", CooperativeDetailActivity.class.getName()},
                {"gallery/601", GalleryActivity.class.getName()},
                {"topic/item/107", TopicActivity.class.getName()},
                {"web?url=http%3A%2F%2Fwww.newsapp.example%2F", WebActivity.class.getName()},
                {"channel/item/2", ChannelContentActivity.class.getName()}};
        for (String[] link : links) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/" + link[0]));
            // The link path is the assert message, so a failure names the link that resolved
            // wrongly.
            assertEquals(link[0], link[1], RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
        }
        // a pushed article link
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/news/detail/105"))
                .putExtra("push_flag", true);
        // Starting from the application context, not from an activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(push.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // startLink takes this recorded intent and builds the activity it resolves to.
        Activity detail = ArticleDetailTest.startLink();
        ArticleDetailTest.waitPage(detail.getWindow().getDecorView(), "<h1>Rain expected over the weekend</h1>");
        // a channel link
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("newsapp://www.newsapp.example/channel/item/2")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        final View channel = ArticleDetailTest.startLink().getWindow().getDecorView();
        // Waits until both texts are on screen, so the channel's list content has loaded, not just
        // its screen.
        TestSupport.waitFrames("channel 2 items", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(channel).contains("World")
                        && TestSupport.texts(channel).contains("Volcano calms after week of eruptions");
            }
        });
    }
}
