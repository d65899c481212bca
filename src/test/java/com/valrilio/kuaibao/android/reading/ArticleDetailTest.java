/*
 * Drives the article detail screen the way a reader reaches it: anonymous login, then opening a
 * channel list through its app link, tapping the row with a given title, and building the activity
 * that tap asked for. Static helpers find the web view whose loaded HTML or URL holds some text,
 * start the next linked activity, and read server state at the base in the "wanews.api" property;
 * DeepLinkTest reuses them. Tests check the rendered article, the web/native switch, the menu
 * sheet's night, font and copy-link actions, a cancelled picture save, and that the comment bar
 * paints each label. Loading is asynchronous, so most checks wait through TestSupport.waitFrames
 * with a 10000 limit.
 */
package com.valrilio.kuaibao.android.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.activity.ChannelContentActivity;
import com.valrilio.kuaibao.android.ui.activity.CooperativeDetailActivity;
import com.valrilio.kuaibao.android.ui.listener.IDownloadResourceListener;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Article detail and partner content, opened from a channel list row. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with an anonymous user logged in.
        login();
    }

    /** Anonymous login as the login screen does it; spinners need paused frames. */
    static void login() throws Exception {
        // While paused, Robolectric runs frame callbacks only when the main looper's clock is
        // moved on.
        ShadowChoreographer.setPaused(true);
        TDNewsApplication.mUser = null;
        // Both preferences are put in a known state, so each test starts alike whatever an earlier
        // test changed.
        TDNewsApplication.mPrefer.setItemClickState(true);
        TDNewsApplication.mPrefer.setDayNight(false);
        // The optional fields are passed as nulls and zeros; the wait below ends once the login
        // reply has set mUser.
        TDNewsApplication.mNewHttpFuture.anonymous(null, null, "imei-read", "imsi-read", null, 0, 0, 0,
                new TDNewsFutureListener(RuntimeEnvironment.getApplication()));
        TestSupport.waitFrames("anonymous login", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null;
            }
        });
    }

    /** Opens a channel's list through its link and taps the row showing the title. */
    static Activity tapListItem(String channelId, final String title) throws Exception {
        // The id at the end of the link picks the channel, and the manifest resolves the link to
        // ChannelContentActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/channel/item/" + channelId));
        Activity list = Robolectric.buildActivity(ChannelContentActivity.class, link).setup().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerview);
        TestSupport.waitFrames("list row " + title, 10000, new Callable<Boolean>() {
            public Boolean call() {
                // Each poll measures and lays out the list at 480 by 6000, so rows far down are
                // bound and become children that row() can find.
                rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 480, 6000);
                return row(rv, title) != null;
            }
        });
        // Under Robolectric, a click's startActivity only records the intent, so the detail screen
        // comes from TestSupport.startNext.
        row(rv, title).performClick();
        return TestSupport.startNext();
    }

    /**
     * Only bound children are searched, so this gives null until the row is laid out; the first
     * child whose texts contain the title wins.
     */
    private static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (TestSupport.texts(rv.getChildAt(i)).contains(title)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Starts the next activity the app asked for by a link, resolved through the manifest. */
    static Activity startLink() throws Exception {
        // Takes the next recorded start intent, resolves it against the manifest to a class name,
        // loads that class by reflection and sets the activity up through its lifecycle.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Waits until a web view under the root holds a page (data or address) with the text. */
    static WebView waitPage(final View root, final String text) throws Exception {
        // A one-element array, because the anonymous Callable can only capture final locals but
        // must hand the found view out.
        final WebView[] found = new WebView[1];
        TestSupport.waitFrames("page with " + text, 10000, new Callable<Boolean>() {
            public Boolean call() {
                found[0] = page(root, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    static String data(WebView view) {
        ShadowWebView web = shadowOf(view);
        // Null when the view never got loadDataWithBaseURL, for example when it only loaded a URL.
        return web.getLastLoadDataWithBaseURL() == null ? null : web.getLastLoadDataWithBaseURL().data;
    }

    private static WebView page(View view, String text) {
        if (view instanceof WebView) {
            String data = data((WebView) view);
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // && binds tighter than ||, so either the HTML data or the URL may hold the text; the
            // search is depth-first and returns the first match in child order.
            if (data != null && data.contains(text) || url != null && url.contains(text)) {
                return (WebView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = page(((ViewGroup) view).getChildAt(i), text);
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /** What the server now holds for the news item (its dynamic detail). */
    static JSONObject held(String id) throws Exception {
        // Scanner with the "\\A" delimiter reads the whole stream as one token; the result is the
        // "data" object of the JSON reply.
        InputStream in = new URL(System.getProperty("wanews.api") + "/news/dynamic/detail/" + id).openStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JSON.parseObject(body).getJSONObject("data");
    }

    @Test
    public void listRowOpensArticleWithTitleBodyRelatedAndCommentBar() throws Exception {
        Activity detail = tapListItem("1", "Summit agrees on clean water plan");
        assertTrue(detail instanceof CooperativeDetailActivity);
        View root = detail.getWindow().getDecorView();
        // The body text is found in HTML data, not in a URL, so this article is rendered in the
        // app from its own template.
        String html = data(waitPage(root, "Leaders agreed on a plan"));
        assertTrue(html.contains("<h1>Summit agrees on clean water plan</h1>"));
        assertTrue(html.contains("file:///android_asset/article/android.css"));
        assertTrue(html.contains("<meta name=\"night_mode\" content=\"1\">"));
        // Pictures in the page point at the server's image download path.
        assertTrue(html.contains("/image/dl?id=104-0"));
        final View shown = root;
        TestSupport.waitFrames("related items", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TestSupport.texts(shown).contains("Night market returns to the old town");
            }
        });
        assertTrue(TestSupport.texts(root).contains("Related"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
        assertTrue(TestSupport.texts(detail.findViewById(R.id.bottom_layout)).size() > 0);
    }

    @Test
    public void switchTurnsAWebFirstArticleNativeAndKeepsTheChoice() throws Exception {
        Activity detail = tapListItem("4", "Tech fair opens downtown");
        View root = detail.getWindow().getDecorView();
        // Channel 4's article first loads as a web page from its share URL.
        waitPage(root, System.getProperty("wanews.api") + "/share/407");
        View modeSwitch = detail.findViewById(R.id.id_topSwitchIv);
        assertEquals(View.VISIBLE, modeSwitch.getVisibility());
        // The switch loads the article natively, with its title as heading, and stores that choice
        // in the preferences.
        modeSwitch.performClick();
        waitPage(root, "<h1>Tech fair opens downtown</h1>");
        assertEquals("KEY_SHOW_MODE_NATIVE", TDNewsApplication.mPrefer.getString("key_show_mode", null));
    }

    @Test
    public void nightModeFromTheMenuDarkensThePage() throws Exception {
        Activity detail = tapListItem("1", "Summit agrees on clean water plan");
        WebView page = waitPage(detail.getWindow().getDecorView(), "Leaders agreed on a plan");
        detail.findViewById(R.id.id_topMenuIv).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView night = (TextView) sheet.getContentView().findViewById(R.id.id_func_three);
        assertEquals("夜間模式", night.getText().toString());
        // A raw down/up pair at (1,1), inside the view, drives the item's touch handling, not just
        // a click listener.
        night.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        night.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // the page is told at once, through the bridge
        assertTrue(TDNewsApplication.mPrefer.isNight());
        // Checked straight after the tap, without idling, so the page must be told at once.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("dayNightModeChange(\"0\")"));
        // The AppCompat night mode applies to the whole process, so it is reset to day for later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
    @Test
    public void fontPanelFromTheMenuStoresTheSize() throws Exception {
        Activity detail = tapListItem("1", "Summit agrees on clean water plan");
        waitPage(detail.getWindow().getDecorView(), "Leaders agreed on a plan");
        detail.findViewById(R.id.id_topMenuIv).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView font = (TextView) sheet.getContentView().findViewById(R.id.id_func_two);
        font.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        font.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The panel sits inside the same sheet and appears only after the tap is handled, so the
        // test waits for it.
        final View panel = sheet.getContentView().findViewById(R.id.id_font_setting);
        TestSupport.waitFrames("font panel", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return panel.getVisibility() == View.VISIBLE;
            }
        });
        sheet.getContentView().findViewById(R.id.setting_item_id_fontsize_largerest).performClick();
        // The largest size is stored as 4, and choosing it closes the sheet.
        assertEquals(4, TDNewsApplication.mPrefer.getWebViewFontSize());
        assertTrue(!sheet.isShowing());
    }
    @Test
    public void openingTheMenuLeavesTheFontSizeAlone() throws Exception {
        Activity detail = tapListItem("1", "Summit agrees on clean water plan");
        waitPage(detail.getWindow().getDecorView(), "Leaders agreed on a plan");
        // Counts local font-change broadcasts; none may arrive from just opening the menu.
        final AtomicInteger fontChanges = new AtomicInteger();
        LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                fontChanges.incrementAndGet();
            }
        }, new IntentFilter("com.valrilio.kuaibao.android.action.FONT_CHANGE_BROADCAST_ACTION"));
        detail.findViewById(R.id.id_topMenuIv).performClick();
        // Five 100 ms steps of the main looper's clock let delayed posts from opening the menu
        // run.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertEquals(0, fontChanges.get());
    }
    @Test
    public void copyLinkFromTheMenuPutsTheShareLinkOnTheClipboard() throws Exception {
        Activity detail = tapListItem("1", "Summit agrees on clean water plan");
        waitPage(detail.getWindow().getDecorView(), "Leaders agreed on a plan");
        detail.findViewById(R.id.id_topMenuIv).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView copy = (TextView) sheet.getContentView().findViewById(R.id.id_func_one);
        copy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        copy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link starts with the share path under the API base.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith(System.getProperty("wanews.api") + "/share/"));
    }

    /** Long-pressing a picture offers to save it; back while it downloads saves nothing. */
    @Test
    public void backWhileAPictureDownloadsSavesNothing() throws Exception {
        Activity detail = tapListItem("1", "Summit agrees on clean water plan");
        waitPage(detail.getWindow().getDecorView(), "Leaders agreed on a plan");
        // what a long press on the page's picture hands the screen
        ((IDownloadResourceListener) detail).download(System.getProperty("wanews.api") + "/image/dl?id=104-0");
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.save_resource_preview_save_btn).performClick();
        // Back is pressed right after Save, while the download is still running.
        save.onBackPressed();
        // Twenty rounds of 100 ms looper time plus 50 ms real sleep, about one second of wall
        // time, let a background download finish and post back if it was going to.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(!save.isShowing());
        // Passes if the latest toast is anything else, or if no toast was shown.
        assertNotEquals("Picture saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentBarDrawsAWordOnEachButton() throws Exception {
        Activity detail = tapListItem("1", "Summit agrees on clean water plan");
        View bar = detail.findViewById(R.id.bottom_layout);
        // Exactly 720 wide, height unspecified, so the bar takes its natural height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 720, bar.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(720, bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int[] buttons = {R.id.id_plBtn, R.id.id_favBtn, R.id.id_shareBtn, R.id.id_zanBtn};
        String[] words = {"Comments", "Collect", "Share", "Like"};
        for (int i = 0; i < buttons.length; i++) {
            View button = bar.findViewById(buttons[i]);
            // The label is either inside the button or a sibling in the button's parent.
            ViewGroup cell = (ViewGroup) (button instanceof ViewGroup ? button : button.getParent());
            TextView word = null;
            for (int c = 0; c < cell.getChildCount(); c++) {
                if (TestSupport.texts(cell.getChildAt(c)).contains(words[i])) {
                    // If several children match, the last one wins.
                    word = (TextView) cell.getChildAt(c);
                }
            }
            int left = 0;
            // Starts at the bottom of the label's text area (height minus bottom padding); adding
            // each left and top up to the bar turns it into bar coordinates.
            int bottom = word.getHeight() - word.getPaddingBottom();
            for (View v = word; v != bar; v = (View) v.getParent()) {
                left += v.getLeft();
                bottom += v.getTop();
            }
            // the word's line, under the button's shape: ink that is not the background
            int background = drawn.getPixel(left, bottom - 1);
            int ink = 0;
            for (int x = left; x < left + word.getWidth(); x++) {
                for (int y = bottom - word.getLineHeight(); y < bottom; y++) {
                    // Counts pixels that differ from the background over the label's width and one
                    // line height above its bottom; a 100 px label with a 40 px line scans 4000
                    // pixels, and more than 20 must be ink.
                    ink += drawn.getPixel(x, y) != background ? 1 : 0;
                }
            }
            assertTrue(words[i] + " drawn", ink > 20);
        }
    }
}
