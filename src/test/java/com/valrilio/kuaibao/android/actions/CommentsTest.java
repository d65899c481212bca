/*
 * Tests commenting on item 101 and on the video, item 109, against a test server that each test
 * starts and logs into. openList starts SubCommentActivity on item 101's comments. write opens the
 * comment dialog, types the text and submits it. Posted comments, replies and likes are checked on
 * screen and through the server's comment list and comment detail. The video case reaches its
 * dialog from the detail screen that ActionBarTest builds.
 */
package com.valrilio.kuaibao.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.activity.SubCommentActivity;
import com.valrilio.kuaibao.android.v2.R;
import com.valrilio.kuaibao.server.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The comment list of an item, posting a comment through the comment dialog. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ActSupport.startServer();
        ActSupport.login();
    }

    @After
    public void tearDown() throws Exception {
        ActSupport.stopServer(mServer);
    }

    /**
     * The data extra is a ContentPreview for item 101 in channel 1 with TITLE's text, and is_frmtj
     * is passed as true.
     */
    private SubCommentActivity openList() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("data", new ContentPreview().setId("101").setChannelId("1").setTitle("City opens new riverside park"));
        intent.putExtra("is_frmtj", true);
        return Robolectric.buildActivity(SubCommentActivity.class, intent).setup().get();
    }

    /** Taps "Write a comment...", types the text and sends it from the dialog. */
    private DialogFragment write(final SubCommentActivity act, String text) throws Exception {
        // Tapping id_testHgtTv opens the comment dialog, a DialogFragment that can be found by the
        // tag tag_comment_detail once the tap has been handled.
        ActSupport.tap(act.findViewById(R.id.id_testHgtTv));
        TestSupport.waitFor("comment dialog", 2000, new Callable<Boolean>() {
            public Boolean call() {
                return act.getSupportFragmentManager().findFragmentByTag("tag_comment_detail") != null;
            }
        });
        DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("tag_comment_detail");
        // The edit text and the submit button live in the dialog's own window, not in the
        // activity's view tree.
        View root = dialog.getDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.id_comment)).setText(text);
        root.findViewById(R.id.objectdetail_comment_content_submit).performClick();
        // The dialog is returned so a caller can check whether it stayed open after submitting.
        return dialog;
    }

    @Test
    public void postedCommentShowsInListAndOnServer() throws Exception {
        final SubCommentActivity act = openList();
        write(act, "Lovely park by the river");
        TestSupport.waitFor("comment shown", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(act.getWindow().getDecorView()).contains("Lovely park by the river");
            }
        });
        // The server must list exactly this one comment for item 101; its id is used below to read
        // the comment detail.
        JSONArray list = (JSONArray) ActSupport.get("/news/v2/comment/list/101");
        assertEquals(1, list.size());
        assertEquals("Lovely park by the river", list.getJSONObject(0).getString("content"));

        // Tapping the comment starts another SubCommentActivity for that comment, and replies
        // there are written through the same write helper.
        ActSupport.click(act.getWindow().getDecorView(), "Lovely park by the river");
        final SubCommentActivity detail = (SubCommentActivity) TestSupport.startNext();
        write(detail, "Agreed, went there today");
        TestSupport.waitFor("reply shown", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(detail.getWindow().getDecorView()).contains("Agreed, went there today");
            }
        });
        // The reply screen shows the parent comment as well as the reply.
        assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("Lovely park by the river"));
        // On the server the reply is the first entry of the parent's commentVoList.
        JSONObject top = (JSONObject) ActSupport.get("/news/comment/detail/" + list.getJSONObject(0).getString("id"));
        assertEquals("Agreed, went there today", top.getJSONArray("commentVoList").getJSONObject(0).getString("content"));
    }

    @Test
    public void videoCommentDialogPostsComment() throws Exception {
        Activity detail = ActionBarTest.videoDetail();
        // On the video detail the same entry opens a plain Dialog rather than the tagged fragment,
        // so it is taken as Robolectric's latest dialog.
        ActSupport.tap(detail.findViewById(R.id.id_testHgtTv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_comment)).setText("Great build footage");
        dialog.findViewById(R.id.objectdetail_comment_content_submit).performClick();
        TestSupport.waitFor("comment on the server", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray list = (JSONArray) ActSupport.get("/news/v2/comment/list/109");
                return !list.isEmpty() && "Great build footage".equals(list.getJSONObject(0).getString("content"));
            }
        });
        // After a successful post, the dialog is dismissed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void likingACommentCountsOnce() throws Exception {
        final SubCommentActivity act = openList();
        write(act, "Nice photos");
        TestSupport.waitFor("comment shown", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return ActSupport.find(act.getWindow().getDecorView(), "Nice photos") != null;
            }
        });
        // The matched view is the comment text; climbing to the RecyclerView's direct child gives
        // the row that holds its like button.
        View row = ActSupport.find(act.getWindow().getDecorView(), "Nice photos");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        final TextView like = (TextView) row.findViewById(R.id.id_like);
        like.performClick();
        TestSupport.waitFor("like shown", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return like.isSelected() && "1".equals(like.getText().toString());
            }
        });
        // A second click is refused with the object_detail_comment_liked_tip toast. The server
        // still counts one like, with hasLike 1.
        like.performClick();
        assertEquals(act.getString(R.string.object_detail_comment_liked_tip), ShadowToast.getTextOfLatestToast());
        JSONArray list = (JSONArray) ActSupport.get("/news/v2/comment/list/101");
        assertEquals(1, list.getJSONObject(0).getIntValue("commentLikeNums"));
        assertEquals(1, list.getJSONObject(0).getIntValue("hasLike"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        SubCommentActivity act = openList();
        // Text of only spaces counts as empty: the cmt_not_empty toast shows, the dialog stays
        // open and item 101 gets no comment.
        DialogFragment dialog = write(act, "   ");
        assertEquals(act.getString(R.string.cmt_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(0, ((JSONArray) ActSupport.get("/news/v2/comment/list/101")).size());
    }
}
