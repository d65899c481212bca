/*
 * Runs an ad fetch on the IntentService worker thread from an intent that may carry AD_KEY and
 * AD_NUM extras. Blank or missing values fall back to the WANEWS_AD_KEY and WANEWS_AD_NUM
 * preferences. The fetch goes to the application's shared ad processor only when the result is a
 * non-blank key and a positive count.
 */
package com.valrilio.kuaibao.android.ads.facebook.service;

import android.app.IntentService;
import android.content.Intent;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;

public class FbAdsService extends IntentService {

	private final static String SERVICE_NAME = "FbAdsService";
	
	private String mAdKey;
	private int mNum;
	
	public FbAdsService() {
		super(SERVICE_NAME);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if(intent == null){
			return ;
		}
		
		mAdKey = intent.getStringExtra("AD_KEY");
		mNum = intent.getIntExtra("AD_NUM", 0);
		
		if(StringUtil.isBlank(mAdKey)){
			// Requires TDNewsApplication.mPrefer to be set; a missing preference leaves the key
			// null and the fetch below is skipped.
			mAdKey = TDNewsApplication.mPrefer.getString("WANEWS_AD_KEY", null);
		}
		
		if(mNum == 0){
			mNum = TDNewsApplication.mPrefer.getInt("WANEWS_AD_NUM", 0);
		}
		
		LogUtil.d("------> FbAdsService ["+mAdKey+"],["+mNum+"]");
		
		if(StringUtil.isNotBlank(mAdKey) && mNum > 0){
			TDNewsApplication.mAdsProcessor.loadAds(mAdKey,mNum);
		}
	}
	
	
}
