/*
 * Hosts a single EventBinder for the service's lifetime: it is built in onCreate, returned from
 * onBind and unregistered from the bus in onDestroy, so analytics events posted on the bus are
 * handled only while this service exists.
 */
package com.valrilio.kuaibao.android.event.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torbeno.android.agnetty.utils.LogUtil;

/**
 * 日志记录service
 */
public class EventLogService extends Service {
    private EventBinder mEventBinder;


    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        if (this != null) {
            mEventBinder = new EventBinder(this);
        }
    }

    @Override
    public IBinder onBind(Intent service) {
        // The binder is recreated only when it is missing, so repeated binds share one bus
        // subscriber.
        if (mEventBinder == null) {
            init();
        }
        return mEventBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /* We want this service to continue running until it is explicitly
        * stopped, so return sticky.
        */
        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("------> EventLogService.onDestory");
        if (mEventBinder != null) {
            mEventBinder.unRegister();
        }
    }
}
