/*
 * Drives the item actions end to end against a test NewsServer that each test starts, logs into
 * and stops. The static helpers are shared with other tests. listed searches a word and polls
 * until a title shows. videoDetail goes on from that result to the video's detail screen. more
 * climbs from a title's view to its list row and opens the row's menu. Each test checks the result
 * on screen and through ActSupport.get or the server's logs, polling with TestSupport.waitFor
 * because the app's requests finish asynchronously.
 */
package com.valrilio.kuaibao.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.SearchActivity;
import com.valrilio.kuaibao.android.v2.R;
import com.valrilio.kuaibao.server.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Like from a detail; collect, share and not-interested from the "more" menu of a listed item. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    /**
     * These are titles the search results must show, and CollectionsTest reuses TITLE. The tests
     * pair TITLE with item 101 and VIDEO with item 109 when they read the server.
     */
    static final String TITLE = "City opens new riverside park";
    static final String VIDEO = "Video: how the new metro line was built";

    /**
     * Each test starts its own server in setUp and stops it in tearDown. The share check also
     * reads this server's logs.
     */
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

    /** Searches for the word and waits for the item with the title to be listed. */
    static SearchActivity listed(String word, final String title) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the text is set.
        final SearchActivity act = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) act.findViewById(R.id.search_top_edit);
        edit.setText(word);
        // Sending the editor action starts the search as the keyboard's send key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Results arrive asynchronously, so this polls for up to 10000 ms until a view with the
        // title can be found.
        TestSupport.waitFor("listed", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return ActSupport.find(act.getWindow().getDecorView(), title) != null;
            }
        });
        return act;
    }

    /** Opens the detail of the listed video, as a tap on its row does. */
    static Activity videoDetail() throws Exception {
        SearchActivity act = listed("metro", VIDEO);
        ActSupport.click(act.getWindow().getDecorView(), VIDEO);
        // The row click starts an activity, and TestSupport.startNext returns that started
        // activity so the detail can be inspected.
        final Activity detail = TestSupport.startNext();
        TestSupport.waitFor("detail shown", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // The detail counts as shown once any text in its window contains "Related".
                return TestSupport.texts(detail.getWindow().getDecorView()).contains("Related");
            }
        });
        return detail;
    }

    /** Opens the "more" menu of the listed item and taps the entry. */
    static void more(SearchActivity act, String title, int entry) {
        // The title must already be listed; otherwise find returns null and the loop below throws.
        View row = ActSupport.find(act.getWindow().getDecorView(), title);
        // The found view is the title text inside the row. Walking up the parents until the direct
        // child of the RecyclerView gives the whole row, which holds the more button. A title
        // outside any RecyclerView would run off the view tree and fail the cast.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.newitem_more_btn_id).performClick();
        // The more button opens a PopupWindow, not a view in the layout, so the menu is taken from
        // the application's shadow as the latest popup shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // entry is a view id inside that popup, such as id_favClk, id_shareClk or id_delClk.
        popup.getContentView().findViewById(entry).performClick();
    }

    @Test
    public void likeRaisesTheCountAndMarksTheItem() throws Exception {
        Activity detail = videoDetail();
        final TextView zan = (TextView) detail.findViewById(R.id.id_zanBtn);
        // Waits until the text is no longer the "Like" label, so the later check for "1" reads a
        // count the server sent rather than the initial text.
        TestSupport.waitFor("counts loaded", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return !"Like".contentEquals(zan.getText());
            }
        });
        // Starting from zero likes, the tap must select the button and show "1". The server's
        // detail for item 109, the video, must then report likeNum 1.
        ActSupport.tap(zan);
        TestSupport.waitFor("like shown", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return zan.isSelected() && "1".equals(zan.getText().toString());
            }
        });
        assertEquals(1, ((JSONObject) ActSupport.get("/news/static/detail/109")).getIntValue("likeNum"));
    }

    @Test
    public void collectShareThenNotInterested() throws Exception {
        // All three actions run on the same listed row, in order: collect, share, then
        // not-interested, each through the row's more menu.
        final SearchActivity act = listed("riverside", TITLE);
        more(act, TITLE, R.id.id_favClk);
        // Collecting is checked on the server, where the detail of 101 must report hasCollect 1.
        TestSupport.waitFor("collected on the server", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JSONObject) ActSupport.get("/news/static/detail/101")).getIntValue("hasCollect") == 1;
            }
        });

        more(act, TITLE, R.id.id_shareClk);
        // Choosing share opens a second popup, the share sheet, which is now the latest popup
        // window.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ActSupport.tap(sheet.getContentView().findViewById(R.id.id_share_fb));
        TestSupport.waitFor("share logged", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // A log entry matches only if its kind is shareLog, its objectId is 101 and its
                // shareDst equals the expected value in any letter case. All other entries are
                // skipped.
                for (JSONObject log : ActSupport.logs(mServer)) {
                    if ("shareLog".equals(log.getString("kind")) && "101".equals(log.getString("objectId"))
                            && "facebook".equalsIgnoreCase(log.getString("shareDst"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        // After that single share, the detail's shareNum is 1.
        assertEquals(1, ((JSONObject) ActSupport.get("/news/static/detail/101")).getIntValue("shareNum"));

        // Not-interested must first drop the row from the list on screen within 5 s. Then the
        // server's search for the same word must return an empty array.
        more(act, TITLE, R.id.id_delClk);
        TestSupport.waitFor("gone from the list", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return ActSupport.find(act.getWindow().getDecorView(), TITLE) == null;
            }
        });
        TestSupport.waitFor("hidden by the server", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JSONArray) ActSupport.get("/news/search?keyword=riverside")).isEmpty();
            }
        });
    }

    /**
     * Opens the share sheet of TITLE's row and taps the entry with the target id.
     */
    private static void share(SearchActivity act, int target) {
        more(act, TITLE, R.id.id_shareClk);
        ActSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(target));
    }

    @Test
    public void shareSheetHandsTheLinkToOtherApps() throws Exception {
        SearchActivity act = listed("riverside", TITLE);
        // id_share_line starts nothing; it only shows the share_no_support_line_tip toast.
        share(act, R.id.id_share_line);
        assertEquals(act.getString(R.string.share_no_support_line_tip), ShadowToast.getTextOfLatestToast());

        share(act, R.id.id_share_email);
        // Email goes through a chooser that wraps an ACTION_SEND intent, and the intent's text
        // must carry the item's /share/101 link.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/share/101"));

        share(act, R.id.id_share_more);
        Intent other = shadowOf(act).getNextStartedActivity();
        // The more entry may start a chooser or the send intent itself, so a chooser is unwrapped
        // before the checks.
        if (Intent.ACTION_CHOOSER.equals(other.getAction())) {
            other = other.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals("text/plain", other.getType());
        assertTrue(other.getStringExtra(Intent.EXTRA_TEXT).contains("/share/101"));
    }
}
