/*
 * Stores analytics events in a local database through LogEventDao and uploads them in batches.
 * Each send stores one event, raises a counter and calls sendOffLine. sendOffLine uploads only
 * when the network is up and no upload is in flight, and either at least MAX_UPLOAD_NUM events are
 * stored or more than MAX_TIME has passed since the last finished upload. Events are deleted only
 * when the upload listener's onComplete runs, so events that were not deleted stay stored for a
 * later attempt. mUploadToken marks the request in flight, so calls that overlap it do not start a
 * second request.
 */
package com.valrilio.kuaibao.android.analytics.wanews;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.LogEvent;
import com.valrilio.kuaibao.android.data.db.dao.LogEventDao;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 上报统计基类<br/>
 * 需Android Agnetty 库支持
 */
public class WaNewsReport implements IWaNewsReport {
	private Context mContext;
	private static WaNewsReport instance = null;
	private LogEventDao mLogEventDao;
	/**
	 * Event count kept beside the table: loaded from the DAO at construction, raised on each send
	 * and set in onFinish to the count left after the batch.
	 */
	private AtomicInteger mSendNum = new AtomicInteger(0);
	/**
	 * Starts at construction time, so a time-triggered upload cannot happen until MAX_TIME after
	 * the instance is created.
	 */
	private AtomicLong mLastUploadTime= new AtomicLong(System.currentTimeMillis());
	private int MAX_UPLOAD_NUM = 50;
	private long MAX_TIME = 1000 * 60 *30;
	private Object LOCK = new Object();
	/**
	 * Token of the upload request in flight, or null when none is running.
	 */
	private AtomicReference<Object> mUploadToken = new AtomicReference<Object>(null);

	private  WaNewsReport(Context context) {
		mContext = context;
		mLogEventDao = TDNewsApplication.mDaoFactory.getLogEventDao();
		mSendNum.set((int)mLogEventDao.getLogEventsCount());
		
	}

	public static IWaNewsReport getInstance(@NonNull  Context context) {
		if (instance == null) {
			instance = new WaNewsReport(context);
		}
		return instance;
	}
	
	public void send(String pageName, String uid, long eventTime) {
		send(pageName, uid, null, null, eventTime);
	}
	
	public void send(String pageName, String uid, String eventId, long eventTime) {
		send(pageName, uid, null, eventId, eventTime);
	}
	
	@Override
	public void send(@NonNull String pageName,@NonNull String uid,String objectId,String eventId,@NonNull long eventTime) {
		boolean isNetworkAvaliable = NetworkUtil.isNetAvailable(mContext);
		LogUtil.d("------> WaNewsReport.send.isNetworkAvaliable="+isNetworkAvaliable);
		LogEvent  event = new LogEvent();
		event.setName(pageName);
		event.setUid(uid);
		event.setActionTime(eventTime);
		if (StringUtil.isNotBlank(eventId)) { 
			event.setAction(eventId);
		}
		if (StringUtil.isNotBlank(objectId)) {
			event.setObjectId(objectId);
		}
		LogUtil.d("------> WaNewsReport.send.event="+event.toString());
		send(event);
	}

	@Override
	public void send(LogEvent event) {
		boolean isNetworkAvaliable = NetworkUtil.isNetAvailable(mContext);
		LogUtil.d("------> WaNewsReport.send.isNetworkAvaliable="+isNetworkAvaliable);
		mLogEventDao.addLogEvent(event);
		mSendNum.incrementAndGet();
		sendOffLine();
	}

	/**
	 * 上传弱网数据
	 */
	@Override
	public synchronized void sendOffLine() {
		if (mContext == null || mLogEventDao == null) {
			LogUtil.e("------> WaNewsReport.sendOffLine illageArgment" + " mContext or mLogEventDao is null");
			return;
		}
		
		LogUtil.d("------> WaNewsReport.mSendNum = "+mSendNum.get() );
		synchronized (LOCK) {
			boolean isNetworkAvaliable = NetworkUtil.isNetAvailable(mContext);
			// 网络可用时上传缓存的数据
			if (isNetworkAvaliable) {
				final long count = mLogEventDao.getLogEventsCount();
				long time = System.currentTimeMillis()-(mLastUploadTime.get());
				if (TDNewsCst.DEBUG) {
					LogUtil.d("------> WaNewsReport.sendOffLine"+" count= "+count);
					// Debug builds use 1000*30*15 = 450000 ms (7.5 minutes); other builds use
					// 1800000 ms (30 minutes).
					MAX_TIME = 1000 * 30 * 15;
				}else {
					MAX_TIME = 1000 * 60 *30;
				}

				// Example: 120 stored events with nothing in flight pass on count alone; 10 stored
				// events pass only once more than MAX_TIME ms have gone by since mLastUploadTime.
				if ((count >= MAX_UPLOAD_NUM || time > MAX_TIME) && mUploadToken.get() == null) {
					final List<LogEvent> list = mLogEventDao.getLogEvents(MAX_UPLOAD_NUM);
					if (ListUtil.isNotEmpty(list)) {
						if (TDNewsCst.DEBUG) {
							LogUtil.d("------> WaNewsReport.sendOffLine.datas.size= "+list.size());
							for (LogEvent logEvent : list) {
								LogUtil.d("------> WaNewsReport.sendOffLine.datas id= "+logEvent.getIndex()+","+logEvent.getName()+","+logEvent.getUid()+","+logEvent.getAction()+","+logEvent.getObjectId()+","+logEvent.getActionTime());
							}
						}
						final Object token = new Object();
						// Set before the request starts, so calls that arrive meanwhile see a
						// non-null token and skip the upload.
						mUploadToken.set(token);
						TDNewsApplication.mNewHttpFuture.logEvent(list,new TDNewsFutureListener(mContext){

							private int resetNum =(int)count;

							@Override
							public void onComplete(AgnettyResult result) {
								mLogEventDao.deleteLogEvents(list);
								// Cleared before the recursive call, since that call would
								// otherwise see the token and return; compareAndSet leaves a newer
								// batch's token in place.
								mUploadToken.compareAndSet(token, null);
								// Example: count 120 and a batch of 50 leave 70, which is at least
								// 50, so the next batch is sent at once.
								if (count-list.size() >= MAX_UPLOAD_NUM) {
									sendOffLine();
								}
								resetNum = (int)(count - list.size());
								super.onComplete(result);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// resetNum still holds its initial value, count, unless onComplete
								// ran first.
								mSendNum.set(resetNum);
								mUploadToken.compareAndSet(token, null);
								mLastUploadTime.set(System.currentTimeMillis());
							}
						});
					}
				}
			}
		}
	}
}
