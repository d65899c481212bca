/*
 * Drives the connectivity receiver by editing the shadow ConnectivityManager and sending
 * CONNECTIVITY_ACTION, then idling the main looper so the receiver runs. Each test then asks
 * TestSupport.startedService which services the receiver started. While both networks are
 * disconnected the push service must not start. Once wifi connects, the push and ad services start
 * and the network type is recorded as wifi. A device with no wifi at all but a connected mobile
 * network must also start the push service.
 */
package com.valrilio.kuaibao.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.ads.facebook.service.FbAdsService;
import com.valrilio.kuaibao.android.service.TDNewsPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void goingOfflineThenOnlineStartsPushAndAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks are built as available but disconnected, and there is no active network,
        // so the device is fully offline.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        TestSupport.startedService(Object.class);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // While offline, the receiver must not start the push service.
        assertNull(TestSupport.startedService(TDNewsPushService.class));

        wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Wifi is set as the active network and also as the wifi entry, so both lookups report it
        // connected.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestSupport.startedService(TDNewsPushService.class));
        assertNotNull(TestSupport.startedService(FbAdsService.class));
        // The receiver records the network type in mTerminalInfo, which is compared in lower case.
        assertEquals("wifi", TDNewsApplication.mTerminalInfo.getNetworkType().toLowerCase());
    }

    @Test
    public void deviceWithoutWifiStartsPushOnMobile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // A null wifi entry models a device with no wifi hardware, so only the mobile network is
        // reported.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        TestSupport.startedService(Object.class);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(TestSupport.startedService(TDNewsPushService.class));
    }
}
