/*
 * Loads a content item's detail in three ways and renders each through DetailPreView: dynamic data
 * by object id, the older detail by object id, and the newer detail by URL. Each kind keeps its
 * own future field, so the three can run side by side and destroy cancels each of them. When
 * dynamic data marks the object with status 1, its cached preview is deleted from the local
 * channel data source. A list event is then posted so the list drops the item too.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.req.GetObjectDetailDynamicReq;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.DetailPreView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

public final class DetailPresenter extends Presenter<DetailPreView> {

	/**
	 * Local store of channel previews, used here only to delete a cached preview on a background
	 * thread.
	 */
	private ChannelLocalDataSource dataSource;
	
	private Context mContext;
	private AgnettyFuture mOldFuture;
	private AgnettyFuture mNewFuture;
	private AgnettyFuture mDynamicFuture;
	
	public DetailPresenter(Context pContext) {
		mContext = pContext;
		dataSource = Injection.provideChannelDataSource(pContext);
	}
	
	/**
	 * 获取动态信息
	 */
	public final void getObjectDetailDynamic(final String objectId,String mChannelId, boolean mPushFlag) {
		// A null or empty id starts no request, so the view gets no callback at all.
		if (!TextUtils.isEmpty(objectId)) {
			GetObjectDetailDynamicReq req = new GetObjectDetailDynamicReq();
			req.setId(objectId);
			mDynamicFuture = TDNewsApplication.mNewHttpFuture.objectDetailDynamic(mChannelId,mPushFlag,req, 
					new TDNewsFutureListener(mContext) {
				public void onComplete(AgnettyResult result) {
					if (result != null && result.getAttach() != null) {
						ObjectContent oc = (ObjectContent) result.getAttach();
						getView().renderDynamicData(oc);
						// Status 1 triggers the cleanup only after the data has already been
						// rendered. The database delete and the event post run through
						// Task.callInBackground, off the callback thread.
						if(oc.getStatus() == 1) {
							Task.callInBackground(new Callable<Object>() {
								public Object call() throws Exception {
									// 移除此离线数据缓存
									dataSource.deletePreviewByObjectId(objectId);
									// 在列表界面也移除
									EventBus.getDefault().post(new HomeItemEvent().setAction(6).setObject(objectId));
									return null;
								}});
						}
					}else{
						// The finish code separates the outcomes: -1 for an empty result or an
						// exception, 0 when the network is unavailable.
						getView().renderDynamicDataFinish(-1);
					}
					super.onComplete(result);
				}
				
				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					getView().renderDynamicDataFinish(-1);
				}
				
				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					getView().renderDynamicDataFinish(0);
				}

			});
		}
	}
	
	/**
	 * 获取对象详情 (老)
	 */
	public final void getObjectDetail(String objectId,String mChannelId, boolean mPushFlag) {
		if (!TextUtils.isEmpty(objectId)) {
			LogUtils.d("内容详情：getObjectDetail...");
			mOldFuture = TDNewsApplication.mNewHttpFuture.objectDetail(objectId,mChannelId,mPushFlag,
					new TDNewsFutureListener(mContext) {
				public void onComplete(AgnettyResult result) {
					if (result != null) {
						if (result.getAttach() != null) {
							getView().renderOldDataComple(result.getAttach());
						}
					}
					super.onComplete(result);
				};
				
				// This overload receives the result state and forwards it to the view after
				// calling the parent listener's no-argument onFinish.
				@Override
				public void onFinish(int resultState,AgnettyResult result) {
					super.onFinish();
					getView().renderOldDataFinish(resultState);
				}
			});
		}
	}

	/** 获取对象详情V2 (新) */
	public void getObjectDetailV2(final String mChannelId, String detailUrl,boolean mPushFlag) {
		// The guard checks detailUrl, not the channel id. A null or empty URL starts no request.
		if (!TextUtils.isEmpty(detailUrl)) {
			LogUtils.d("内容详情：getObjectDetailV2...");
			mNewFuture = TDNewsApplication.mNewHttpFuture.objectDetailV2(detailUrl,
							mChannelId, mPushFlag, new TDNewsFutureListener(mContext) {
								public void onComplete(AgnettyResult result) {
									if (result != null) {
										if (result.getAttach() != null) {
											getView().renderNewDataComple(result.getAttach());
										}
									}
									super.onComplete(result);
								};

								@Override
								public void onFinish(int resultState,AgnettyResult result) {
									super.onFinish();
									getView().renderNewDataFinish(resultState);
								}

							});
		}
	}

	@Override
	public void initialize() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}
	
	@Override
	public void destroy() {
		if (mDynamicFuture != null) {
			mDynamicFuture.cancel();
			mDynamicFuture = null;
		}
		if (mOldFuture != null) {
			mOldFuture.cancel();
			mOldFuture = null;
		}
		if(mNewFuture != null){
			mNewFuture.cancel();
			mNewFuture = null;
		}
	}
}
