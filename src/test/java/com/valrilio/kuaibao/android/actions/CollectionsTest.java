/*
 * Checks the collection screen with a test server and a logged-in user. An item is collected from
 * the search list through ActionBarTest's more menu, then MyCollectActivity is opened and polled
 * until it lists that item. One test removes everything in edit mode, one stops the server and
 * reopens the screen, and one checks the loading dialog when nothing is collected.
 */
package com.valrilio.kuaibao.android.actions;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.MyCollectActivity;
import com.valrilio.kuaibao.android.v2.R;
import com.valrilio.kuaibao.server.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The collection screen lists what the user collected, and removes it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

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
     * Opens the collection screen and polls for up to 10 s until a view shows ActionBarTest.TITLE.
     */
    private static MyCollectActivity listed() throws Exception {
        final MyCollectActivity act = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        TestSupport.waitFor("listed", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return ActSupport.find(act.getWindow().getDecorView(), ActionBarTest.TITLE) != null;
            }
        });
        return act;
    }

    @Test
    public void collectedItemListedThenRemoved() throws Exception {
        ActionBarTest.more(ActionBarTest.listed("riverside", ActionBarTest.TITLE), ActionBarTest.TITLE, R.id.id_favClk);
        TestSupport.waitFor("collected", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Before the screen opens, the server's collection list must hold exactly one
                // item.
                return ((JSONObject) ActSupport.get("/news/V2/collection/list")).getJSONArray("list").size() == 1;
            }
        });

        final MyCollectActivity act = listed();
        // Edit mode is turned on first, and then the select-all box and the delete button are
        // used; checking all and deleting removes every collected item.
        act.findViewById(R.id.my_collect_edit_action_btn).performClick();
        ((CheckBox) act.findViewById(R.id.my_collect_checkall)).setChecked(true);
        act.findViewById(R.id.mycollect_right_delete_img_btn).performClick();
        TestSupport.waitFor("removed from screen", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return ActSupport.find(act.getWindow().getDecorView(), ActionBarTest.TITLE) == null;
            }
        });
        // With nothing left, the empty-text view shows and the server's list is empty too.
        assertTrue(act.findViewById(R.id.id_collectEmptyTv).isShown());
        assertTrue(((JSONObject) ActSupport.get("/news/V2/collection/list")).getJSONArray("list").isEmpty());
    }

    @Test
    public void withoutServerTheLocalCollectionShows() throws Exception {
        ActionBarTest.more(ActionBarTest.listed("riverside", ActionBarTest.TITLE), ActionBarTest.TITLE, R.id.id_favClk);
        TestSupport.waitFor("collected", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((JSONObject) ActSupport.get("/news/V2/collection/list")).getJSONArray("list").size() == 1;
            }
        });
        // The screen is opened once while the server runs, then closed. After the server stops it
        // is opened again, and the test passes only if that second listing still shows the title.
        listed().finish();
        mServer.stop();
        listed();
    }

    @Test
    public void emptyCollectionListTakesTheLoadingDialogAway() throws Exception {
        // Precondition: nothing is collected on the server.
        assertTrue(((JSONObject) ActSupport.get("/news/V2/collection/list")).getJSONArray("list").isEmpty());
        Robolectric.buildActivity(MyCollectActivity.class).setup();
        TestSupport.waitFor("loading dialog shown then gone", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // A latest dialog that exists but is no longer showing means a dialog appeared and
                // was then dismissed, even though the list is empty.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
