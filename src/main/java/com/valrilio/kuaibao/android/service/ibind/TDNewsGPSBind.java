/*
 * Tracks the device location through GPS and passes each new fix to app-wide state. A GpsStatus
 * listener registered in the constructor drives the flow: on each satellite-status event it either
 * calls getLocation, which registers the location listener once on the best enabled provider, or
 * removes updates when the last fix is stale. Each fix from the listener goes to updateLocation,
 * which stores it on TDNewsApplication and Flurry and starts a thread that reverse-geocodes it
 * into country, city and address on the terminal info. The request flag, fix state and last-fix
 * fields are shared between the two listeners.
 */
package com.valrilio.kuaibao.android.service.ibind;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.flurry.android.FlurryAgent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TDNewsGPSBind extends Binder {
    
    private Context mContext;
    
    /** 定位管理器 */
    private LocationManager mLocationManager;
    
    /** 位置更新监听器 */
    private LocationListener mLocationListener;
    
    /** true：标注已请求了位置更新 */
    private AtomicBoolean mRequestLocationUpdates = new AtomicBoolean(false);
    
    /** GPS状态是否正常 */
    private boolean isGPSFix = false;
    
    /** 最后一次获取位置信息的时间*/
    private long mLastLocationMillis = 0;
    
    /** 最后一次获取的位置信息 */
    private Location mLastLocation;
    
    public TDNewsGPSBind(Context context){
        mContext = context;
        mRequestLocationUpdates.set(false);
        initConfig();
    }
    
    private void initConfig(){
        
        //位置更新监听器
        mLocationListener = new LocationListener() {
            
            @Override
            public void onLocationChanged(Location location) {
                if(null != location){
                    LogUtil.d("------> LocationListener.onLocationChanged,lat="+location.getLatitude()+",long="+location.getLongitude());
                    mLastLocation = location;
                    
                    //更新位置信息
                    updateLocation();
                    // Taken after updateLocation returns; geocoding runs on its own thread.
                    mLastLocationMillis = SystemClock.elapsedRealtime();
                }
            }
            
            @Override
            public void onProviderDisabled(String provider) {
                LogUtil.d("------> LocationListener.onProviderDisabled="+provider);
            }
            
            @Override
            public void onProviderEnabled(String provider) {
                LogUtil.d("------> LocationListener.onProviderEnabled="+provider);
            }
            
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LogUtil.d("------> LocationListener.onStatusChanged="+provider+",status="+status+",extras="+extras);
            }
        };
        
        //GPS
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mLocationManager.addGpsStatusListener(new TDNewsGPSStatusListener());
    }
    
    public void getLocation(){
        // Null only if the system returned no location service.
        if (null == mLocationManager) return;
        // With the GPS provider disabled this does nothing, so no listener is registered until a
        // later call finds it enabled.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            //追求高精度 >> Criteria.ACCURACY_FINE
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            
            //获取定位方式
            String provider 	= mLocationManager.getBestProvider(criteria, true);
            //最大的更新时间
            long minTime 		= 10 * 60 * 1000;
            //最大的偏差
            float minDistance 	= 500;
            
            /*
             * 只请求一次位置更新，每10分钟更新一次
             */
            if(!mRequestLocationUpdates.get()){
            	// Updates come at most every 600,000 ms (10 × 60 × 1000, ten minutes) and after
            	// 500 m of movement; callbacks run on the main looper, and the geocoding they
            	// start runs on its own thread.
            	mLocationManager.requestLocationUpdates(provider,minTime,minDistance,mLocationListener,Looper.getMainLooper());
                mRequestLocationUpdates.set(true);
            }
        }
    }
    
    /** 收到gps的状态改变 */
    private class TDNewsGPSStatusListener implements GpsStatus.Listener{

        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                // GPS固定卫星
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    isGPSFix = true;
                    break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // Before any location has arrived, the fix state from the first-fix event is
                    // kept unchanged.
                    if (mLastLocation != null){
                        // 读取距离上次更新数据的时间间隔
                        isGPSFix = (SystemClock.elapsedRealtime() - mLastLocationMillis) < 10000;
                    }
                    
                	if (isGPSFix) { 
                        // GPS信号正常，读取位置信息
                	    getLocation();
                    } else { 
                        // 没有位置更新，停止GPS
                	    mLocationManager.removeUpdates(mLocationListener);
                	    // Cleared together with removeUpdates so the guard in getLocation matches
                	    // whether the listener is registered.
                	    mRequestLocationUpdates.set(false);
                    }
                    break;

                default:
                    break;
            }
        }
        
    }
    
    /** GPS信号正常，读取位置信息 */
    private void updateLocation(){
        
        //注意有可能null
        if (null != mLastLocation){
            // The latest fix is stored on the application and, if present, the terminal info,
            // before geocoding starts.
            TDNewsApplication.mLocation = mLastLocation;
            if(null != TDNewsApplication.mTerminalInfo){
                TDNewsApplication.mTerminalInfo.setLocation(mLastLocation);
            }
            final double latitude = mLastLocation.getLatitude();//纬度 
            final double longitude = mLastLocation.getLongitude();//经度
            
            LogUtil.d("------> GPS Change,latitude="+latitude+",longitude="+longitude);
            
            //设置Flurry的地理位置
            FlurryAgent.setLocation((float) latitude, (float) longitude);
            
            //解码地址
            address(latitude, longitude);
        }
    }
    
    /** 根据经纬度来解码地址 */
    public List<Address> getAddress(double latitude, double longitude){
        
        List<Address> addresses = null;
        try {
            Geocoder geocoder = new Geocoder(mContext);
            // Exactly 0,0 is treated as no location: no lookup happens and null is returned.
            if(0 == latitude && 0 == longitude){
                //无效的经度、纬度
            }else{
                // Asks for at most one result; this lookup can block, which is why address() calls
                // it off the main thread.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if(null != addresses && ListUtil.isNotEmpty(addresses)){
                    //设置国家 + 城市 + 地址
                    if(null != TDNewsApplication.mTerminalInfo){
                        String country = null;
                        try {
                            country = addresses.get(0).getAddressLine(0);
                            if(StringUtil.isNotBlank(country)){
                                TDNewsApplication.mTerminalInfo.setCountry(country);
                            }
                        } catch (Exception e) {
                            LogUtil.e("------> getAddress.country.exception:"+e.getMessage());
                        }
                        
                        String city = null;
                        try {
                            city = addresses.get(0).getAddressLine(1);
                            if(StringUtil.isNotBlank(city)){
                                TDNewsApplication.mTerminalInfo.setCity(city);
                            }
                        } catch (Exception e) {
                            LogUtil.e("------> getAddress.city.exception:"+e.getMessage());
                        }
                        
                        String address = null;
                        try {
                            address = addresses.get(0).getAddressLine(2);
                            if(StringUtil.isNotBlank(address)){
                                TDNewsApplication.mTerminalInfo.setAddress(address);
                            }
                        } catch (Exception e) {
                            LogUtil.e("------> getAddress.address.exception:"+e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a geocoder I/O error, is only printed; the method then returns
            // whatever addresses held, null if the lookup itself threw.
            e.printStackTrace();
        }
        return addresses;
    }
    
    private void address(final double lat, final double lon){
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                getAddress(lat, lon);
            }
        };
        // A new thread is started per fix and its returned list is discarded; the only effect is
        // the terminal info updates.
        new Thread(mRunnable).start();
    }
}
