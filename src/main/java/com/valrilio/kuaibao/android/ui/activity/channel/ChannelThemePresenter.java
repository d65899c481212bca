/*
 * Runs the channel-theme page's network calls and its per-user "page shown" flag for a view that
 * also implements IChannelTheme. HTTP calls go through TDNewsApplication.mNewHttpFuture and report
 * back in listener callbacks. Preference work runs in Bolts background tasks whose continuations
 * run on the UI thread. The preference holds a JSON array of user ids, and a user's id is added
 * when they submit, exit or get a non-200 theme response. mFuture and mCancel keep only the most
 * recent request and token, which destroy cancels.
 */
package com.valrilio.kuaibao.android.ui.activity.channel;

import android.content.Context;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.torbeno.android.agnetty.future.core.AgnettyException;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ChannelTheme;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.resp.GetThemeResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.Presenter;
import com.valrilio.kuaibao.android.mvp.view.BaseListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 频道专题Presenter
 */
public class ChannelThemePresenter extends Presenter<BaseListView<ChannelTheme>>{

	/**
	 * Each new background task replaces this token, so destroy cancels only the task started last.
	 */
	private CancellationTokenSource mCancel;
	/**
	 * Holds only the latest request; starting another replaces it without cancelling the earlier
	 * one.
	 */
	private AgnettyFuture mFuture;
	private Context mContext;

	public ChannelThemePresenter(Context context){
		this.mContext = context;
	}
	
	public void getChannelTheme(){
		// Loading is shown in onStart and hidden in onFinish. A 200 response is rendered, any
		// other code goes to onFailure, and a null response renders nothing.
		mFuture = TDNewsApplication.mNewHttpFuture.getChannelTheme(new TDNewsFutureListener(mContext){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				getView().showLoading();
			}
			@Override
			public void onComplete(AgnettyResult result) {
				GetThemeResp resp = (GetThemeResp) result.getAttach();
				if(resp != null){
					if(resp.getCode() == 200){
						getView().renderData(resp.getData());
					}else{
						getThemeView().onFailure(resp.getCode());
					}
				}
				super.onComplete(result);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				getView().hideLoading();
			}
		});
	}
	
	public void channelThemeSubscribe(List<ChannelTheme> themes){
		if(!ListUtil.isEmpty(themes)){
			// Sends theme ids as a JSON string array; for example, ids a and b become ["a","b"].
			String[] themesStr = new String[themes.size()];
			for(int i = 0;i < themes.size();i++){
				themesStr[i] = themes.get(i).getId();
			}
			if(themesStr.length != 0){
				mFuture = TDNewsApplication.mNewHttpFuture.channelThemeSubscribe(JSON.toJSONString(themesStr), new TDNewsFutureListener(mContext){
					// Set only in onComplete, so onSuccess fires only after a completed request
					// and not after an exception or cancel. onFinish hides the loading that
					// checkSubmit showed.
					private boolean mSaved = false;
					@Override
					public void onComplete(AgnettyResult result) {
						mSaved = true;
						super.onComplete(result);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						getView().hideLoading();
						if(mSaved){
							getThemeView().onSuccess();
						}
					}
				});
			}
		}
	}
	
	public void checkSubmit(final String pageName) {
		// Loading shown here is hidden by the subscribe request's onFinish, or by destroy once the
		// activity finishes when nothing was selected.
		getView().showLoading();
		mCancel = new CancellationTokenSource();
		Task.callInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				setChannelThemeShow();
				return null;
			}
		}, mCancel.getToken()).onSuccess(new Continuation<Void, Object>() {
			@Override
			public Object then(Task<Void> task) throws Exception {
				getThemeView().checkSubmit();
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR, mCancel.getToken());

		// The analytics event is sent at once, before the background task finishes. The Flurry
		// entry carries an empty parameter map.
		onEvent(mContext, EAnalyticsEvent.CHANNEL_THEME_SUBMIT_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
			{
				put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {

				});
				put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
					{
						put("name", pageName);
						put("action", EAnalyticsEvent.CHANNEL_THEME_SUBMIT_ACTION.getEventId());
					}
				});
				put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
					{
						put(EGoogleAnalyticsKEY.SCREEN.getName(), pageName);
						put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.CHANNEL_THEME_SUBMIT_ACTION.getEventId());
						put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
					}
				});
			}

		});
	}
	
	// 判断当前用户是否已经显示过频道专题页面
	public void checkChannelThemeShow(){
		mCancel = new CancellationTokenSource();
		// Returns true only when there is a user and the stored JSON list contains that user's id.
		Task.callInBackground(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				boolean flag = false;
				String themeShow = TDNewsApplication.mPrefer.getChannelThemeShow();
				User user = TDNewsApplication.mUser;
				if(user != null && StringUtil.isNotEmpty(themeShow)){
					List<String> array = JSON.parseArray(themeShow, String.class);
					if(ListUtil.isNotEmpty(array) && array.contains(user.getId())){
						flag = true;
					}
				}
				return flag;
			}
		}, mCancel.getToken()).onSuccess(new Continuation<Boolean, Void>() {
			@Override
			public Void then(Task<Boolean> task) throws Exception {
				// A user who has already seen the page gets a null render; anyone else triggers a
				// fetch.
				if(task.getResult()){
					getView().renderData(null);
				}else{
					checkChannelTheme();
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
	}
	
	public void exitApp(){
		// Records the flag first so a user who exits won't be shown the page again, then finishes
		// the view.
		mCancel = new CancellationTokenSource();
		Task.callInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				setChannelThemeShow();
				return null;
			}
		}, mCancel.getToken()).onSuccess(new Continuation<Void, Void>() {
			@Override
			public Void then(Task<Void> task) throws Exception {
				getThemeView().appFinish();
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
	}
	
	// 获取频道专题,无数据时以null数据渲染
	private void checkChannelTheme() {
		mFuture = TDNewsApplication.mNewHttpFuture.getChannelTheme(new TDNewsFutureListener(mContext){
			@Override
            public void onException(AgnettyResult result) {
				// Only an AgnettyException with code 404 renders null; other exceptions are left
				// to the superclass.
				if(result.getException() instanceof AgnettyException){
					AgnettyException aex = ((AgnettyException) result.getException());
					if(aex.getCode() == 404){
						getView().renderData(null);
					}
				}
				super.onException(result);
            }
			@Override
			public void onComplete(AgnettyResult result) {
				GetThemeResp resp = (GetThemeResp) result.getAttach();
				if(resp != null){
					if(resp.getCode() == 200){
						getView().renderData(resp.getData());
					}else{
						// Any code other than 200 marks the user as having seen the page before
						// rendering null. Its continuation uses the cancel token, so destroy stops
						// it from reaching the view.
						mCancel = new CancellationTokenSource();
						Task.callInBackground(new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								setChannelThemeShow();
								return null;
							}
						}, mCancel.getToken()).onSuccess(new Continuation<Void, Void>() {
							@Override
							public Void then(Task<Void> task) throws Exception {
								getView().renderData(null);
								return null;
							}
						}, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
					}
				}
				super.onComplete(result);
			}
		});
	}

	/**
	 * Adds the current user's id to the stored list if it is missing. With no user, nothing is
	 * written.
	 */
	private void setChannelThemeShow(){
		String themeShow = TDNewsApplication.mPrefer.getChannelThemeShow();
		User user = TDNewsApplication.mUser;
		
		if(user != null){
			List<String> array = JSON.parseArray(themeShow, String.class);
			if(ListUtil.isNotEmpty(array)){
				// Example: stored ["u1"] and user u2 are written back as ["u1","u2"], while user
				// u1 causes no write.
				if(!array.contains(user.getId())){
					array.add(user.getId());
					TDNewsApplication.mPrefer.setChannelThemeShow(JSON.toJSONString(array));
				}
			}else{
				// When parsing yields no ids, a one-element list holding just this user replaces
				// the stored value.
				List<String> temp = new ArrayList<String>();
				temp.add(user.getId());
				TDNewsApplication.mPrefer.setChannelThemeShow(JSON.toJSONString(temp));
			}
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
		// Hides loading before cancelling, because a cancelled request or task may never reach the
		// callback that hides it.
		getView().hideLoading();
		if(mFuture != null){
			mFuture.cancel();
		}
		if(mCancel != null){
			mCancel.cancel();
		}
	}
	
	public IChannelTheme getThemeView(){
		// Returns null when the view doesn't implement IChannelTheme, so the theme callbacks need
		// such a view.
		return (getView() instanceof IChannelTheme) ? (IChannelTheme) getView() : null;
	}

}
