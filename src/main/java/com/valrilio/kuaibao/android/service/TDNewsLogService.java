/*
 * Runs offline report upload as a background job: each start intent is queued onto the
 * IntentService worker thread, and onHandleIntent asks the WaNewsReport singleton to send its
 * stored data only when the network is available.
 */
package com.valrilio.kuaibao.android.service;

import android.app.IntentService;
import android.content.Intent;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.valrilio.kuaibao.android.analytics.wanews.IWaNewsReport;
import com.valrilio.kuaibao.android.analytics.wanews.WaNewsReport;

public class TDNewsLogService extends IntentService {

	/** 本服务的名称 */
	private static final String SERVICE_NAME = "TDNewsLogService";
	
	public TDNewsLogService() {
		// The name given to IntentService labels its worker thread, which the log line in
		// onHandleIntent prints.
		super(SERVICE_NAME);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("------> TDNewsLogService onStartCommand ");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		LogUtil.d("------> TDNewsLogService setIntentRedelivery ");
		super.setIntentRedelivery(enabled);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.d(">>>>>> TDNewsLogService.thread.name="+Thread.currentThread().getName());
		// With no network the intent is simply finished; nothing here retries or requeues it.
		if (NetworkUtil.isNetAvailable(this)) {
			LogUtil.d("您已经连上网");
			//有网络
			//步骤 1：创建数据管理实例 
			IWaNewsReport mIWaNewsReport = WaNewsReport.getInstance(this);
			//步骤 2：调用上报方法 
			mIWaNewsReport.sendOffLine();
		}
	}
}
