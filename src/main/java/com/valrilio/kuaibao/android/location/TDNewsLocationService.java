/*
 * Background service that finds the device's position once, turns it into country, admin area and
 * locality, and broadcasts its progress. onStartCommand requires the GPS provider. It broadcasts
 * LOCATION_ING, starts a network listener that keeps its first fix in mNetWorkLocation, and
 * connects the fused client. onConnected requests fused updates and schedules a LOCATION_TIME_OUT
 * fallback. The first fused fix disconnects the client and is geocoded in the background. If no
 * fused fix arrives in time, or geocoding it failed, the fallback geocodes the network fix or the
 * freshest last-known fix. Results go into TDNewsApplication.mTerminalInfo, and a success or
 * failure broadcast stops the service.
 */
package com.valrilio.kuaibao.android.location;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.ui.DispatchManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class TDNewsLocationService extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, IAnalytics {
    /**
     * Simple class name, sent as the name and screen value in the analytics events.
     */
    private static final String                 TAG            = TDNewsLocationService.class.getSimpleName();
    /**
     * Fused location client built in init; whether it is still connected tells the timeout whether
     * a fused fix has arrived.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Zero intervals ask for fused fixes as fast as they come, at high accuracy; only the first is
     * used, because onLocationChanged disconnects the client and removes updates.
     */
    private static final LocationRequest REQUEST = LocationRequest.create().setInterval(0).setFastestInterval(0).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Starts true and is cleared only when geocoding a fused fix fails. The timeout fallback acts
     * when it is false or when no fused fix has arrived (the client is still connected).
     */
    private boolean gpsIsSuc = true;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    //定位管理类
    private LocationManager locMgr;
    /**
     * Registers this service for both connection callbacks and the location services API;
     * connect() is called later, in onStartCommand.
     */
    void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Network-provider listener created in init; it is the only writer of mNetWorkLocation.
     */
    private android.location.LocationListener mLocationListener;

    @Override
    public void onCreate() {
        // init obtains the location manager and builds the client before any start command can use
        // them.
        init();
        super.onCreate();
    }

    private void init() {
        locMgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        buildGoogleApiClient();

        // Keeps the first network fix and unregisters at once, so later network fixes do not
        // replace it.
        mLocationListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                mNetWorkLocation = location;
                removeUpdateNetworkListener();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
    }

    // 删除基站定位回调
    private void removeUpdateNetworkListener() {
        if (locMgr != null && mLocationListener != null) {
            // Either location permission is enough; removal is skipped only when both fine and
            // coarse are denied.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locMgr.removeUpdates(mLocationListener);
        }
    }

    private void removeLocationUpdatesClient() {
        // Fused updates are removed only on a connected client; after onLocationChanged has
        // disconnected it, this does nothing.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // 删除GPS定位回调
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * First network-provider fix, or null; the timeout fallback and getLastBestStaleLocation
     * prefer it over last-known fixes.
     */
    private Location mNetWorkLocation;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // stopSelf() does not leave this method, so it returns right after it.
        if (mGoogleApiClient == null || !locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // 发送正在重新定位的广播.................
        sendUpdateWeatherRelocationStatusBroadcast(LocationCst.LOCATION_ING);

        // Network listening starts before the fused client connects, so a network fix can already
        // be waiting when the timeout fires.
        buildNetWorkLocation();

        // Connection is asynchronous; the flow continues in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
        return super.onStartCommand(intent, flags, startId);
    }

    private void buildNetWorkLocation() {
        // Network listening is optional: with that provider off, the fallback has to rely on
        // last-known fixes.
        if (locMgr != null && locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            if (ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Zero time and distance thresholds deliver a network fix as soon as one is available.
            locMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
        }
    }


    @Override
    public void onConnected(Bundle connectionHint) {
        // Without either permission the attempt ends as LOCATION_FAILED, which also stops the
        // service.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            sendUpdateWeatherRelocationStatusBroadcast(LocationCst.LOCATION_FAILED);
            return;
        }
        // This service receives the fused fixes in its own onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);

        // Schedules the fallback 10000 ms (LOCATION_TIME_OUT) later on a background thread; the
        // condition inside decides whether it acts.
        Task.delay(LocationCst.LOCATION_TIME_OUT).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                // Example: if no fused fix arrives within 10 s, the client is still connected, so
                // fused updates are removed and the network or last-known fix is geocoded. A fix
                // geocoded at 3 s has disconnected the client, so the fallback acts only if that
                // geocoding cleared gpsIsSuc.
                if (!gpsIsSuc || mGoogleApiClient.isConnected()) {
                    removeLocationUpdatesClient();
                    // isGps is false here, so a failure on this fallback fix leaves gpsIsSuc
                    // unchanged.
                    getAddressInfo(mNetWorkLocation != null ? mNetWorkLocation : getLastBestStaleLocation(), false);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(final Location location) {
        // Disconnecting first marks the fused fix as received, so the timeout fallback skips
        // unless geocoding this fix fails.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        removeLocationUpdatesClient();
        if (location != null) {
            // Geocoding blocks while it looks up the address, so it runs on a bolts background
            // thread, not on the thread delivering this callback.
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    getAddressInfo(location, true);
                    return null;
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("LocationService", "Error connecting to Fused Location Provider");
        sendUpdateWeatherRelocationStatusBroadcast(LocationCst.LOCATION_FAILED);
        stopSelf();
    }

    /**
     * Picks a fallback fix: mNetWorkLocation if set, otherwise the newer of the GPS and network
     * last-known fixes, replaced by the fused last location when that is newer. Example: GPS at
     * t=1000 and network at t=2000 give network, and a fused fix at t=3000 then wins. Equal times
     * pick network. With no last-known fix from either provider, or without any location
     * permission, it returns null even if a fused fix exists.
     */
    private Location getLastBestStaleLocation() {
        Location bestResult = null;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The fused last location is read only on a connected client; otherwise it stays null
            // and cannot win the comparison.
            Location lastFusedLocation = mGoogleApiClient.isConnected()
                    ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
            Location gpsLastLocation = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLastLocation = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (mNetWorkLocation != null) {
                bestResult = mNetWorkLocation;
            } else {
                // 取GPS与基站中较新的位置
                if (gpsLastLocation != null && networkLastLocation != null) {

                    if (gpsLastLocation.getTime() > networkLastLocation.getTime()) {
                        bestResult = gpsLastLocation;
                    } else {
                        bestResult = networkLastLocation;
                    }
                } else if (gpsLastLocation != null) {
                    bestResult = gpsLastLocation;
                } else if (networkLastLocation != null) {
                    bestResult = networkLastLocation;
                }

                // 融合定位结果更新时使用融合定位结果
                if (bestResult != null && lastFusedLocation != null) {
                    if (bestResult.getTime() < lastFusedLocation.getTime()) {
                        bestResult = lastFusedLocation;
                    }
                }
            }
        }

        return bestResult;
    }

    /**
     * Geocodes a fix into mTerminalInfo; isGps marks a fused fix (true) or a fallback fix (false),
     * so only fused failures clear gpsIsSuc. A null location clears the stored location and
     * broadcasts LOCATION_AGAIN, which does not stop the service.
     */
    private void getAddressInfo(Location location, boolean isGps) {
        if (location == null) {
            TDNewsApplication.mTerminalInfo.setLocation(null);
            actionGpsFail(isGps);
            sendUpdateWeatherRelocationStatusBroadcast(LocationCst.LOCATION_AGAIN);
        } else {
            // The raw location is stored before geocoding, so it stays set even when the address
            // lookup then fails.
            TDNewsApplication.mTerminalInfo.setLocation(location);
            // Address names are requested in the Taiwan locale.
            Geocoder mGeocoder = new Geocoder(this, Locale.TAIWAN);
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            // Coordinates are narrowed from double to float for the analytics location.
            FlurryAgent.setLocation((float)lat, (float)lon);

            try {
                // MAX_ADDRESS is 1, so at most one address is requested and only index 0 is read.
                List<Address> addrList = mGeocoder.getFromLocation(lat, lon, LocationCst.MAX_ADDRESS);
                if (ListUtil.isEmpty(addrList)) {// null
                    actionGpsFail(isGps);
                    sendUpdateWeatherRelocationStatusBroadcast(LocationCst.LOCATION_FAILED);
                } else {
                    Address address = addrList.get(0);
                    if (address != null) {

                        String cType = address.getCountryName();
                        // Blank fields are skipped, which leaves any value mTerminalInfo already
                        // holds.
                        if (StringUtil.isNotBlank(cType)) {
                            TDNewsApplication.mTerminalInfo.setCountry(cType);
                        }

                        String mAdminArea = address.getAdminArea();
                        if (StringUtil.isNotBlank(mAdminArea)) {
                            TDNewsApplication.mTerminalInfo.setAdminArea(mAdminArea);
                        }

                        String mLocality = address.getLocality();
                        if (StringUtil.isNotBlank(mLocality)) {
                            TDNewsApplication.mTerminalInfo.setLocality(mLocality);
                        }

                        // The LOCATION_SUCCESS broadcast below records the success event and
                        // also calls stopSelf().
                        sendUpdateWeatherRelocationStatusBroadcast(LocationCst.LOCATION_SUCCESS);
                        DispatchManager.sendWeatherGetLocation(this);
                        stopSelf();
                    } else {
                        actionGpsFail(isGps);
                        sendUpdateWeatherRelocationStatusBroadcast(LocationCst.LOCATION_FAILED);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as an IOException from the geocoder lookup, ends as
                // LOCATION_FAILED.
                actionGpsFail(isGps);
                sendUpdateWeatherRelocationStatusBroadcast(LocationCst.LOCATION_FAILED);
                e.printStackTrace();
            }
        }
    }

    private void actionGpsFail(boolean isGps) {
        // Only a failure on a fused fix clears gpsIsSuc, which lets the timeout fallback try the
        // network or last-known fix instead.
        if (isGps) {
            gpsIsSuc = false;
        }
    }
    /**
     * 发送定位状态广播
     *
     * @param flag 定位状态 ing 定位中 failed 定位失败 suc 定位成功 again 重新定位
     */
    private void sendUpdateWeatherRelocationStatusBroadcast(int flag) {
        // Only FAILED and SUCCESS record analytics and stop the service; ING and AGAIN only
        // broadcast, and any other value does nothing.
        if (flag == LocationCst.LOCATION_ING) {
            // 启动正在定位的广播
            DispatchManager.sendUpdateWeatherRelocationStatus(this, LocationCst.LOCATION_ING);
        } else if (flag == LocationCst.LOCATION_FAILED) {
            // 定位失效
            recordFailEvent();
            DispatchManager.sendUpdateWeatherRelocationStatus(this, LocationCst.LOCATION_FAILED);
            stopSelf();
        } else if (flag == LocationCst.LOCATION_SUCCESS) {
            recordSuccessEvent();
            DispatchManager.sendUpdateWeatherRelocationStatus(this, LocationCst.LOCATION_SUCCESS);
            stopSelf();
        }else if(flag == LocationCst.LOCATION_AGAIN){
            DispatchManager.sendUpdateWeatherRelocationStatus(this,LocationCst.LOCATION_AGAIN);
        }
    }

    private void recordFailEvent() {
        // Sends one event carrying an attribute map for each sink, keyed by analytics source name.
        // FLURRY gets the status, WANEWS gets TAG and the event id, and GOOGLEANALYTICS gets
        // screen, label, category and action.
        onEvent(this, EAnalyticsEvent.WEATHER_LOCATION_FAIL.getEventId(), new HashMap<String, Map<String, String>>() {{
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {{
                put("LocationStatus", "Fail");
            }});

            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {{
                put("name", TAG);
                put("action", EAnalyticsEvent.WEATHER_LOCATION_FAIL.getEventId());
            }});

            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {{
                put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.WEATHER_LOCATION_FAIL.getEventId());
                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
            }});
        }});
    }

    private void recordSuccessEvent() {
        // Same shape as recordFailEvent, but with the success event id and a Success status.
        onEvent(this, EAnalyticsEvent.WEATHER_LOCATION_SUCCESS.getEventId(), new HashMap<String, Map<String, String>>() {{
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {{
                put("LocationStatus", "Success");
            }});

            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {{
                put("name", TAG);
                put("action", EAnalyticsEvent.WEATHER_LOCATION_SUCCESS.getEventId());
            }});

            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {{
                put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.WEATHER_LOCATION_SUCCESS.getEventId());
                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
            }});
        }});
    }


    @Override
    public void onDestroy() {
        // Teardown releases both location sources, so no further location callbacks reach this
        // service.
        if (mGoogleApiClient.isConnected()) {
            this.mGoogleApiClient.disconnect();
        }
        removeUpdateNetworkListener();
        removeLocationUpdatesClient();
        super.onDestroy();
    }

    @Deprecated
    @Override
    public void onEvent(Context context, String eventId, boolean isFlurry, Map<String, String>... map) {
        // Forwards the event id with only an empty FLURRY attribute map.
        onEvent(context, eventId,  new HashMap<String, Map<String, String>>() {{
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {{
            }});
        }});
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, Map<String, String>> infoMap) {
        // Nothing is sent here directly: the event is wrapped in a WEventLog and posted to the
        // default EventBus.
        WEventLog eventLog = new WEventLog(context, eventId,  infoMap);
        EventBus.getDefault().post(eventLog);
    }

}
