/*
 * Bound and started service whose onBind returns a TDNewsPushBind built in onCreate, so channel
 * subscriptions are set up when the service is created; start requests ask the system to recreate
 * it after it is killed, and onDestroy sends a broadcast intent aimed at PushService.
 */
package com.valrilio.kuaibao.android.service;

import android.content.Intent;
import android.os.IBinder;

import com.torbeno.android.agnetty.base.service.BaseService;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.parse.PushService;
import com.valrilio.kuaibao.android.service.ibind.TDNewsPushBind;

public class TDNewsPushService extends BaseService {

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	private void init(){
		mPushBind = new TDNewsPushBind(this);
	}
	
	private TDNewsPushBind mPushBind;

	@Override
	public IBinder onBind(Intent intent) {
		return mPushBind;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("------> TDNewsPushService onStartCommand "+startId);
		super.onStartCommand(intent, flags, startId);
		// START_STICKY is returned no matter what the base class returned.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		LogUtil.d("------> TDNewsPushService onDestory ");
		//重启
		Intent restartService = new Intent(TDNewsPushService.this, PushService.class);
		sendBroadcast(restartService);
	}
}
