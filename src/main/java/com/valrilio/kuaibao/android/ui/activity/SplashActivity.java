/*
 * Runs the app's launch screen and decides where the user goes next. After setup in init and
 * initViews, initData either loads a remote logo image into the background view or shows the
 * bundled splash background, and then a 1.5 s zoom animation plays. When the animation ends, a
 * chain of Handler messages runs in order: user guide, terms, login, ads, finish. The chain ends
 * in showNextAct, which may first detour through a video player activity and then opens the terms,
 * login or main screen and finishes this activity. Weak references in the handler and both
 * listeners stop callbacks from acting after the activity is gone.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.andview.refreshview.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StorageUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.wanews.wanewperm.CheckPermission;
import com.torbeno.android.wanews.wanewperm.PermissionBean;
import com.torbeno.android.wanews.wanewperm.listeners.PermissionListener;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.TDNewsRequestAPI;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.mvp.presenter.WeatherInfoPresenter;
import com.valrilio.kuaibao.android.mvp.view.WeatherView;
import com.valrilio.kuaibao.android.service.DaemonService;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.BaseSwipeBackActivity;
import com.valrilio.kuaibao.android.ui.fragment.AdsFragment;
import com.valrilio.kuaibao.android.ui.fragment.UserGuideMainFragment;
import com.valrilio.kuaibao.android.utils.CacheUtil;
import com.valrilio.kuaibao.android.utils.ShellUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.YoutbUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements WeatherView only so the weather presenter created in init has a view to report to;
 * both callbacks are empty.
 */
public class SplashActivity extends BaseSwipeBackActivity implements
		WeatherView {

	private static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * Duration in milliseconds of the background zoom in animator(). The guide check cannot start
	 * before this time has passed.
	 */
	private static final int ANIM_DURATION = 1500;

	/**
	 * Destination codes stored in mShowType and read by endReuslt. SHOW_ACT_MAIN has no case of
	 * its own there and falls to the default branch, which opens the main screen.
	 */
	private static final int SHOW_ACT_LOGIN = 1;
	private static final int SHOW_ACT_TERMS = 2;
	private static final int SHOW_ACT_MAIN = 3;

	private int mShowType;

	// 执行 用户是否选择了 启动条款活动
	private static final int TYPE_CHECK_USER_TERMS = 512;

	// 执行 用户是否登录
	private static final int TYPE_CHECK_LOGIN = 513;

	// 执行 通过用户登录以后的会显示行为
	private static final int TYPE_CHECK_SUCCESS = 514;

	// 执行 显示启动图片
	private static final int TYPE_CHECK_SPLASH_IMG = 515;
	
	/**
	 * Shows the ad fragment when an ad URL exists and ads are enabled in preferences; otherwise it
	 * goes straight to TYPE_CHECK_FINISH.
	 */
	private static final int TYPE_CHECK_ADS = 516;
	
	// 执行 检测是否有必要展示UserGuide界面
	private static final int TYPE_CHECK_USER_GUIDE = 517;
	
	// 执行 显示一级界面
	private static final int TYPE_CHECK_FINISH = 518;
	
	/**
	 * Request code for the video player started in showNextAct. onActivityResult matches it and
	 * then continues to endReuslt.
	 */
	private static final int REQ_START_STANDALONE_PLAYER = 519;

	private UserGuideMainFragment mDialogFragment;
	/**
	 * Every case either queues the next step code or ends in showNextAct. For a returning
	 * logged-in user with no guide, the order is USER_GUIDE, USER_TERMS, LOGIN, SUCCESS, ADS, then
	 * FINISH.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// onDestroy clears this reference, so a message handled after destruction is dropped
			// here instead of touching views or starting activities.
			if (mContextWeakRef.get() == null) {
				LogUtil.d("------> SplashActivity mHandler.handleMessage mContextWeakRef.get() is null");
				return;
			}

			LogUtil.d("------> SplashActivity mHandler.handleMessage.what="
					+ msg.what);

			switch (msg.what) {
			// A true result from checkUserTerms moves on to the login check. A false result sends
			// the user to the terms screen.
			case TYPE_CHECK_USER_TERMS: {
				boolean showTerms = TDNewsUtil.checkUserTerms(mAct);
				if (showTerms) {
					mHandler.sendEmptyMessage(TYPE_CHECK_LOGIN);

				} else {
					showNextAct(SHOW_ACT_TERMS);
				}
				
				break;
			}

			case TYPE_CHECK_LOGIN: {
				boolean hasLogin = TDNewsUtil.checkUser(mAct);
				if (!hasLogin) {
					showNextAct(SHOW_ACT_LOGIN);
				} else {
					mHandler.sendEmptyMessage(TYPE_CHECK_SUCCESS);
				}
				break;
			}

			// Only forwards to the ads step. onActivityResult also enters here after a successful
			// login result.
			case TYPE_CHECK_SUCCESS: {
				mHandler.sendEmptyMessage(TYPE_CHECK_ADS);
				break;
			}

			// With no logo URL it skips to the ads step. Otherwise it logs the START_LOGO event to
			// three analytics targets and loads the logo into the background view.
			case TYPE_CHECK_SPLASH_IMG: {
				boolean isBlankLogoUrl = StringUtil.isBlank(TDNewsApplication.mLogoUrl);
				if (isBlankLogoUrl) {
					mHandler.sendEmptyMessage(TYPE_CHECK_ADS);
				} else {
					onEvent(
							getApplicationContext(),
							EAnalyticsEvent.START_LOGO.getEventId(),
							new HashMap<String, Map<String, String>>() {
								{
									put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
										{
										}
									});
									put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
										{
											put("name", TAG);
											put("objId", TDNewsApplication.mLogoUrl);
										}
									});
									put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
										{
											put(EGoogleAnalyticsKEY.SCREEN.getName(), SplashActivity.class.getSimpleName());
											put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.START_LOGO.getEventId());
											put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
										}
									});
								}
							});
					displayImage(TDNewsApplication.mLogoUrl);
				}
				break;
			}

			// Both conditions must hold: a non-blank TDNewsApplication.mAdsUrl and the
			// config_ads_enable preference, which defaults to false when unset.
			case TYPE_CHECK_ADS: {
			    boolean isBlankAdUrl = StringUtil.isBlank(TDNewsApplication.mAdsUrl); 
		        boolean enableAd = TDNewsApplication.mPrefer.getBoolean("config_ads_enable", false);
		        if (!isBlankAdUrl && enableAd) {
		            FragmentManager fm = getSupportFragmentManager();
		            FragmentTransaction ft = fm.beginTransaction();
		            AdsFragment fragment = AdsFragment.newInstance(TDNewsApplication.mAdsUrl, TDNewsApplication.mAdsActionUrl);
		            ft.setCustomAnimations(R.anim.ad_img_fade_in, R.anim.ad_img_fade_out);
		            ft.replace(R.id.splash_id, fragment, AdsFragment.TAG);
		            ft.commitAllowingStateLoss();
		            
		            // The stored value is in seconds. For example, 3 posts TYPE_CHECK_FINISH after
		            // 3 × 1000 = 3000 ms, so the ad stays on screen for that long.
		            int showTime = TDNewsApplication.mPrefer.getInt("config_ads_show_time", 0);
		            LogUtil.d("------> 延迟广告关闭时间:"+showTime);
		            if (showTime > 0) {
		                mHandler.postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        SplashActivity.this.mHandler.sendEmptyMessage(TYPE_CHECK_FINISH);
		                    }
		                }, showTime * 1000L);
		            }
		        } else {
		            mHandler.sendEmptyMessage(TYPE_CHECK_FINISH);
                }
		        
		        break;
			}
			
			
			// When checkUserGuide returns false, the guide is skipped and the terms check runs at
			// once. Otherwise the guide fragment replaces the splash content.
			case TYPE_CHECK_USER_GUIDE: {
			    boolean canShowUserGuide = TDNewsUtil.checkUserGuide();
	            if(!canShowUserGuide || mContextWeakRef.get() == null) {
	                mHandler.sendEmptyMessage(TYPE_CHECK_USER_TERMS);
	                break;
	            }

	            FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The listener resumes the chain at the terms check only once the guide reports it
                // has finished, so nothing after the guide runs while it is showing.
                mDialogFragment = new UserGuideMainFragment(new UserGuideMainFragment.OnGuideFinishListener() {
					@Override
					public void guideFinish() {
						SplashActivity.this.mHandler.sendEmptyMessage(SplashActivity.TYPE_CHECK_USER_TERMS);
					}
				});
                ft.replace(R.id.splash_id, mDialogFragment, "UserGuide");
                ft.commitAllowingStateLoss();
                
	            onEvent(getApplicationContext(), EAnalyticsEvent.USER_GUIDE_SHOW.getEventId(), false);

	            break;
			}
			
			case TYPE_CHECK_FINISH:{
			    showNextAct(SHOW_ACT_MAIN);
			    
			    break;
			}

			default:
				break;
			}
		};
	};

	/**
	 * Runs on every start, including a return to this screen. It logs SPLASH_SHOW with an empty
	 * map for one analytics target and the screen name and action for the other.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		onEvent(
				getApplicationContext(),
				EAnalyticsEvent.SPLASH_SHOW.getEventId(),
				new HashMap<String, Map<String, String>>() {
					{
						put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
							{
							}
						});
						put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
							{
								put("name", SplashActivity.class.getSimpleName());
								put("action", EAnalyticsEvent.SPLASH_SHOW.getEventId());
								
							}
						});
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private String mDefaultCountry;
	private String mDefaultCity;

	private ImageView mSpashBgIv;
	AnimListener mAnimListener;
	private View mLogoView;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		TDNewsApplication.mPrefer.setItemClickState(true);
		imgLoadingListener = new ImgLoadingListener(this);
		mAnimListener = new AnimListener(this);
		
		clearOldWeatherSPRecord();
		
		// Set before any handler message can be processed, because every message checks it first.
		mContextWeakRef = new WeakReference<Activity>(this);

		mWeatherInfoPresenter = new WeatherInfoPresenter(this);
		mWeatherInfoPresenter.setView(this);
		
		removeShortcut();
		initServerAddr();
		
	    // Starts the background service on each launch of this screen.
	    startService(new Intent(this, DaemonService.class));
		
	}
	
	/**
	 * 调试模式下，从配置中读取自定义的后台服务器地址
	 */
	private void initServerAddr(){
		// Only in debug builds: a non-blank SERVER_REQUEST_API preference replaces the global
		// request base address for the rest of the process.
		if(TDNewsCst.DEBUG){
		    String serverAddr = TDNewsApplication.mPrefer.getString("SERVER_REQUEST_API", null);
		    if (TDNewsCst.DEBUG) {
		        LogUtil.d("------> 从配置文件中获取的自定义服务器地址为:"+serverAddr);
            }
		    if(StringUtil.isNotBlank(serverAddr)){
		    	TDNewsRequestAPI.REQUEST_API = serverAddr;
		    }
		}
	}
	
	private void clearOldWeatherSPRecord() {
		// The value from getUserGuide is compared as a version number. A stored 84 resets both
		// weather-shown flags; 85 or more leaves them unchanged.
		int verCode = TDNewsApplication.mPrefer.getUserGuide();
		if (verCode < 85) {
			TDNewsApplication.mPrefer.setDayWeatherAleadyShow(false);
			TDNewsApplication.mPrefer.setNightWeatherAleadyShow(false);
		}

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_splash);
	}

		/**
		 * Swipe-back is turned off so the splash cannot be dismissed by a gesture.
		 */
		@Override
		protected void initSwipeBackData() {
			super.initSwipeBackData();
			setSwipeBackEnable(false);
		}

	//权限询问结束
	private void permissionEnd(){
		// Global setup runs here only if it has not already filled mTerminalInfo, which must be
		// non-null for the language update below.
		if(TDNewsApplication.mTerminalInfo == null)
			TDNewsUtil.initGlobal(mAct);
		TDNewsApplication.mTerminalInfo.setLanguage(TDNewsUtil.getCurrentLanguage());
		initData();
	}

	@Override
	protected void initViews() {
		mSpashBgIv = (ImageView) findViewById(R.id.splash_img_id);
		mLogoView = findViewById(R.id.splash_logo_layout);

		mDefaultCountry = getResources().getString(
				R.string.weather_location_default_country);

		mDefaultCity = getResources().getString(
				R.string.weather_location_default_city);

		// Called after the views and default strings are loaded, because initData reads mLogoView,
		// mSpashBgIv, mDefaultCountry and mDefaultCity.
		permissionEnd();

	}

		/**
		 * Asks for the given permissions. When they are granted, it sets up storage state and
		 * global data, which also runs initData, and logs the result.
		 */
		private void checkUserPermission(String[] permissionUser){
			CheckPermission.from(mAct)
					.setPermissions(permissionUser)
					.setPermissionListener(new PermissionListener() {
						@Override
						public void permissionGranted() {

							// 初始化存储设备状态
							StorageUtil.initStroageState();
							initGlobal();

							//权限通过
							EventUtil.setEventParameter(SplashActivity.this,EAnalyticsEvent.PERMISSION_SYSTEM_SHOW.getEventId(),
									"Granted");

						}

						// On any denial the launch still continues through permissionEnd, so the
						// splash flow does not stall.
						@Override
						public void permissionDenied() {
							//权限拒绝
							permissionEnd();
							LogUtils.d("-----> checkUserPermission permissionDenied");
							EventUtil.setEventParameter(SplashActivity.this,EAnalyticsEvent.PERMISSION_SYSTEM_SHOW.getEventId(),
									"Denied");
						}

						@Override
						public void permissionDenied(List<PermissionBean> bean) {
							permissionEnd();
							LogUtils.d("-----> checkUserPermission permissionDenied List: ");
							EventUtil.setEventParameter(SplashActivity.this,EAnalyticsEvent.PERMISSION_SYSTEM_SHOW.getEventId(),
									"Denied List:"+(bean != null? bean.size(): 0));

						}

						// This case only logs. It neither calls permissionEnd nor initData.
						@Override
						public void permissonDeniedAndNotAsk() {
							LogUtils.d("-----> checkUserPermission permissonDeniedAndNotAsk");
						}
					}).check();

		}

	/**
	 * Unlike permissionEnd, this always runs global setup, even if mTerminalInfo already exists.
	 */
	private void initGlobal() {
		// 初始化全局相关内容
		TDNewsUtil.initGlobal(mAct);

		initData();
	}

	/**
	 * Picks the first visual. With a logo URL, the animation starts only after the image load
	 * finishes or fails. Without one, it starts immediately over the bundled background.
	 */
	private void initData() {
		if (StringUtil.isNotBlank(TDNewsApplication.mLogoUrl)) {
			mLogoView.setVisibility(View.VISIBLE);
			mSpashBgIv.setBackgroundResource(R.drawable.transparent);
			displayImage(TDNewsApplication.mLogoUrl);
		} else {
			mLogoView.setVisibility(View.GONE);
			mSpashBgIv.setBackgroundResource(R.drawable.splash_bg);
			animator();
		}
		
		// A logged-in user whose stored DB_VERSION is below 46 gets one refresh of user and
		// account data, and the config request is sent with needMD5 false. Example: stored 0
		// becomes 46, and configList(false) runs; on later launches configList(true) runs.
		boolean needMD5 = true;
		if (TDNewsApplication.mUser != null) {
			int dbVer = TDNewsApplication.mPrefer.getInt("DB_VERSION", 0);
			if (dbVer < 46) { 
			    TDNewsApplication.mPrefer.putInt("DB_VERSION", 46);
			    TDNewsApplication.mNewHttpFuture.getUserInfo(TDNewsApplication.mUser.getUserName(), null);
			    TDNewsApplication.mNewHttpFuture.account(null);

			    needMD5 = false;
			}
		}

		TDNewsApplication.mNewHttpFuture.configList(needMD5);

		// Records the current version code in the cache file under the key VERSION_CODE.
		CacheUtil.writeFile("VERSION_CODE",
				String.valueOf(TDNewsApplication.mTerminalInfo
						.getVersionCode()));

		

		// 确保有数据
		String data = TDNewsApplication.mPrefer.getWeatherInfoListContent();

		// Only when no weather list is cached and both default location strings exist. The fields
		// are overwritten with their Base64 UTF-8 form before the request is sent.
		if (StringUtil.isBlank(data) && StringUtil.isNotBlank(mDefaultCountry)
				&& StringUtil.isNotBlank(mDefaultCity)) {
			try {
				mDefaultCountry = Base64.encodeToString(
						mDefaultCountry.getBytes("UTF-8"), Base64.DEFAULT);
				mDefaultCity = Base64.encodeToString(
						mDefaultCity.getBytes("UTF-8"), Base64.DEFAULT);
				mWeatherInfoPresenter.getWeatherListInfo(mDefaultCountry,
						mDefaultCity, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records the destination first, because endReuslt may run later from onActivityResult and
	 * reads mShowType then.
	 */
	private void showNextAct(int showActPos) {
	    mShowType = showActPos;

	    // 检测youtube播放器是否有效
		if (YoutbUtil.ytbIsValid(mAct)) {
			// Lists running processes matching the player package. Any output means the process is
			// already running.
			ShellUtil.CommandResult result =  ShellUtil.execCommand("ps | grep 'com.google.android.youtube'", false);
            if(TDNewsCst.DEBUG)LogUtils.d("测试：result = " + result.responseMsg);
			if(result != null && (result == null || !StringUtil.isEmpty(result.responseMsg))){
				endReuslt();
			}else{
				 if(TDNewsCst.DEBUG)LogUtils.d("测试：result = " + result.responseMsg + "-->again");

				// 开启一个本地的播放器
				Intent intent = new Intent();
				intent.setPackage("com.google.android.youtube");
				intent.setAction("com.google.android.youtube.api.StandalonePlayerActivity.START");
				intent.putExtra("video_id", "cdgQpa1pUUE");
				intent.putExtra("lightbox_mode", true);
				// endReuslt runs when this activity returns with REQ_START_STANDALONE_PLAYER.
				startActivityForResult(intent,REQ_START_STANDALONE_PLAYER);

			}
		} else {
			endReuslt();
		}
	}

	/**
	 * Opens the screen chosen in mShowType and then finishes the splash, so going back never
	 * returns here.
	 */
	private void endReuslt() {
		switch (mShowType) {
		case SHOW_ACT_LOGIN: {
			// Passes TYPE_CHECK_LOGIN as the request code, which is the code onActivityResult
			// checks for a successful login.
			DispatchManager.goLogin(mAct, TYPE_CHECK_LOGIN);
			break;
		}
		case SHOW_ACT_TERMS: {
			DispatchManager.goUserTermsActivity(mAct, false);
			break;
		}
		default:
			DispatchManager.goMainActivity(mAct);
		}

		finish();
	}

	private WeakReference<Activity> mContextWeakRef;

	/**
	 * Cancels the pending image load into the background view, then removes every queued message
	 * and delayed runnable, such as the ad timer, so none of them run after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContextWeakRef.clear();
		if (mWeatherInfoPresenter != null) {
			mWeatherInfoPresenter.destroy();
		}

		ImageLoader.getInstance().cancelDisplayTask(mSpashBgIv);
		
		mHandler.sendEmptyMessage(TYPE_CHECK_FINISH);
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * RESULT_OK under TYPE_CHECK_LOGIN resumes the chain at the success step. Any result from the
	 * player request, whatever its code, continues to the chosen screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(TDNewsCst.DEBUG) LogUtils.d("测试:requestCode = "+requestCode+"-->resultCode = " + resultCode);
		if (requestCode == TYPE_CHECK_LOGIN 
				&& resultCode == Activity.RESULT_OK) {
			// 登录成功
		    mHandler.sendEmptyMessage(TYPE_CHECK_SUCCESS);
		}else if(requestCode == REQ_START_STANDALONE_PLAYER){
				endReuslt();
		}
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Consumes the Back key press, so the user cannot leave the splash with Back. The key release
	 * and all other keys pass through normally.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Weather results are not used here. The splash flow never waits on the weather request.
	 */
	@Override
	public void onSuccessFromRemoteWeather(Object data, int statusCode) {
	}

	@Override
	public void onFailFromRemoteWeather() {
	}

	/**
	 * Blank URLs are ignored. Success or failure is reported through imgLoadingListener, which
	 * then starts the animation.
	 */
	@SuppressWarnings("deprecation")
	private void displayImage(String url) {
		if (StringUtil.isNotBlank(url)) {
			ImageLoader.getInstance().displayImage(url, mSpashBgIv,
					ImageLoadUtil.mImageOptions, imgLoadingListener);
		}
	}

	ImgLoadingListener imgLoadingListener;

	/**
	 * Holds the activity weakly, so a slow image load does not keep a destroyed activity alive.
	 * Each callback checks the reference before use.
	 */
	private static class ImgLoadingListener extends SimpleImageLoadingListener {
		private WeakReference<SplashActivity> mSAct;

		public ImgLoadingListener(SplashActivity sact) {
			mSAct = new WeakReference<SplashActivity>(sact);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			if (mSAct.get() != null) {
				mSAct.get().mSpashBgIv.setBackgroundResource(R.drawable.transparent);
			}
		}

		/**
		 * A null bitmap leaves the background unchanged, but the animation still starts, so the
		 * splash flow continues.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (mSAct.get() != null) {
				if (loadedImage != null) {
					mSAct.get().mSpashBgIv.setImageBitmap(loadedImage);
					mSAct.get().mSpashBgIv.setAnimation(AnimationUtils
							.loadAnimation(mSAct.get(), R.anim.ad_img_fade_in));
				}
				onLoadedFinished();
			}

		}
		
		/**
		 * On failure the bundled splash image is shown instead, and the flow goes on as if the
		 * load had succeeded.
		 */
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (mSAct.get() != null) {
				mSAct.get().mSpashBgIv.setImageResource(R.drawable.splash_bg);
				onLoadedFinished();
			}
		}

		/**
		 * Dereferences without a null check. Both callers have just confirmed the reference is
		 * set.
		 */
		private void onLoadedFinished() {
		    SplashActivity sact = mSAct.get();
		    sact.animator();
		}

	}

	/**
	 * Scales the background from 1.0 to 1.15 on both axes at a constant rate over ANIM_DURATION.
	 */
	private void animator() {
		AnimatorSet scaleSet = new AnimatorSet();
		scaleSet.playTogether(
				ObjectAnimator.ofFloat(mSpashBgIv, View.SCALE_X, 1.0f, 1.15f),
				ObjectAnimator.ofFloat(mSpashBgIv, View.SCALE_Y, 1.0f, 1.15f));
		scaleSet.setInterpolator(new LinearInterpolator());
		scaleSet.setDuration(ANIM_DURATION);
		scaleSet.start();
		// The listener is attached after start(), but the end callback comes only after 1500 ms,
		// so it is still received.
		scaleSet.addListener(mAnimListener);
	}
	
	/**
	 * Holds the activity weakly. When the zoom ends, it hides the logo overlay and starts the
	 * message chain at the user guide check.
	 */
	private static class AnimListener extends AnimatorListenerAdapter {
		 WeakReference<SplashActivity> mSAct;
		 
		 public AnimListener(SplashActivity sact) {
			 mSAct = new WeakReference<SplashActivity>(sact);
		 }

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			if (mSAct.get() != null) {
				if (mSAct.get().mLogoView != null) {
					mSAct.get().mLogoView.setVisibility(View.GONE);
				}
				mSAct.get().mHandler.sendEmptyMessage(TYPE_CHECK_USER_GUIDE);
			}
		}
	}
	
	private WeatherInfoPresenter mWeatherInfoPresenter;

	
	/**
	 * Runs once per install. The WANEWS_REMOVE_SHORT_CUT flag is saved after the broadcast, so
	 * later launches skip it. The broadcast asks the launcher to remove a shortcut whose intent
	 * opens this activity with ACTION_VIEW.
	 */
	private void removeShortcut() {

		boolean hasRemoveShortCut = TDNewsApplication.mPrefer.getBoolean("WANEWS_REMOVE_SHORT_CUT", false);

		if (!hasRemoveShortCut) {
			// 旧版解决方案:
			Intent oldShortcutIntent = new Intent(this, SplashActivity.class);
			oldShortcutIntent.setAction(Intent.ACTION_VIEW);
			Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(com.youzan.titan.R.string.app_name));
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,oldShortcutIntent);
			intent.putExtra("duplicate", false);

			sendBroadcast(intent);

			LogUtil.d("----------->成功移除旧的快捷方式了");
			TDNewsApplication.mPrefer.putBoolean(
					"WANEWS_REMOVE_SHORT_CUT", true);
		}
	}
}
