/*
 * Holds one TDNewsGPSBind, created with this service in onCreate, and returns that same binder to
 * every client that binds.
 */
package com.valrilio.kuaibao.android.service;

import android.content.Intent;
import android.os.IBinder;

import com.torbeno.android.agnetty.base.service.BaseService;
import com.valrilio.kuaibao.android.service.ibind.TDNewsGPSBind;

public class TDNewsGPSService extends BaseService {

    private TDNewsGPSBind mGpsBind;
    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        mGpsBind = new TDNewsGPSBind(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mGpsBind;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests do nothing else; START_STICKY asks the system to recreate the service if
        // its process is killed.
        return START_STICKY;
    }
    
}
