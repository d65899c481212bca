/*
 * Robolectric tests for the weather card on the main screen, each comparing what the card shows
 * with the server's weather fetched directly by forecast. BangkokGeocoder, installed through
 * @Config, replaces the platform Geocoder so that any coordinates resolve to one Thailand/Bangkok
 * address. Without a location the card must reach Taipei. With permissions, GPS on and a simulated
 * fix, the test finds the location service's start intent, runs the service itself, waits for its
 * GPS request, feeds the fix again, and expects Bangkok and the location success text.
 */
package com.valrilio.kuaibao.android.channels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valrilio.kuaibao.android.TestSupport;
import com.valrilio.kuaibao.android.location.TDNewsLocationService;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The shadow applies to every test in the class, so both tests see the fixed geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.BangkokGeocoder.class)
public class WeatherTest {

    /** The device's geocoder, naming every place Bangkok. */
    @Implements(Geocoder.class)
    public static class BangkokGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.TAIWAN);
            address.setCountryName("Thailand");
            address.setAdminArea("Bangkok");
            address.setLocality("Bangkok");
            return Arrays.asList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        ChannelsTest.login();
    }

    /** What the card shows of the server's weather for a place asked as the app asks: today's sky, three days' ranges. */
    public static List<String> forecast(String country, String city, String town) throws Exception {
        // Each non-null name is turned into UTF-8 bytes, then Base64 with DEFAULT flags, then
        // URL-encoded. Null names are left out, so forecast("Taiwan", "Taipei", null) sends only
        // countryName and city.
        String q = "/weather/list?day=3";
        String[] names = {"countryName", country, "city", city, "town", town};
        // names holds key/value pairs, hence the step of 2: i is the key and i + 1 its value.
        for (int i = 0; i < names.length; i += 2) {
            q += names[i + 1] == null ? "" : "&" + names[i] + "=" + URLEncoder.encode(Base64.encodeToString(names[i + 1].getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
        }
        JSONObject answer = (JSONObject) ChannelsTest.serverGet(q);
        // The server must echo the city that was asked for, or the comparison would be against
        // some other place.
        assertEquals(city, answer.getString("city"));
        JSONArray days = answer.getJSONArray("weatherInfoVoList");
        // Day 0's description comes first, then the loop adds three ranges as min°-max°; for
        // example, minT 20 and maxT 28 give 20°-28°.
        List<String> shown = new ArrayList<String>(Arrays.asList(days.getJSONObject(0).getString("weatherDec")));
        for (int i = 0; i < 3; i++) {
            shown.add(days.getJSONObject(i).getIntValue("minT") + "°-" + days.getJSONObject(i).getIntValue("maxT") + "°");
        }
        return shown;
    }

    @Test
    public void withoutALocationTheCardShowsTheDefaultCitysOwnWeather() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView city = (TextView) main.findViewById(R.id.weather_city_name);
        TestSupport.waitFor("weather card", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // Exact match, because with no location the card is expected to show only the
                // default city's name.
                return city.getText().toString().equals("Taipei");
            }
        });
        List<String> card = TestSupport.texts(main.findViewById(R.id.id_main_side));
        // containsAll ignores order and any extra texts on the card, and the card's texts are the
        // failure message.
        assertTrue(card.toString(), card.containsAll(forecast("Taiwan", "Taipei", null)));
    }

    @Test
    public void weatherCardShowsTheServersWeatherForTheStandInsPlace() throws Exception {
        // the device: location allowed, GPS on, a fix in Bangkok that the geocoder names
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.75);
        fix.setLongitude(100.5);
        fix.setTime(System.currentTimeMillis());
        // This first fix exists before main starts, and the same fix is fed again once the service
        // has asked for updates.
        shadowOf(lm).simulateLocation(fix);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent start = null;
        // Up to 50 rounds, each with a 100 waitFor, drain the started-service queue until the
        // location service's intent turns up; any other services are skipped.
        for (int i = 0; i < 50 && start == null; i++) {
            TestSupport.waitFor("idle", 100, new Callable<Boolean>() {
                public Boolean call() {
                    return true;
                }
            });
            for (Intent started = shadowOf(app).getNextStartedService(); started != null && start == null;
                    started = shadowOf(app).getNextStartedService()) {
                // A non-matching intent leaves start null, which keeps the inner loop draining the
                // queue.
                start = TDNewsLocationService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
        }
        // Robolectric doesn't run started services on its own, so the service is created here and
        // given the captured intent with flags 0 and start id 1.
        Robolectric.buildService(TDNewsLocationService.class, start).create().startCommand(0, 1);
        TestSupport.waitFor("location request", 5000, new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty();
            }
        });
        // Fed again now that a GPS request is registered, so the service's listener receives it.
        shadowOf(lm).simulateLocation(fix);

        final TextView city = (TextView) main.findViewById(R.id.weather_city_name);
        TestSupport.waitFor("weather card", 10000, new Callable<Boolean>() {
            public Boolean call() {
                // Uses contains rather than equals, since the shown name may carry more than the
                // city.
                return city.getText().toString().contains("Bangkok");
            }
        });
        List<String> card = TestSupport.texts(main.findViewById(R.id.id_main_side));
        assertTrue(card.toString(), card.containsAll(forecast("Thailand", "Bangkok", "Bangkok")));
        // Advances the main looper by 1.1 s so that anything posted with a delay up to that time
        // has run before the refresh label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(main.getString(R.string.weather_location_success_secondary),
                ((TextView) main.findViewById(R.id.weather_refresh_location)).getText().toString());
    }
}
