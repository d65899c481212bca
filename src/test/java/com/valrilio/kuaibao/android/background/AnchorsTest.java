/*
 * Runs an anchor sign-out end to end against the server whose base URL is the wanews.api system
 * property. The test logs in as the anchor through the app's HTTP future and sets the anchor on
 * air with a direct PUT. It then clicks logout in UserProfileActivity and waits until the app's
 * user is cleared or changed. The anchor's status reads 1 before and 0 after, which shows the
 * sign-out made the off-air call.
 */
package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.activity.UserProfileActivity;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** An anchor signing out goes off the air first. */
@RunWith(RobolectricTestRunner.class)
public class AnchorsTest {

    /**
     * Opens a raw HttpURLConnection to the base URL plus path, with this device's id in the
     * User-DeviceId header. It reads the whole body in 4096-byte chunks and parses it as a JSON
     * object. An HTTP error status surfaces as an IOException from getInputStream.
     */
    private static JSONObject call(String method, String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("wanews.api") + path).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("User-DeviceId", TDNewsApplication.getDeviceID());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at the end of the stream, so the > 0 test ends the loop.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return JSON.parseObject(out.toString("UTF-8"));
    }

    private static int anchorStatus() throws Exception {
        // Reads the status of the first entry under data, so it relies on the anchor being listed
        // first.
        return call("GET", "/anchor/list").getJSONArray("data").getJSONObject(0).getIntValue("status");
    }

    @Test
    public void anchorLogoutSendsTheOffAirCall() throws Exception {
        // Clearing the user first means the wait below cannot pass on a user left over from an
        // earlier test.
        TDNewsApplication.mUser = null;
        // The password is sent as the MD5 digest of the plain text, computed with MD5Util.
        TDNewsApplication.mNewHttpFuture.login("anchor", MD5Util.getStringMD5("123456"), null, null,
                new TDNewsFutureListener(RuntimeEnvironment.getApplication()));
        TestSupport.waitFor("login", 10000, new Callable<Boolean>() {
            public Boolean call() {
                return TDNewsApplication.mUser != null && "anchor".equals(TDNewsApplication.mUser.getUserName());
            }
        });
        call("PUT", "/anchor/status");
        assertEquals(1, anchorStatus());

        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.userprofile_id_logout).performClick();
        TestSupport.waitFor("sign-out", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // Passes once the app's user is cleared or replaced by anyone other than anchor.
                return TDNewsApplication.mUser == null || !"anchor".equals(TDNewsApplication.mUser.getUserName());
            }
        });
        assertEquals(0, anchorStatus());
    }
}
