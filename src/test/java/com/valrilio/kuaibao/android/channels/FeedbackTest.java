/*
 * Robolectric tests for the feedback screen. The main test answers the picture chooser's request
 * with a real PNG, waits for the picture button's drawable to change, submits text and waits for
 * the thanks toast. It then finds the entry in the server's unread-feedback list and reopens the
 * screen to see the reply and the sent text. The other tests check that a first opening shows the
 * welcome text, and that whitespace-only feedback gets a refusal toast and nothing reaches the
 * server. shows lays the screen out and searches every text in its window for a substring.
 */
package com.valrilio.kuaibao.android.channels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.torbeno.android.pc.ui.PictureIndexActivity;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.FeedBackActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        ChannelsTest.login();
        // Storage, camera and media-image permissions are granted before each test so the picture
        // flow is not stopped by permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Lays the screen out first so texts reads a measured tree, and matches with contains, so the
     * text may be part of a longer string.
     */
    private static boolean shows(Activity activity, String text) {
        ChannelsTest.layout(activity);
        for (String t : TestSupport.texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedbackWithAPictureReachesTheServerAndItsReplyShows() throws Exception {
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        final ImageView picButton = (ImageView) feedback.findViewById(R.id.feedback_pic_btn);
        // Kept for an identity check: the wait below ends as soon as any different Drawable object
        // is set, whatever its pixels.
        final Drawable before = picButton.getDrawable();
        feedback.findViewById(R.id.feedback_pic_choose).performClick();
        // The chooser must have been started for a result, and its intent is reused below so the
        // result goes back to that same request.
        ShadowActivity.IntentForResult chooser = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PictureIndexActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // the chooser hands back the picked file
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Writes an actual 64×48 PNG so the compression step has a real image file to read.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picked path comes back under output_list as a one-element string list.
        shadowOf(feedback).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("output_list", new ArrayList<String>(Arrays.asList(picture.getPath()))));
        TestSupport.waitFor("compressed picture", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return picButton.getDrawable() != before;
            }
        });
        ((EditText) feedback.findViewById(R.id.feedback_content_tv)).setText("Pictures load slowly");
        feedback.findViewById(R.id.feedback_content_submit).performClick();
        TestSupport.waitFor("sent", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return "Thanks for your feedback!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Only the first entry of feedBackVoList is examined, with updateTime=0 as the query's
        // starting point.
        JSONObject replies = (JSONObject) ChannelsTest.serverGet("/feedback/unread/list?updateTime=0");
        JSONObject reply = replies.getJSONArray("feedBackVoList").getJSONObject(0);
        // The sent text is expected in double quotes inside feedbackContent, and the whole content
        // is the failure message.
        assertTrue(reply.getString("feedbackContent"), reply.getString("feedbackContent").contains("\"Pictures load slowly\""));
        feedback.finish();

        // A fresh activity is built after the first one finishes, so the reply has to come from
        // what this new opening loads.
        final Activity reopened = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TestSupport.waitFor("reply", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return shows(reopened, "We received your feedback");
            }
        });
        assertTrue(shows(reopened, "Pictures load slowly"));
    }

    @Test
    public void theFirstOpeningShowsTheWelcome() throws Exception {
        final Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TestSupport.waitFor("welcome", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return shows(feedback, "Tell us what you think of the app");
            }
        });
    }

    @Test
    public void anEmptyFeedbackIsRefused() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_tv)).setText("   ");
        feedback.findViewById(R.id.feedback_content_submit).performClick();
        assertEquals("Please enter some content", ShadowToast.getTextOfLatestToast());
        // The condition is true from the start, so this wait cannot fail and only gives waitFor a
        // turn before the server is asked.
        TestSupport.waitFor("idle", 500, new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // An empty feedBackVoList shows the refused text never reached the server.
        assertEquals(0, ((JSONObject) ChannelsTest.serverGet("/feedback/unread/list?updateTime=0")).getJSONArray("feedBackVoList").size());
    }
}
