/*
 * Exercises the login screen's guest, account-and-password and third-party sign-ins, its
 * service-terms link, and the silent re-login after the server answers 401. Each test wipes the
 * stored user and channels with StartFlowTest.newInstall and opens a fresh NewLoginActivity in
 * mLogin. stored() drops the in-memory user before asking the user data source, so checks see what
 * the login saved rather than the cached field. server() calls the same HTTP server the app uses,
 * identified as this device, so a test can compare the app's state with what the server holds for
 * its session.
 */
package com.valrilio.kuaibao.android.start;

import static com.valrilio.kuaibao.android.start.StartFlowTest.await;
import static com.valrilio.kuaibao.android.start.StartFlowTest.dialog;
import static com.valrilio.kuaibao.android.start.StartFlowTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.cst.enums.ESnsType;
import com.valrilio.kuaibao.android.cst.enums.EUserType;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.NewLoginActivity;
import com.valrilio.kuaibao.android.ui.activity.ServiceTermsActivity;
import com.valrilio.kuaibao.android.ui.activity.SplashActivity;
import com.valrilio.kuaibao.android.ui.activity.channel.ChannelThemeActivity;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The login hub, its service terms link, the silent anonymous login after a 401. */
@RunWith(RobolectricTestRunner.class)
public class LoginHubTest {

    private NewLoginActivity mLogin;

    /** Calls the replacement server as this device; returns its JSON answer. */
    static JSONObject server(String method, String path) throws Exception {
        // The User-DeviceId header ties the call to this device's session, so the answer reflects
        // whatever login or logout the app did.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wanews.api") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("User-DeviceId", TDNewsApplication.getDeviceID());
        // For codes of 400 and above the body is on the error stream, so a 401 still yields its
        // JSON answer; the \A delimiter makes next() return the whole body as one token.
        Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A");
        // The body must be a JSON object; callers read code and data from it.
        JSONObject answer = JSON.parseObject(in.next());
        in.close();
        return answer;
    }

    @Before
    public void setUp() {
        StartFlowTest.newInstall();
        mLogin = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
    }

    private static User stored() {
        // Cleared first so the user returned cannot come from the mUser field.
        TDNewsApplication.mUser = null;
        return Injection.provideUserDataSource(RuntimeEnvironment.getApplication()).getUser();
    }

    @Test
    public void guestLoginAfterThePermissionNoticeLeadsToTheServersThemes() throws Exception {
        mLogin.findViewById(R.id.id_anonyLogin).performClick();
        dialog().findViewById(R.id.dialog_double_bottom_id_left).performClick();
        ChannelThemeActivity themes = await(ChannelThemeActivity.class);
        // The login screen must finish once the theme screen has started.
        assertTrue(mLogin.isFinishing());
        assertTrue(TestSupport.texts(themes.getWindow().getDecorView()).containsAll(Arrays.asList("News", "Sports and tech", "Media")));
        // The guest must be saved as anonymous, not only held in memory.
        assertEquals(EUserType.ANONYMOUS.getType(), stored().getUserType());
    }

    @Test
    public void emailLoginShowsTheWrongPasswordAndWithTheRightOneOpensTheMainScreen() throws Exception {
        mLogin.findViewById(R.id.id_wanewsLogin).performClick();
        // The account button opens a dialog whose right button submits its account and password
        // fields.
        final View dialog = dialog();
        ((EditText) dialog.findViewById(R.id.id_login_account)).setText("anchor");
        ((EditText) dialog.findViewById(R.id.id_login_password)).setText("654321");
        dialog.findViewById(R.id.dialog_double_bottom_id_right).performClick();
        // The error text arrives only after the server replies, so it is polled until non-empty
        // before comparing.
        until("the error", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) dialog.findViewById(R.id.id_login_error)).getText().length() > 0;
            }
        });
        assertEquals("Wrong password", ((TextView) dialog.findViewById(R.id.id_login_error)).getText().toString());
        // A refused password must leave no user stored at all.
        assertNull(stored());

        ((EditText) dialog.findViewById(R.id.id_login_password)).setText("123456");
        // The same dialog stays open after the error, so the second try reuses it with the correct
        // password set above.
        dialog.findViewById(R.id.dialog_double_bottom_id_right).performClick();
        await(MainActivity.class);
        assertEquals("anchor", stored().getUserName());
    }

    @Test
    public void eachThirdPartyButtonSignsInTheUserTheServerReturns() throws Exception {
        // The grant is made once on the application and stays for every fresh login screen the
        // loop builds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // The id_login_wechat button must not be shown on this screen.
        assertFalse(mLogin.findViewById(R.id.id_login_wechat).isShown());
        // Each row pairs a button id with the social type index the signed-in user must then
        // carry; the first row, for example, expects getSnsTypes to be a list holding only the
        // index from the first enum constant.
        int[][] buttons = {{R.id.id_login_fb, ESnsType.FACEBOOK.getIndex()}, {R.id.id_login_google, ESnsType.GOOGLE.getIndex()},
                {R.id.id_login_line, ESnsType.LINE.getIndex()}};
        for (int[] button : buttons) {
            // Wiping the stored user before each button makes every pass a first sign-in, so the
            // user checked comes from that button alone.
            StartFlowTest.newInstall();
            Activity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
            login.findViewById(button[0]).performClick();
            await(ChannelThemeActivity.class);
            User user = stored();
            assertEquals(Arrays.asList(button[1]), user.getSnsTypes());
            // The saved user's id must equal the id the server reports for this device's session.
            assertEquals(user.getId(), server("GET", "/user/getinfo").getJSONObject("data").getString("id"));
        }
    }

    @Test
    public void serviceTermsLinkOpensTheTermsAsPlainText() throws Exception {
        mLogin.findViewById(R.id.service_terms_tv).performClick();
        ServiceTermsActivity terms = await(ServiceTermsActivity.class);
        String shown = TestSupport.texts(terms.getWindow().getDecorView()).toString();
        // The shown text doubles as the failure message; no < anywhere means the terms' markup was
        // not shown raw.
        assertTrue(shown, shown.contains("By using this app you agree") && !shown.contains("<"));
    }

    @Test
    public void aRequestTheServerRefusesWith401LogsTheGuestInAgainSilently() throws Exception {
        StartFlowTest.anonymous();
        String id = TDNewsApplication.mUser.getId();
        // Logging out on the server ends the guest's session while the app still holds the user,
        // so the next call as this device gets 401.
        server("POST", "/logout");
        // getInteger returns an Integer; the cast selects assertEquals(long, long) instead of an
        // ambiguous overload.
        assertEquals(401, (int) server("GET", "/user/getinfo").getInteger("code"));

        // the guest opens the app again: the splash refreshes the stored user, which the server refuses
        TDNewsUtil.setUserGuide(RuntimeEnvironment.getApplication());
        // With the guide and terms marked done, the splash takes the returning-user path with the
        // stored guest, the same setup StartFlowTest uses for a returning user.
        TDNewsUtil.saveLocalStatus(RuntimeEnvironment.getApplication(), "USER_TERMS");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls the server, not the app, so the session counts as back only when the server itself
        // answers 200 for this device.
        until("the session back", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server("GET", "/user/getinfo").getInteger("code") == 200;
            }
        });
        // The same id as before the logout shows the app signed the existing guest in again rather
        // than making a new one.
        assertEquals(id, server("GET", "/user/getinfo").getJSONObject("data").getString("id"));
        await(MainActivity.class);
    }
}
