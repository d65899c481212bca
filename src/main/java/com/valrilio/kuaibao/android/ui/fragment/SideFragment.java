/*
 * Drives the home screen's side drawer. It shows the app version, the signed-in user's nickname
 * and avatar, and a three-day weather panel, and it sends taps on these views to other screens.
 * Lifecycle order matters: init registers three broadcast actions and the EventBus subscriber,
 * initViews resolves views and strings and then runs initListener, initData and initTheme, and
 * onDestroy undoes the registrations. Weather reaches the panel by two paths that both end in
 * updateWeather: cached JSON from preferences, parsed off the UI thread, and WEATHER_GETINFO
 * broadcasts handled in onReceive. updateWeather either fills each day through updateWeatherUI or
 * resets the panel through updateWeatherNoDataUI.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.WeatherInfo;
import com.valrilio.kuaibao.android.data.bean.WeatherList;
import com.valrilio.kuaibao.android.data.bean.resp.WeatherListResp;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.ui.widget.CircleImageView;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.GetDrawableIdUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 类描述: 主页侧滑Fragment
 * 
 */
public class SideFragment extends WBaseFullFragment {

	/**
	 * Request code that the avatar and edit views pass to goUserProfile; onActivityResult reloads
	 * user data only when this code comes back with RESULT_OK.
	 */
	private static final int TYPE_UPDATE = 200;

	/**
	 * Simple class name, used as the "name" and screen values in the relocation analytics maps.
	 */
	private static final String TAG = SideFragment.class.getSimpleName();

	private CircleImageView mUserAvatar;
	private TextView mUserClauser;
	private TextView mUserName;
	private ImageView mUserEdit;
	private TextView mTvVersion;
	private TextView mReLocateBtn;

	private ImageView mTodayImg;
	private ImageView mTomorrowImg;
	private ImageView mTdatImg;

	private TextView mCurrentDegree;
	private TextView mTodayDegreeInterval;
	private TextView mTomorrowDegreeInterval;
	private TextView mTdatDegreeInterval;
	private TextView mTodayDesc;
	private TextView mTodayUvi;

	private TextView mTodayDate;
	private TextView mTomorrowDate;
	private TextView mTdatDate;
	private TextView mLocalCityName;

	/**
	 * Built in initViews from a string-resource pattern; formats today's date from
	 * WeatherList.getDate and the dates of day indices 1 and 2 in updateWeatherUI.
	 */
	private SimpleDateFormat mSimpleDateFormatPrimary;
	/**
	 * Placeholder from weather_no_data_show, written into every weather view whose value is
	 * missing.
	 */
	private String mGetFailShowStr;
	private String mDegreeSymbol;
	/**
	 * City label shown when a 200 status arrives without a WeatherList, for example when nothing
	 * is cached yet.
	 */
	private String mDefaultCity;

	/**
	 * Pixel sizes converted once from dp: mDp_10 is the negative top and bottom margin of the
	 * large current temperature, and the others are relocate-button padding chosen per location
	 * status.
	 */
	private int mDp_10;
	private int mDp12;
	private int mDp3;
	private int mDp6;
	private int mDp7;

	private CancellationTokenSource mCancel;
	/**
	 * Theme holder tying the drawer root's background to an attribute; onEventMainThread hands it
	 * to ColorFulUtil.changeTheme.
	 */
	private Colorful mColorful;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Token for the UI continuation of the cached-weather parse; it is cancelled in onDestroy.
		mCancel = new CancellationTokenSource();
		// Each action string here must match the comparisons in onReceive and the unregisterAction
		// calls in onDestroy, or broadcasts are missed or receivers stay registered.
		registerAction("com.valrilio.kuaibao.android.action.UPDATE_USER_ACTION");
		registerAction("com.valrilio.kuaibao.androidaction.WEATHER_GETINFO_UPDATE_UI_ACTION");
		registerAction("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION");
		// Registration lets onEventMainThread receive HomeItemEvent posts on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_main_side);
	}

	@Override
	protected void initViews() {
		// These strings and the formatter must exist before initData runs below, because
		// renderLocalWeatherData can call updateWeather synchronously when the cache is blank.
		mGetFailShowStr = getResources().getString(R.string.weather_no_data_show);
		mDefaultCity = getResources().getString(R.string.weather_location_default_city);
		mSimpleDateFormatPrimary = new SimpleDateFormat(getContext().getString(R.string.weather_simpleDateFormatPrimary));

		mDp3 = DensityUtil.dip2px(getContext(), 3);
		mDp6 = DensityUtil.dip2px(getContext(), 6);
		mDp7 = DensityUtil.dip2px(getContext(), 7);
		mDp12 = DensityUtil.dip2px(getContext(), 12);
		mDp_10 = DensityUtil.dip2px(getContext(), -10);

		mUserName = (TextView) findViewById(R.id.index_user_nickname_tv);
		mUserAvatar = (CircleImageView) findViewById(R.id.index_user_avator_iv);
		mUserClauser = (TextView) findViewById(R.id.index_side_content_userclause_tv);
		mUserEdit = (ImageView) findViewById(R.id.index_user_edit);

		mTodayImg = (ImageView) findViewById(R.id.today_weather_img);
		mTomorrowImg = (ImageView) findViewById(R.id.tomorrow_weather_img);
		mTdatImg = (ImageView) findViewById(R.id.tdat_weather_img);

		mCurrentDegree = (TextView) findViewById(R.id.today_current_degree);
		mTodayDegreeInterval = (TextView) findViewById(R.id.today_degree_interval);
		mTomorrowDegreeInterval = (TextView) findViewById(R.id.tomorrow_degree_interval);
		mTdatDegreeInterval = (TextView) findViewById(R.id.tdat_degree_interval);

		mTodayDesc = (TextView) findViewById(R.id.today_weather_desc);
		mTodayUvi = (TextView) findViewById(R.id.today_uvi_num);

		mTodayDate = (TextView) findViewById(R.id.weather_today_date);
		mTomorrowDate = (TextView) findViewById(R.id.tomorrow_date);
		mTdatDate = (TextView) findViewById(R.id.tdat_date);

		mLocalCityName = (TextView) findViewById(R.id.weather_city_name);

		mReLocateBtn = (TextView) findViewById(R.id.weather_refresh_location);
		mTvVersion = (TextView) findViewById(R.id.setting_item_id_version_tv);

		// Appended to every temperature, so a current value of 23 renders as "23°".
		mDegreeSymbol = String.valueOf('°');
		// Order matters: the listeners and initData need the views found above, and initTheme
		// needs the root view.
		initListener();
		initData();
		initTheme();
	}

	private void initTheme() {
		// Binds the main_left_menu_bg attribute to the id_main_side background, so a later
		// changeTheme call recolours the whole drawer.
		mColorful = new Colorful.Builder(this).backgroundColor(findViewById(R.id.id_main_side), R.attr.main_left_menu_bg).create();
	}

	private void initListener() {
		mTvVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In release builds a tap on the version label does nothing; only debug builds
				// open the custom server screen.
				if (TDNewsCst.DEBUG) {
					DispatchManager.goCustomServerActivity(getActivity());
				}
			}
		});
		mTvVersion.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Opens the system details page for this package; if no activity handles that
				// intent, it falls back to the application list settings. Both use request code
				// 119, which onActivityResult does not act on because it checks only TYPE_UPDATE.
				try {
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:"
							+ getActivity().getPackageName()));
					startActivityForResult(intent, 119);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
					startActivityForResult(intent, 119);
				}
				return true;
			}
		});
		mUserAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DispatchManager.goUserProfile(SideFragment.this, TYPE_UPDATE);
			}
		});
		mUserClauser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DispatchManager.goUserTermsActivity(getActivity(), true);
			}
		});
		mReLocateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button state is read from MainActivity.mReLocationBtnStatus. When it is
				// false, nothing starts and only a debug build shows the weather_location_ing
				// toast. When it is true, relocationCheck runs and the click is logged.
				if (getActivity() != null) {
					// Precondition: the host activity must be a MainActivity, otherwise this cast
					// throws ClassCastException.
					boolean status = ((MainActivity) getActivity()).mReLocationBtnStatus;
					if (!status) {
						if (TDNewsCst.DEBUG) {
							ToastUtil.toast(getActivity(), R.string.weather_location_ing);
						}
					} else {
						((MainActivity) getActivity()).relocationCheck();
						EAnalyticsEvent event = EAnalyticsEvent.WEATHER_SIDE_RELOCATION_BTN_ACTION;
						// One event id is logged with a separate map for each analytics source,
						// keyed by source name: Flurry, WANEWS and Google Analytics each get their
						// own key/value pairs.
						onEvent(getActivity().getApplicationContext(), event.getEventId(), new HashMap<String, Map<String, String>>() {
							{
								put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
									{
										put("SideRelocationAction", "RelocationClick");
									}
								});
								put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
									{
										put("name", TAG);
										put("action", EAnalyticsEvent.WEATHER_SIDE_RELOCATION_BTN_ACTION.getEventId());
									}
								});
								put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
									{
										put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
										put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.WEATHER_SIDE_RELOCATION_BTN_ACTION.getEventId());
										put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
										put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
									}
								});
							}
						});
					}
				}
			}
		});
		mUserEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DispatchManager.goUserProfile(SideFragment.this, TYPE_UPDATE);
			}
		});
	}

	/** 初始化数据 */
	private void initData() {
		// The label is set only when the version name is not blank; debug builds append test_tip
		// before the name is formatted into common_version_tip.
		String versionName = TDNewsUtil.getVersionName(getContext());
		if (StringUtil.isNotBlank(versionName)) {
			if (TDNewsCst.DEBUG) {
				versionName += getString(R.string.test_tip);
			}
			mTvVersion.setText(getString(R.string.common_version_tip, versionName));
		}

		// The global user is read on every call, so calling initData again after a profile edit or
		// an UPDATE_USER broadcast refreshes the nickname and avatar; a blank avatar URL falls
		// back to the default drawable.
		if (TDNewsApplication.mUser != null) {
			User user = TDNewsApplication.mUser;
			if (user != null) {
				mUserName.setText(TDNewsApplication.mUser.getNickName());
				if (StringUtil.isNotBlank(user.getAvatarUrl())) {
					ImageLoader.getInstance().displayImage(user.getAvatarUrl(), mUserAvatar);
				} else {
					mUserAvatar.setImageResource(R.drawable.user_profile_avator_ic);
				}
			}
		}
		// Weather is re-rendered from the cache on every initData call, including the calls from
		// onActivityResult and the UPDATE_USER broadcast.
		renderLocalWeatherData();
	}

	/**
	 * 方法描述： 从本地拿数据过来渲染
	 */
	private void renderLocalWeatherData() {
		// Cached response JSON; a blank value means nothing is cached and goes straight to the
		// no-data display with the default city.
		final String data = TDNewsApplication.mPrefer.getWeatherInfoListContent();
		if (StringUtil.isNotBlank(data)) {
			Task.callInBackground(new Callable<WeatherList>() {

				@Override
				public WeatherList call() throws Exception {
					// Runs on a background thread; if parsing throws, the task is faulted and
					// onSuccess skips the UI continuation, so the panel keeps its previous
					// content.
					WeatherListResp mWeatherListResp = JSON.parseObject(data, WeatherListResp.class);
					return mWeatherListResp.getData();
				}
			}).onSuccess(new Continuation<WeatherList, Object>() {

				@Override
				public Object then(Task<WeatherList> task) throws Exception {
					// onSuccess already skips faulted and cancelled tasks; this check also skips a
					// response whose data is null. The continuation runs on the UI thread under
					// mCancel's token, so once onDestroy cancels that token it no longer touches
					// the views.
					if (task != null && task.getResult() != null && !task.isFaulted()) {
						updateWeather(task.getResult(), HttpURLConnection.HTTP_OK);
					}
					return null;
				}
			}, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
		} else {
			updateWeather(null, HttpURLConnection.HTTP_OK);
		}
	}

	/**
	 * 方法描述： 更新天气
	 * 
	 * @param data
	 *            WeatherList
	 * @param statusCode
	 *            返回状态
	 */
	@SuppressWarnings(value = { "null" })
	private void updateWeather(WeatherList data, int statusCode) {

		// Only 404 and 200 are handled; any other status leaves the panel unchanged. For 404 the
		// location comes from terminal info: country and admin area are joined with no separator
		// and the locality follows a space, so "X", "Y" and "Z" give "XY Z".
		if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
			mTodayDate.setText(mGetFailShowStr);
			String mLocalName = "";
			if (StringUtil.isNotBlank(TDNewsApplication.mTerminalInfo.getCountry())) {
				mLocalName += TDNewsApplication.mTerminalInfo.getCountry();
			}
			if (StringUtil.isNotBlank(TDNewsApplication.mTerminalInfo.getAdminArea())) {
				mLocalName += TDNewsApplication.mTerminalInfo.getAdminArea();
			}
			if (StringUtil.isNotBlank(TDNewsApplication.mTerminalInfo.getLocality())) {
				mLocalName += " " + TDNewsApplication.mTerminalInfo.getLocality();
			}
			if (StringUtil.isNotBlank(mLocalName)) {
				mLocalCityName.setText(mLocalName);
			} else {
				mLocalCityName.setText(mGetFailShowStr);
			}

			updateWeatherNoDataUI();

		} else if (statusCode == HttpURLConnection.HTTP_OK) {
			// A 200 with null data, from a blank cache or from a broadcast without a "data" extra,
			// shows the default city and resets every weather value.
			if (data == null) {
				mLocalCityName.setText(mDefaultCity);
				mTodayDate.setText(mGetFailShowStr);
				updateWeatherNoDataUI();
			} else {
				List<WeatherInfo> mWeatherInfoList = data.getWeatherInfoVoList();
				String mCity = data.getCity();
				String mTown = data.getTown();
				long mTime = data.getDate();

				String mTodayDateStr;
				// A timestamp that is not positive leaves today's date label as it was.
				if (mTime > 0) {
					mTodayDateStr = mSimpleDateFormatPrimary.format(mTime);
					mTodayDate.setText(mTodayDateStr);
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTimeInMillis(mTime);
				}

				// City and town are joined with a space, so "A" and "B" give "A B"; a town alone
				// gives " B", which still counts as not blank.
				String mLocalName = "";
				if (StringUtil.isNotBlank(mCity)) {
					mLocalName += mCity;
				}
				if (StringUtil.isNotBlank(mTown)) {
					mLocalName += " " + mTown;
				}
				if (StringUtil.isNotBlank(mLocalName)) {
					mLocalCityName.setText(mLocalName);
				} else {
					mLocalCityName.setText(mGetFailShowStr);
				}

				// Each non-null entry is passed with its list index. updateWeatherUI acts only on
				// indices 0 to 2, so further days are ignored and a null entry leaves that day's
				// views unchanged; a null or empty list resets the whole panel.
				if (ListUtil.isNotEmpty(mWeatherInfoList)) {
					for (int index = 0; index < mWeatherInfoList.size(); index++) {
						if (mWeatherInfoList.get(index) != null) {
							updateWeatherUI(index, mWeatherInfoList.get(index));
						}
					}
				} else {
					updateWeatherNoDataUI();
				}
			}
		}
	}

	private void updateWeatherNoDataUI() {
		// Zero margins and the small style undo the negative margins that updateWeatherUI sets for
		// index 0. Today's date and the city label are not touched here; callers set them.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		mCurrentDegree.setTextAppearance(getContext(), R.style.weather_currnet_degree_smallText);
		mCurrentDegree.setLayoutParams(layoutParams);
		mCurrentDegree.setText(mGetFailShowStr);

		mTodayImg.setBackgroundDrawable(null);
		mTodayDesc.setText(mGetFailShowStr);
		mTodayUvi.setText(mGetFailShowStr);
		mTodayDegreeInterval.setText(mGetFailShowStr);
		mTomorrowDate.setText(mGetFailShowStr);
		mTomorrowImg.setBackgroundDrawable(null);
		mTomorrowDegreeInterval.setText(mGetFailShowStr);
		mTdatDate.setText(mGetFailShowStr);
		mTdatImg.setBackgroundDrawable(null);
		mTdatDegreeInterval.setText(mGetFailShowStr);
	}

	private void updateWeatherUI(int index, WeatherInfo weatherInfo) {
		// Skipped entirely when the fragment has no context, because the text appearance and the
		// drawable lookup both need it.
		if (getContext() != null) {
			if (index == 0) {
				// With a current temperature, the large style plus negative mDp_10 margins above
				// and below are used; without one, the current-degree view gets the same
				// small-style reset as updateWeatherNoDataUI.
				if (weatherInfo.getNowT() != null) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, mDp_10, 0, mDp_10);
					mCurrentDegree.setLayoutParams(layoutParams);
					mCurrentDegree.setTextAppearance(getContext(), R.style.weather_currnet_degree_largeText);
					mCurrentDegree.setText(weatherInfo.getNowT().toString() + mDegreeSymbol);
				} else {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, 0, 0);
					mCurrentDegree.setLayoutParams(layoutParams);
					mCurrentDegree.setTextAppearance(getContext(), R.style.weather_currnet_degree_smallText);
					mCurrentDegree.setText(mGetFailShowStr);
				}

				if (StringUtil.isNotBlank(weatherInfo.getWeatherIcon())) {
					// The icon name is turned into a drawable resource id by GetDrawableIdUtil.
					mTodayImg.setBackgroundResource(GetDrawableIdUtil.getDrawableId(getContext(), weatherInfo.getWeatherIcon()));
				} else {
					mTodayImg.setBackgroundDrawable(null);
				}

				if (StringUtil.isNotBlank(weatherInfo.getWeatherDec())) {
					mTodayDesc.setText(weatherInfo.getWeatherDec());
				} else {
					mTodayDesc.setText(mGetFailShowStr);
				}

				if (weatherInfo.getUvi() != null) {
					mTodayUvi.setText(weatherInfo.getUvi().toString());
				} else {
					mTodayUvi.setText(mGetFailShowStr);
				}

				// The range needs both bounds; for example min 18 and max 26 show "18°-26°".
				if (weatherInfo.getMinT() != null && weatherInfo.getMaxT() != null) {
					mTodayDegreeInterval.setText(assemTemperatureInterval(weatherInfo.getMinT(), weatherInfo.getMaxT()));
				} else {
					mTodayDegreeInterval.setText(mGetFailShowStr);
				}

			} else if (index == 1) {

				// Tomorrow's date comes from the entry's own timestamp; a value that is not
				// positive shows the placeholder, unlike today's label, which is left unchanged.
				if (weatherInfo.getDate() > 0) {
					Date date = new Date(weatherInfo.getDate());
					mTomorrowDate.setText(mSimpleDateFormatPrimary.format(date));
				} else {
					mTomorrowDate.setText(mGetFailShowStr);
				}

				if (StringUtil.isNotBlank(weatherInfo.getWeatherIcon())) {
					mTomorrowImg.setBackgroundResource(GetDrawableIdUtil.getDrawableId(getContext(), weatherInfo.getWeatherIcon()));
				} else {
					mTomorrowImg.setBackgroundDrawable(null);
				}

				if (weatherInfo.getMinT() != null && weatherInfo.getMaxT() != null) {
					mTomorrowDegreeInterval.setText(assemTemperatureInterval(weatherInfo.getMinT(), weatherInfo.getMaxT()));
				} else {
					mTomorrowDegreeInterval.setText(mGetFailShowStr);
				}
			} else if (index == 2) {

				// The day after tomorrow follows the same date, icon and range rules as index 1.
				if (weatherInfo.getDate() > 0) {
					mTdatDate.setText(mSimpleDateFormatPrimary.format(new Date(weatherInfo.getDate())));
				} else {
					mTdatDate.setText(mGetFailShowStr);
				}

				if (StringUtil.isNotBlank(weatherInfo.getWeatherIcon())) {
					mTdatImg.setBackgroundResource(GetDrawableIdUtil.getDrawableId(getContext(), weatherInfo.getWeatherIcon()));
				} else {
					mTdatImg.setBackgroundDrawable(null);
				}

				if (weatherInfo.getMinT() != null && weatherInfo.getMaxT() != null) {
					mTdatDegreeInterval.setText(assemTemperatureInterval(weatherInfo.getMinT(), weatherInfo.getMaxT()));
				} else {
					mTdatDegreeInterval.setText(mGetFailShowStr);
				}
			}
		}
	}

	/**
	 * 方法描述：
	 * 
	 * @param minT
	 *            Integer
	 * @param maxT
	 *            Integer
	 * @return String
	 */
	private String assemTemperatureInterval(Integer minT, Integer maxT) {
		// Callers pass only non-null bounds. Negative values keep their sign, so -3 and 5 give
		// "-3°-5°".
		String minTStr = minT.toString() + mDegreeSymbol;
		String maxTStr = maxT.toString() + mDegreeSymbol;
		String mFinalStr = minTStr + "-" + maxTStr;
		return mFinalStr;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK return from the profile screen reruns initData, which refreshes the user
		// views and also re-renders the cached weather.
		if (TYPE_UPDATE == requestCode && resultCode == Activity.RESULT_OK) {
			initData();
		}
	}

	@Override
	protected void onReceive(Intent intent) {
		String action = intent.getAction();
		// Actions are compared ignoring case. The incoming intent must carry an action, because
		// equalsIgnoreCase is called on it.
		if (action.equalsIgnoreCase("com.valrilio.kuaibao.android.action.UPDATE_USER_ACTION")) {
			initData();
		} else if (action.equalsIgnoreCase("com.valrilio.kuaibao.androidaction.WEATHER_GETINFO_UPDATE_UI_ACTION")) {
			WeatherList mWeatherList = (WeatherList) intent.getSerializableExtra("data");
			// A missing "code" extra defaults to 200, so a broadcast with no extras renders as no
			// data with the default city.
			int statusCode = intent.getIntExtra("code", HttpURLConnection.HTTP_OK);
			updateWeather(mWeatherList, statusCode);
		} else if (action.equalsIgnoreCase("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION")) {
			// A missing extra defaults to 0. Status 0 (weather_location_ing_secondary, dark blue)
			// and status 3 (weather_relocation, blue) are applied at once; 1 and 2 wait for the
			// delayed runnable; other values change nothing.
			final int locationStatus = intent.getIntExtra("location_code", 0);
			if (locationStatus == 0) {
				mReLocateBtn.setText(R.string.weather_location_ing_secondary);
				mReLocateBtn.setPadding(mDp7, mDp3, mDp7, mDp3);
				mReLocateBtn.setBackgroundResource(R.drawable.weather_relocation_btn_darkblue_bg);
			}

			if (locationStatus == 3) {
				mReLocateBtn.setText(R.string.weather_relocation);
				mReLocateBtn.setPadding(mDp6, mDp3, mDp6, mDp3);
				mReLocateBtn.setBackgroundResource(R.drawable.weather_relocation_btn_blue_bg);
			}

			// After 1000 ms, status 1 shows weather_location_failed_secondary on grey and status 2
			// shows weather_location_success_secondary on blue, both with the wider mDp12
			// horizontal padding.
			mReLocateBtn.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (locationStatus == 1) {
						mReLocateBtn.setText(R.string.weather_location_failed_secondary);
						mReLocateBtn.setPadding(mDp12, mDp3, mDp12, mDp3);
						mReLocateBtn.setBackgroundResource(R.drawable.weather_relocation_btn_grey_bg);
					} else if (locationStatus == 2) {
						mReLocateBtn.setPadding(mDp12, mDp3, mDp12, mDp3);
						mReLocateBtn.setText(R.string.weather_location_success_secondary);
						mReLocateBtn.setBackgroundResource(R.drawable.weather_relocation_btn_blue_bg);
					}
				}
			}, 1000);
		}
	}

	/**
	 * 1.所有的HomeItemEvent事件都在这里响应 2.收到HomeItemEvent事件之后,要根据事件的类型在来做处理
	 */
	public void onEventMainThread(HomeItemEvent event) {
		// Null events are ignored before the action type is read.
		if (event == null) {
			return;
		}
		switch (event.getActionType()) {
		// day/night theme switch; the event object carries the night flag
		case 52:
			// The payload must be a Boolean, otherwise the cast throws ClassCastException; a null
			// payload leaves the theme as it is.
			if (event.getObject() != null) {
				Boolean isNight = (Boolean) event.getObject();
				ColorFulUtil.changeTheme(mColorful, isNight);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the token source and undoes the three receiver registrations and the EventBus
		// registration made in init, so no broadcast or theme event reaches this fragment after
		// destruction.
		if (mCancel != null) {
			mCancel.cancel();
		}
		unregisterAction("com.valrilio.kuaibao.android.action.UPDATE_USER_ACTION");
		unregisterAction("com.valrilio.kuaibao.androidaction.WEATHER_GETINFO_UPDATE_UI_ACTION");
		unregisterAction("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION");
		EventBus.getDefault().unregister(this);
		// The base class is destroyed only after this fragment's own registrations are removed.
		super.onDestroy();
	}

}
