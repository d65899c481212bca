package com.valrilio.kuaibao.android.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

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

/** J20: searching from the search screen, and its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private NewsServer mServer;
    private SearchActivity mAct;

    @Before
    public void setUp() throws Exception {
        mServer = ActSupport.startServer();
        ActSupport.login();
        mAct = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ActSupport.stopServer(mServer);
    }

    private void search(String word) {
        EditText edit = (EditText) mAct.findViewById(R.id.search_top_edit);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private Callable<Boolean> shows(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(mAct.getWindow().getDecorView()).contains(text);
            }
        };
    }

    @Test
    public void searchShowsMatchesAndKeepsTheWord() throws Exception {
        search("metro");
        TestSupport.waitFor("results", 10000, shows("Video: how the new metro line was built"));
        assertFalse(TestSupport.texts(mAct.getWindow().getDecorView()).contains("City opens new riverside park"));

        ((EditText) mAct.findViewById(R.id.search_top_edit)).setText("");
        ActSupport.tap(mAct.findViewById(R.id.search_top_edit));
        TestSupport.waitFor("history", 5000, new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && TestSupport.texts(popup.getContentView()).contains("metro");
            }
        });
    }

    @Test
    public void wordNoItemHoldsShowsNothingFound() throws Exception {
        search("zebracorn");
        TestSupport.waitFor("nothing found", 10000, shows("No results"));
        assertTrue(mAct.findViewById(R.id.id_emptyText).isShown());
    }
}
