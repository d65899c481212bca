package com.valrilio.kuaibao.android.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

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

import java.util.concurrent.Callable;

/** J17: collect, share to Facebook and not-interested from the "more" menu of a listed item. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    static final String TITLE = "City opens new riverside park";

    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ActSupport.startServer();
        ActSupport.login();
    }

    @After
    public void tearDown() {
        ActSupport.stopServer(mServer);
    }

    /** Searches for the word and waits for the item with the title to be listed. */
    static SearchActivity listed(String word, final String title) throws Exception {
        final SearchActivity act = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) act.findViewById(R.id.search_top_edit);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.waitFor("listed", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return ActSupport.find(act.getWindow().getDecorView(), title) != null;
            }
        });
        return act;
    }

    /** Opens the "more" menu of the listed item and taps the entry. */
    static void more(SearchActivity act, String title, int entry) {
        View row = ActSupport.find(act.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.newitem_more_btn_id).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
    }

    @Test
    public void collectShareThenNotInterested() throws Exception {
        final SearchActivity act = listed("riverside", TITLE);
        more(act, TITLE, R.id.id_favClk);
        TestSupport.waitFor("collected on the server", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JSONObject) ActSupport.get("/news/static/detail/101")).getIntValue("hasCollect") == 1;
            }
        });

        more(act, TITLE, R.id.id_shareClk);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ActSupport.tap(sheet.getContentView().findViewById(R.id.id_share_fb));
        TestSupport.waitFor("share logged", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (JSONObject log : ActSupport.logs(mServer)) {
                    if ("shareLog".equals(log.getString("kind")) && "101".equals(log.getString("objectId"))
                            && "facebook".equalsIgnoreCase(log.getString("shareDst"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(1, ((JSONObject) ActSupport.get("/news/static/detail/101")).getIntValue("shareNum"));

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
}
