package com.valrilio.kuaibao.android.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ui.activity.CooperativeDetailActivity;
import com.valrilio.kuaibao.android.ui.activity.WebActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

/** The in-app web page, its 404 page and report; a page's bridge into the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Read once, when the class loads. If the property is unset this is null, and every address
     * becomes "null/share/…".
     */
    private static final String API = System.getProperty("wanews.api");

    @Before
    public void setUp() throws Exception {
        ArticleDetailTest.login();
    }

    @Test
    public void uncooperatedRowOpensItsAddressAndCountsTheRead() throws Exception {
        // The tapped row must open WebActivity, loading the share address of object 405.
        Activity web = ArticleDetailTest.tapListItem("4", "Energy board publishes new tariffs");
        assertTrue(web instanceof WebActivity);
        ArticleDetailTest.waitPage(web.getWindow().getDecorView(), API + "/share/405");
        TestSupport.waitFrames("read counted", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The read count of 405 must be exactly 1, so this test expects no earlier reads
                // of that object.
                return ArticleDetailTest.held("405").getIntValue("readNum") == 1;
            }
        });
    }

    @Test
    public void aLargerFontEnlargesThePageText() throws Exception {
        // The stored font size is set before the activity is built, so the screen starts from
        // preset 2; one increase from there must give TextSize.LARGER.
        TDNewsApplication.mPrefer.setWebViewFontSize(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", API + "/share/405").putExtra("objectId", "405");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_id_webview);
        web.onIncreaseFontSize();
        assertEquals(WebSettings.TextSize.LARGER, view.getSettings().getTextSize());
    }

    @Test
    public void missingPageShowsThe404PageAndReportsIt() throws Exception {
        // An address the server does not have, tied to object 406 through the objectId extra.
        String gone = API + "/share/406-old";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", gone).putExtra("objectId", "406");
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_id_webview);
        // The activity must load the url extra exactly as given.
        assertEquals(gone, shadowOf(view).getLastLoadedUrl());
        // the engine loads the address and tells the page's client what the server answered
        HttpURLConnection c = (HttpURLConnection) new URL(gone).openConnection();
        // The status code passed in comes from a real request to the same address, so the server
        // decides it and the test does not.
        shadowOf(view).getWebViewClient().onReceivedHttpError(view, request(gone),
                new WebResourceResponse("text/plain", "UTF-8", c.getResponseCode(), "Not Found", null, null));
        // The page that replaces the missing one must contain "404", the not-found tip string and
        // a night_mode meta tag, all read from the page data.
        String page = ArticleDetailTest.data(ArticleDetailTest.waitPage(web.getWindow().getDecorView(), "404"));
        assertTrue(page.contains(web.getString(R.string.h5_no_content_found_tip)));
        assertTrue(page.contains("<meta name=\"night_mode\""));
        TestSupport.waitFrames("page reported gone", 10000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Object 406's status must become 1 once the missing page has been reported.
                return ArticleDetailTest.held("406").getIntValue("status") == 1;
            }
        });
    }

    @Test
    public void bridgeMessageOfAPageOpensTheNewsDetail() throws Exception {
        // The target address is passed unencoded, as the url query parameter of the web link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://www.newsapp.example/web?url=" + API + "/share/105"));
        Activity web = Robolectric.buildActivity(WebActivity.class, link).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_id_webview);
        // The link must be unpacked into the page address that gets loaded.
        assertEquals(API + "/share/105", shadowOf(view).getLastLoadedUrl());
        // the page's script sends a bridge message by loading a jsbridge:// address
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "jsbridge://newsdetail?objectId=105&type=0&coopstatus=2");
        // The bridge message must start CooperativeDetailActivity for object 105, whose page text
        // includes the forecast of heavy showers.
        Activity detail = ArticleDetailTest.startLink();
        assertTrue(detail instanceof CooperativeDetailActivity);
        ArticleDetailTest.waitPage(detail.getWindow().getDecorView(), "Heavy showers are expected");
    }

    /**
     * A minimal main-frame GET request for the address: not a redirect, no gesture, and
     * getRequestHeaders returns null.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
