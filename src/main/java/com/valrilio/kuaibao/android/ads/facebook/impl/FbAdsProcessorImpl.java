/*
 * Loads Facebook native ads through one NativeAdsManager, buffers them in a bounded blocking queue
 * and hands them out one at a time. loadAds(String,int) starts a fetch, and its listener copies
 * the delivered ads into the queue through saveAds(List) before clearing the loading flag. getAd
 * drains the queue and starts a new fetch with the last key and count once the queue is empty.
 * insertAds pulls ads through getAd, turns each into a ContentPreview with the caller's generator
 * and inserts it at fixed intervals, skipping titles it has already inserted until clearAds runs.
 */
package com.valrilio.kuaibao.android.ads.facebook.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.ads.IGenerator;
import com.valrilio.kuaibao.android.ads.facebook.IFbAdsProcessor;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class FbAdsProcessorImpl implements IFbAdsProcessor{

	/**
	 * Capacity of the ad queue; saveAds empties the queue once it holds this many.
	 */
	private final static int MAX_ADS = 127;
	
	private Context mContext;
	/**
	 * Set before a fetch starts and reset by the listener on success or error, so an overlapping
	 * loadAds call returns early instead of fetching twice.
	 */
	private volatile boolean isAdLoading = false;
	
	private NativeAdsManager mNativeAdsManager;
	private String mAdKey;
	private int mNum;
	
	private BlockingQueue<NativeAd> mNativeAdQueue = new LinkedBlockingQueue<NativeAd>(MAX_ADS);
	
	/**
	 * Ad titles already inserted by insertAds; a title found here makes insertAds skip that ad.
	 */
	private ConcurrentHashMap<String,Integer> mAdShowed = new ConcurrentHashMap<String, Integer>();
	
	public FbAdsProcessorImpl(Context context){
		mContext = context;
	}

	@Override
	public boolean isAdLoaded() {
		synchronized (mNativeAdQueue) {
			return mNativeAdQueue.size()>0;
		}
	}
	
	@Override
	public synchronized void loadAds() {
		// Repeats the last fetch with the stored key and count; until a loadAds(String,int) call
		// passes its checks the count is 0, so this throws IllegalArgumentException.
		loadAds(mAdKey,mNum);
	}

	@Override
	public synchronized void loadAds(String adKey,int num) {
		if(isAdLoading){
			LogUtil.d("------> facebook loadAds is loading");
			return ;
		}
		
		LogUtil.d("------> loadAds");
		if(mContext == null){
			throw new IllegalArgumentException("Context is missing");
		}
		
		if(StringUtil.isEmpty(adKey)){
			throw new IllegalArgumentException("Facebook AdKey is missing");
		}
		
		if(num <= 0){
			throw new IllegalArgumentException("Ad num less than zero");
		}
		
		isAdLoading = true;
		
		mAdKey = adKey;
		mNum = num;
		
		// The manager and its listener are built only on the first call, so later calls keep
		// fetching with the key and count given then; only mAdKey and mNum take the new values.
		if(mNativeAdsManager == null){
			
			mNativeAdsManager = new NativeAdsManager(mContext, adKey, num);
			mNativeAdsManager.setListener(new NativeAdsManager.Listener(){

						@Override
						public void onAdsLoaded() {
							final int count = mNativeAdsManager.getUniqueNativeAdCount();
							
							List<NativeAd> ads = new ArrayList<NativeAd>();
							
							for (int i = 0; i < count; i++) {
					            NativeAd ad = mNativeAdsManager.nextNativeAd();
					            if(ad != null){
					            	ads.add(ad);
					            }
					        }
							
							if(ListUtil.isNotEmpty(ads)){
								LogUtil.e("------> 获取广告列表:"+ads.size());
								saveAds(ads);
							}
							
							onFinish();
						}

						@Override
						public void onAdError(AdError adError) {
							LogUtil.e("------> 获取广告列表失败 "+adError.getErrorCode()+"|"+adError.getErrorMessage());
							onFinish();
						}
						
						private void onFinish(){
							isAdLoading = false;
						}
				
					});
		}
		
		mNativeAdsManager.loadAds();
		
	}
	
	@Override
	public boolean saveAds(List<NativeAd> ads) {
		synchronized (mNativeAdQueue) {
			
			if(ListUtil.isNotEmpty(ads)){
				final String json = JSON.toJSONString(ads);
				LogUtil.d("------> saveAds "+json);
				if(mNativeAdQueue.size() >= MAX_ADS){
					mNativeAdQueue.clear();
				}
				
				// LinkedBlockingQueue.addAll adds one by one and throws IllegalStateException when
				// capacity runs out; ads added before that stay queued and the rest are dropped.
				try{
					mNativeAdQueue.addAll(ads);
				}catch(Exception exception){
					LogUtil.e("saveAds.addAll exception:"+exception.getMessage());
				}
			}
			
			return false;
		}
	}

	@Override
	public NativeAd getAd() {
		synchronized (mNativeAdQueue) {
			
			NativeAd ad = null;
			
			if(mNativeAdQueue.size() > 0){
				
				try {
					ad = mNativeAdQueue.take();
				} catch (IndexOutOfBoundsException e){
					LogUtil.e("------> loadAds.getAd.Exception:"+e.getLocalizedMessage());
				} catch (InterruptedException e) {
					LogUtil.e("------> loadAds.getAd.Exception:"+e.getLocalizedMessage());
				}
				
			}
			
			LogUtil.d("------> loadAds.getAd.count:"+mNativeAdQueue.size()+",ads.list="+mNativeAdQueue.size());
			
			// Refills by repeating the last fetch as soon as the queue runs dry, while the queue
			// lock is still held.
			if(mNativeAdQueue.size() <= 0){
				loadAds();
			}
			
			return ad;
			
		}
	}
	
	@Override
	public List<ContentPreview> insertAds(List list,IGenerator<NativeAd, ContentPreview> generator) {
		
		if(generator == null){
			throw new IllegalArgumentException("IGenerator is missing");
		}
		
		try{
			
			// Insertion interval, read from the WANEWS_AD_POS preference with 5 as the default; a
			// stored 0 makes the division below throw, and the catch then returns the list
			// unchanged.
			int flag = 5;
			if(TDNewsApplication.mPrefer != null){
				flag = TDNewsApplication.mPrefer.getInt("WANEWS_AD_POS", 5);
			}
			
			if(list.size() > flag){
				int size = list.size();
				// Example: with flag 5 and 12 items, step is 2, so indexes 1 and 2 target
				// positions 5 and 10; size keeps the original count, so the second insert is
				// placed after the first ad has already shifted the items.
				int step = size / flag;
				for(int index=1; index < step+1; index++){
					NativeAd ad = getAd();
					if(ad == null){
						LogUtil.e("------> loadAds.processor.insertAds.error ad is null");
						continue;
					}
					// A skipped ad has already been taken from the queue and does not go back into
					// it.
					if(mAdShowed.containsKey(ad.getAdTitle())){
						LogUtil.e("------> loadAds.processor.insertAds.error ad have been get");
						continue;
					}
					ContentPreview contentPreview = generator.rebuild(ad);
					if(contentPreview == null){
						LogUtil.e("------> loadAds.processor.insertAds.error ContentPreview is null");
						continue;
					}
					final int pos = index * flag;
					if(pos < size){
						mAdShowed.put(ad.getAdTitle(), 0);
						list.add(pos,contentPreview);
					}
				}
			}
			
			
		}catch(Exception exception){
			exception.printStackTrace();
			LogUtil.e("------> loadAds.processor.insertAds.exception"+exception.getMessage());
		}
		
		return list;
	}
	
	@Override
	public BlockingQueue<NativeAd> getAds() {
		// Returns the live queue, or null instead of an empty queue.
		return (mNativeAdQueue == null||mNativeAdQueue.size()==0)?null:mNativeAdQueue;
	}

	@Override
	public boolean saveAds(NativeAd data) {
		if(data != null){
			throw new IllegalStateException("Missing Implement");
		}
		return false;
	}

	@Override
	public void clearAds() {
		synchronized (mNativeAdQueue) {
			if(mNativeAdQueue.size()>0){
				mNativeAdQueue.clear();
			}
			mAdShowed.clear();
		}
	}
}
