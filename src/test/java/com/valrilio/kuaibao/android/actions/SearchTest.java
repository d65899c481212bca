/*
 * Tests SearchActivity against a test server. setUp starts the server, logs in, then builds a new
 * activity in mAct that every helper and test uses. search types a word and sends it, shows builds
 * a polling condition on the screen's texts, and history empties the field and taps it so the
 * history popup opens. The screen also hosts a WebView with the search page; one test fetches that
 * page itself and hands its links to the WebView's client, as taps would.
 */
package com.valrilio.kuaibao.android.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.andview.refreshview.XRefreshView;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.cst.TDNewsRequestAPI;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Searching from the search screen, and its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private NewsServer mServer;
    /**
     * The activity is built only after login, so it starts with the user already logged in.
     */
    private SearchActivity mAct;

    @Before
    public void setUp() throws Exception {
        mServer = ActSupport.startServer();
        ActSupport.login();
        mAct = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ActSupport.stopServer(mServer);
    }

    /**
     * Sets the word and sends the editor action as the keyboard's send key would; results arrive
     * asynchronously.
     */
    private void search(String word) {
        EditText edit = (EditText) mAct.findViewById(R.id.search_top_edit);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Returns a waitFor condition that becomes true once any text on the screen contains the given
     * text.
     */
    private Callable<Boolean> shows(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(mAct.getWindow().getDecorView()).contains(text);
            }
        };
    }

    /**
     * The field is emptied first and then tapped. The popup is taken as the application's latest
     * PopupWindow, polled for up to 2 s.
     */
    private PopupWindow history() throws Exception {
        ((EditText) mAct.findViewById(R.id.search_top_edit)).setText("");
        ActSupport.tap(mAct.findViewById(R.id.search_top_edit));
        TestSupport.waitFor("history", 2000, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void searchShowsMatchesAndKeepsTheWord() throws Exception {
        WebView wap = (WebView) mAct.findViewById(R.id.bridge_web_view);
        // On start, the WebView loads a URL that begins with TDNewsRequestAPI.WAP_SEARCH.
        assertTrue(shadowOf(wap).getLastLoadedUrl().startsWith(TDNewsRequestAPI.WAP_SEARCH));
        search("metro");
        TestSupport.waitFor("results", 10000, shows("Video: how the new metro line was built"));
        // Only matching items are listed: "metro" finds the video but not the riverside park item.
        assertFalse(TestSupport.texts(mAct.getWindow().getDecorView()).contains("City opens new riverside park"));

        // After the search, the word is kept and shows in the history popup.
        final PopupWindow popup = history();
        TestSupport.waitFor("word in history", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(popup.getContentView()).contains("metro");
            }
        });
    }

    /** The address of the page's link that shows the text. */
    private static String link(String page, String text) {
        // The pattern needs the exact markup of an anchor whose whole body is the text. The text
        // is quoted so its characters match literally, and group 1 is the href. The page is the
        // assertion's message when no link matches.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void tapsOnTheSearchPageSearchTheKeywordAndOpenTheNews() throws Exception {
        WebView wap = (WebView) mAct.findViewById(R.id.bridge_web_view);
        // Fetches the same URL the WebView loaded; the \A delimiter makes next() return the whole
        // stream as one string.
        Scanner in = new Scanner(new URL(shadowOf(wap).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A");
        String page = in.next();
        in.close();
        // a tapped link is a page load, which the WebView hands to its client first
        shadowOf(wap).getWebViewClient().shouldOverrideUrlLoading(wap, link(page, "football"));
        // The keyword link must run a search, and its result must show in the native list.
        TestSupport.waitFor("results", 10000, shows("Coach names squad for the final"));
        shadowOf(wap).getWebViewClient().shouldOverrideUrlLoading(wap, link(page, "City opens new riverside park"));
        // The news link must start an activity whose data is the app's newsapp detail URI for item
        // 101.
        assertEquals("newsapp://www.newsapp.example/news/detail/101",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
    }

    @Test
    public void clearingTheHistoryEmptiesIt() throws Exception {
        search("metro");
        TestSupport.waitFor("results", 10000, shows("Video: how the new metro line was built"));
        final ListView list = (ListView) history().getContentView().findViewById(R.id.id_searchLv);
        TestSupport.waitFor("history listed", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The last history row is tapped and brings up a confirm dialog; pressing its OK button
        // must clear the history.
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(null, last, last);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The OK label comes from the imageload module's R class, not from this app's.
        ActSupport.click(confirm.getWindow().getDecorView(), mAct.getString(com.wanews.ctv.imageload.R.string.common_ok));
        TestSupport.waitFor("history cleared", 5000, new Callable<Boolean>() {
            public Boolean call() {
                // Once cleared, the history list is hidden, and reopening the popup gives a list
                // with no adapter.
                return !list.isShown();
            }
        });
        final ListView after = (ListView) history().getContentView().findViewById(R.id.id_searchLv);
        TestSupport.waitFor("nothing listed", 1000, new Callable<Boolean>() {
            public Boolean call() {
                return after.getAdapter() == null;
            }
        });
    }

    @Test
    public void wordNoItemHoldsShowsNothingFound() throws Exception {
        // No item matches this word, so the screen must show "No results" and the empty-text view.
        search("zebracorn");
        TestSupport.waitFor("nothing found", 10000, shows("No results"));
        assertTrue(mAct.findViewById(R.id.id_emptyText).isShown());
    }

    @Test
    public void refreshingAfterTheWordIsDeletedStopsTheIndicator() throws Exception {
        search("metro");
        TestSupport.waitFor("results", 10000, shows("Video: how the new metro line was built"));
        ((EditText) mAct.findViewById(R.id.search_top_edit)).setText("");
        ((XRefreshView) mAct.findViewById(R.id.id_xrefreshV)).startRefresh();
        TestSupport.waitFor("indicator stopped", 2000, new Callable<Boolean>() {
            public Boolean call() {
                return !TestSupport.texts(mAct.getWindow().getDecorView()).contains("Refreshing...");
            }
        });
    }
}
