package com.valrilio.kuaibao.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.andview.refreshview.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.CacheFolderOperatePresenter;
import com.valrilio.kuaibao.android.mvp.view.CacheCalView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.ui.dialog.AppGuideDialog;
import com.valrilio.kuaibao.android.ui.dialog.CleanCacheAlertDialog;
import com.valrilio.kuaibao.android.ui.listener.OnCleanBufferSizeListener;
import com.valrilio.kuaibao.android.ui.listener.OnConfigurationChangeListener;
import com.valrilio.kuaibao.android.ui.listener.OnFontsizeAdjustMentListener;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.expandablelayout.ExpandableLayout;
import com.valrilio.kuaibao.android.update.UpgradeThread;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.FileSizeUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 侧边栏Fragment
 */
public class SideContentFragment extends WBaseFullFragment implements
        CompoundButton.OnCheckedChangeListener, OnConfigurationChangeListener,
        View.OnClickListener, OnCleanBufferSizeListener, CacheCalView,
        RadioGroup.OnCheckedChangeListener, OnFontsizeAdjustMentListener,
        ExpandableLayout.AnimatorListener {
	private TextView pushSwitchTV, mMessageCountTv, mFeedbackUnreadCountTv,
			mWeaterSwitchTv, mNativeSwitchTv, mSlideFavBtn;
	private TextView mSlideShareBtn,mSlideFsBtn,mSlideUpdateBtn,mDayNightTv;
	private ToggleButton mPushTb, mWeatherTb, mNativeTb, mDayNightTb;
	private ScrollView mSideSv;
	private TextView mBufferSize,settingTitle,mMessageTitle,mFBTitle;
	private RadioGroup fontSizeGroup;

	private RadioButton fontSizeSmallBtn;
	private RadioButton fontSizeNormalBtn;
	private RadioButton fontSizeLargerBtn;
	private RadioButton fontSizeLargestBtn;
	private List<RadioButton> fontSizeBtn;

	private int mWebviewFontSize;
	
	private static final String MY_FANS_LINK="http://www.facebook.com/examplepage";
	/**
	 * 当前保留的缓存大小字符串
	 */
	private String bufferSizeString;
	private CacheFolderOperatePresenter cacheFolderOperatePresenter;
	/** 字符串 开 */
	private String switchOn;
	/** 字符串 关 */
	private String switchOff;
	
	private FrameLayout settingHeadLayout;
	private FrameLayout settingContentLayout;
	/** 指南对话框 */
	private AppGuideDialog mSideGuideDlg;
	/** 指南对话框 */
	private AppGuideDialog mSideNativeDlg;
	/** 设置项的展开布局 */
	private ExpandableLayout settingExpandableLayout;
	
	private int mScreenH;
	private int mItemH;
	
	
	/** 消息中心 */
	private View mSlideNotiBtn;
	/** 系统设置 */
	private View mSlideSetFontBtn;
	private View mSlideSetPushBtn;
	private View mSlideSetWeatherBtn;
	private View mSlideSetNativeBtn;
	private View mCleanBuffer;
	/** 反馈 */
	private View mSlideFbackBtn;
	/** 设置页面*/
	
	private RelativeLayout settingHeadView;
	
	private View settingLine;
	/** 换肤相关 */
	private Colorful mColorful;
	
	private boolean mIsCheckDn;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mScreenH = DeviceUtil.getDevice(getActivity()).getHeight();
		
		// Row height shares the screen height left after the header, ruler and both margins among
		// seven rows; integer division drops the remainder. For example, 1920 - 200 - 100 - 20 -
		// 20 = 1580, and 1580 / 7 = 225 px per row, leaving 5 px unused.
		mItemH = (mScreenH
				- getResources().getDimensionPixelOffset(R.dimen.side_header_hgt)
				- getResources().getDimensionPixelOffset(R.dimen.side_item_useruler_hgt)
				- getResources().getDimensionPixelOffset(R.dimen.side_fragment_margin_top)
				- getResources().getDimensionPixelOffset(R.dimen.side_fragment_margin_btm)
				) / 7;
		LogUtils.d("测量:每行的计算高度 = "+mItemH);
		cacheFolderOperatePresenter = new CacheFolderOperatePresenter(getActivity());
		// The fragment is the presenter's view, so size results come back through sizeCalComplete.
		cacheFolderOperatePresenter.setView(this);
		
		// The two guide dialogs are created once here and shown later on the settings header and
		// on the native row.
		mSideGuideDlg = new AppGuideDialog(getActivity(), 2);
		mSideNativeDlg = new AppGuideDialog(getActivity(), 3);
		
        // Registered here and unregistered in onDestroy; onEventMainThread receives HomeItemEvent
        // while the fragment exists.
        EventBus.getDefault().register(this);
	}

	private void initTheme() {
		// Binds each side row's background and text colour to theme attributes so
		// ColorFulUtil.changeTheme can recolour them together.
		mColorful = new Colorful.Builder(mAct)
		.backgroundDrawable(mSlideFavBtn, R.attr.side_item_bg)//我的收藏
		.backgroundDrawable(mSlideNotiBtn,R.attr.side_item_bg)//消息中心
		.backgroundDrawable(mSlideFbackBtn,R.attr.side_item_bg)//意见反馈

		.backgroundDrawable(mSlideUpdateBtn,R.attr.side_item_bg)//更新
		.backgroundDrawable(mSlideShareBtn,R.attr.side_item_bg) //分享app
		.backgroundDrawable(mSlideFsBtn,R.attr.side_item_bg)    //粉丝俱乐部

		.backgroundDrawable(settingHeadView,R.attr.main_left_menu_bg) //设置

		.textColor(mSlideFavBtn, R.attr.font_title_color)
		.textColor(mMessageTitle, R.attr.font_title_color)
		.textColor(mFBTitle, R.attr.font_title_color)
		.textColor(mSlideUpdateBtn,R.attr.font_title_color)
		.textColor(mSlideShareBtn,R.attr.font_title_color)
		.textColor(mSlideFsBtn,R.attr.font_title_color)
		.textColor(settingTitle, R.attr.font_title_color).create();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_main_side_functions);
	}

	@Override
	protected void initViews() {
		mSideSv = (ScrollView) findViewById(R.id.id_sideSv);
		pushSwitchTV = (TextView) findViewById(R.id.setting_item_id_switch_tv);
		settingExpandableLayout = (ExpandableLayout) findViewById(R.id.index_side_content_setting_tv);
		settingHeadLayout = settingExpandableLayout.getHeaderLayout();
		settingHeadView = (RelativeLayout) settingHeadLayout.findViewById(R.id.side_setting_expendlayout_header);
		settingTitle = (TextView) settingHeadLayout.findViewById(R.id.side_setting_title);
		settingContentLayout = settingExpandableLayout.getContentLayout();
		settingLine = findViewById(R.id.id_setLine);
		// The divider colour is chosen from the saved night preference at creation; the day/night
		// toggle updates it afterwards.
		settingLine.setBackgroundResource(
				TDNewsApplication.mPrefer.isNight() ? R.color.night_line_bg : R.color.day_line_bg);
		// Loaded before initSettingData and the switch handlers, which use them for every on/off
		// label and analytics value.
		switchOn = getResources().getString(R.string.common_switch_on);
		switchOff = getResources().getString(R.string.common_switch_off);
		mMessageCountTv = (TextView) findViewById(R.id.index_side_content_latestnotification_count);
		mMessageTitle = (TextView) findViewById(R.id.index_side_msg_title);
		mFBTitle = (TextView) findViewById(R.id.index_side_fb_title);
		mFeedbackUnreadCountTv = (TextView) findViewById(R.id.index_side_content_unreadfeedback_count);
		
		
		mSlideSetFontBtn = settingContentLayout.findViewById(R.id.id_setFontLayout);
		
		mSlideSetPushBtn = settingContentLayout.findViewById(R.id.id_setPushLayout);
		mSlideSetWeatherBtn = settingContentLayout.findViewById(R.id.id_setWeatherLayout);
		mSlideSetNativeBtn = settingContentLayout.findViewById(R.id.id_setNativeLayout);
		

		fontSizeGroup = (RadioGroup) settingContentLayout
				.findViewById(R.id.setting_item_id_fontsize_group);

		fontSizeSmallBtn = (RadioButton) settingContentLayout
				.findViewById(R.id.setting_item_id_fontsize_small);
		fontSizeNormalBtn = (RadioButton) settingContentLayout
				.findViewById(R.id.setting_item_id_fontsize_normal);
		fontSizeLargerBtn = (RadioButton) settingContentLayout
				.findViewById(R.id.setting_item_id_fontsize_larger);
		fontSizeLargestBtn = (RadioButton) settingContentLayout
				.findViewById(R.id.setting_item_id_fontsize_largerest);
		fontSizeBtn = new ArrayList<RadioButton>();
		fontSizeBtn.add(fontSizeSmallBtn);
		fontSizeBtn.add(fontSizeNormalBtn);
		fontSizeBtn.add(fontSizeLargerBtn);
		fontSizeBtn.add(fontSizeLargestBtn);
		mPushTb = (ToggleButton) settingContentLayout
				.findViewById(R.id.setting_item_id_push_switch_tb);
		mCleanBuffer = settingContentLayout
				.findViewById(R.id.setting_item_id_cleanbuffer_rl);
		mBufferSize = (TextView) settingContentLayout
				.findViewById(R.id.setting_item_id_buffer_size);
		mWeatherTb = (ToggleButton) findViewById(R.id.setting_item_id_recommend_weather_switch_tb);
		mWeaterSwitchTv = (TextView) findViewById(R.id.setting_item_id_weather_switch_tv);
		mNativeTb = (ToggleButton) findViewById(R.id.setting_item_id_native_switch_tb);
		mNativeSwitchTv = (TextView) findViewById(R.id.setting_item_id_native_switch_tv);
		mDayNightTb = (ToggleButton) findViewById(R.id.id_day_night_switch_tb);
		mDayNightTv = (TextView) findViewById(R.id.id_day_night_native_switch_tv);
		mSlideFavBtn = (TextView) findViewById(R.id.index_side_content_mycollect_tv);
		mSlideNotiBtn = findViewById(R.id.index_side_content_latestnotification_layout);
		mSlideFbackBtn = findViewById(R.id.index_side_content_feedback_layout);
		mSlideUpdateBtn = (TextView) findViewById(R.id.index_side_content_checkupdate_tv);
		mSlideShareBtn = (TextView) findViewById(R.id.index_side_content_share_tv);
		mSlideFsBtn = (TextView) findViewById(R.id.index_side_content_fs_tv);
		
		/** 设置高度  */
		ViewGroup.LayoutParams favLp = mSlideFavBtn.getLayoutParams();
		favLp.height = mItemH;
		mSlideFavBtn.setLayoutParams(favLp);
		
		ViewGroup.LayoutParams notiLp = mSlideNotiBtn.getLayoutParams();
		notiLp.height = mItemH;
		mSlideNotiBtn.setLayoutParams(notiLp);
		
		ViewGroup.LayoutParams feedBLp = mSlideFbackBtn.getLayoutParams();
		feedBLp.height = mItemH;
		mSlideFbackBtn.setLayoutParams(feedBLp);
		
		ViewGroup.LayoutParams settingLp = settingHeadView.getLayoutParams();
		settingLp.height = mItemH;
		settingHeadView.setLayoutParams(settingLp);
		
		ViewGroup.LayoutParams setFontLp = mSlideSetFontBtn.getLayoutParams();
		setFontLp.height = mItemH;
		mSlideSetFontBtn.setLayoutParams(setFontLp);
		
		ViewGroup.LayoutParams setPushLp = mSlideSetPushBtn.getLayoutParams();
		setPushLp.height = mItemH;
		mSlideSetPushBtn.setLayoutParams(setPushLp);
		
		ViewGroup.LayoutParams setWeatherLp = mSlideSetWeatherBtn.getLayoutParams();
		setWeatherLp.height = mItemH;
		mSlideSetWeatherBtn.setLayoutParams(setWeatherLp);
		
		ViewGroup.LayoutParams setNativeLp = mSlideSetNativeBtn.getLayoutParams();
		setNativeLp.height = mItemH;
		mSlideSetNativeBtn.setLayoutParams(setNativeLp);
		
		ViewGroup.LayoutParams setCleanLp = mCleanBuffer.getLayoutParams();
		setCleanLp.height = mItemH;
		mCleanBuffer.setLayoutParams(setCleanLp);
		
		
		ViewGroup.LayoutParams updateLp = mSlideUpdateBtn.getLayoutParams();
		updateLp.height = mItemH;
		mSlideUpdateBtn.setLayoutParams(updateLp);
		
		ViewGroup.LayoutParams shareLp = mSlideShareBtn.getLayoutParams();
		shareLp.height = mItemH;
		mSlideShareBtn.setLayoutParams(shareLp);
		
		ViewGroup.LayoutParams otherLp = mSlideFsBtn.getLayoutParams();
		otherLp.height = mItemH;
		mSlideFsBtn.setLayoutParams(otherLp);
		
		// Order matters: listeners before the saved state is restored, and the theme last, because
		// Colorful binds the views found above.
		initListeners();
		initData();
		initSettingData();
		initTheme();
	}

	private void initListeners() {
		mSlideFavBtn.setOnClickListener(this);
		mSlideNotiBtn.setOnClickListener(this);
		mSlideFbackBtn.setOnClickListener(this);
		mSlideUpdateBtn.setOnClickListener(this);
		mSlideShareBtn.setOnClickListener(this);
		mSlideFsBtn.setOnClickListener(this);

		// These listeners are attached before initSettingData restores the saved values. A
		// restored value that differs from the layout's initial state therefore goes through
		// onCheckedChanged, which saves the value again and records analytics.
		mPushTb.setOnCheckedChangeListener(this);
		mWeatherTb.setOnCheckedChangeListener(this);
		mNativeTb.setOnCheckedChangeListener(this);
		
		mCleanBuffer.setOnClickListener(this);
		fontSizeGroup.setOnCheckedChangeListener(this);

		settingExpandableLayout.setAnimatorListener(this);
	}

	private void initSettingData() {
		//保证不被调用
		mDayNightTb.setOnCheckedChangeListener(null);
		mWebviewFontSize = TDNewsApplication.mPrefer.getWebViewFontSize();
		// Stored font sizes 1..4 map to list indexes 0..3, and any value of 1 or less maps to
		// index 0. The stored value must not exceed 4, because the list holds only four buttons.
		fontSizeBtn.get(mWebviewFontSize > 1 ? mWebviewFontSize - 1 : 0)
				.setChecked(true);
		boolean pushVlaue = TDNewsApplication.mPrefer.getPushSwitch();
		boolean mWeatherSwitchVlaue = TDNewsApplication.mPrefer
				.getRecommendWeatherSwitchValue();
		boolean nativeSwitchValue = TDNewsApplication.mPrefer
				.getNativeSwitchValue();
		boolean dayNightSwitch = TDNewsApplication.mPrefer
				.isNight();
		// The cache size arrives later through sizeCalComplete, which sets bufferSizeString and
		// the size label.
		cacheFolderOperatePresenter.calFolderSize();
		if (pushVlaue) {
			pushSwitchTV.setText(switchOn);
			pushSwitchTV.setTextColor(ContextCompat.getColor(getContext(), R.color.side_font_size_selected_color));
		} else {
			pushSwitchTV.setText(switchOff);
			pushSwitchTV.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text_color));
		}
		mPushTb.setChecked(pushVlaue);
		if (mWeatherSwitchVlaue) {
			mWeaterSwitchTv.setText(switchOn);
			mWeaterSwitchTv.setTextColor(ContextCompat.getColor(getContext(), R.color.side_font_size_selected_color));
		} else {
			mWeaterSwitchTv.setText(switchOff);
			mWeaterSwitchTv.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text_color));
		}
		mWeatherTb.setChecked(mWeatherSwitchVlaue);
		if (nativeSwitchValue) {
			mNativeSwitchTv.setText(switchOn);
			mNativeSwitchTv.setTextColor(ContextCompat.getColor(getContext(), R.color.side_font_size_selected_color));
		} else {
			mNativeSwitchTv.setText(switchOff);
			mNativeSwitchTv.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text_color));
		}
		
		mNativeTb.setChecked(nativeSwitchValue);
		if (dayNightSwitch) {
			mDayNightTv.setText(switchOn);
			mDayNightTv.setTextColor(ContextCompat.getColor(getContext(), R.color.side_font_size_selected_color));
		} else {
			mDayNightTv.setText(switchOff);
			mDayNightTv.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text_color));
		}
		mDayNightTb.setChecked(dayNightSwitch);
		mDayNightTb.setOnCheckedChangeListener(this);
	}

	private void initData() {
		// These are the actions handled in onReceive. They are unregistered in onDestroy.
		registerAction("com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION");
		registerAction("com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION");
		registerAction("com.valrilio.kuaibao.android.action.CLEAN_BUFFER_SIZE_BROADCAST_ACTION");
		registerAction("com.valrilio.kuaibao.android.action.FONT_CHANGE_BROADCAST_ACTION");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.index_side_content_mycollect_tv:
			DispatchManager.goMyCollectActivity(getActivity());
			break;
		case R.id.index_side_content_latestnotification_layout:
			DispatchManager.goMessageActivity(getActivity());
			// The badge is hidden as soon as the page opens. A later unread-count broadcast shows
			// it again.
			mMessageCountTv.setVisibility(View.GONE);
			break;
		case R.id.index_side_content_feedback_layout:
			DispatchManager.goFeedbackActivity(getActivity());
			mFeedbackUnreadCountTv.setVisibility(View.GONE);
			break;
		case R.id.index_side_content_checkupdate_tv:
			// Sends one parameter map per analytics source: Flurry, the WANEWS source and Google
			// Analytics.
			onEvent(getActivity().getApplicationContext(), EAnalyticsEvent.CHECK_UPDATE_ACTION.getEventId(),
                    new HashMap<String, Map<String, String>>() {
                        {
                            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() { {
                            	put("UpdateButton", "click");
                            }});
                            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() { { 
                            	put("name",SideContentFragment.class.getSimpleName());
                            	put("action",EAnalyticsEvent.CHECK_UPDATE_ACTION.getEventId());
                            }});
                            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                                {
                                    put(EGoogleAnalyticsKEY.SCREEN.getName(), SideContentFragment.class.getSimpleName());
                                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.CHECK_UPDATE_ACTION.getEventId());
                                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                    put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                                }
                            });
                        }
                    });
			// run() is called directly, so the update check runs on the calling thread rather than
			// on a new thread.
			new UpgradeThread(getActivity(), true).run();
			break;
		case R.id.index_side_content_share_tv:
			otherShareApp(getActivity());
			break;
		case R.id.index_side_content_fs_tv:
            DispatchManager.useFacebookBrowser(getActivity(), MY_FANS_LINK);
            onEvent(getActivity().getApplicationContext(), EAnalyticsEvent.JOIN_FANS_CLUB.getEventId(),
                    new HashMap<String, Map<String, String>>() {
                        {
                            // The Flurry entry is present but has no parameters.
                            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() { {
                            	
                            }});
                            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() { { 
                            	put("name", SideContentFragment.class.getSimpleName());
                            	put("action",EAnalyticsEvent.JOIN_FANS_CLUB.getEventId());
                            }});
                            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                                {
                                    put(EGoogleAnalyticsKEY.SCREEN.getName(), SideContentFragment.class.getSimpleName());
                                    put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.JOIN_FANS_CLUB.getEventId());
                                    put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                    put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                                }
                            });
                        }
                    });
			break;
		case R.id.setting_item_id_cleanbuffer_rl:

			// Compares against the formatted size text. bufferSizeString stays null until the
			// first size calculation completes, so a click before that opens the confirm dialog.
			if ("0B".equals(bufferSizeString)) {
				Toast.makeText(
						getActivity(),
						getResources().getString(
								R.string.setting_dialog_content_empty_toast),
						Toast.LENGTH_SHORT).show();
			} else {
				String mTitle = getResources().getString(
						R.string.setting_dialog_title);
				String mContent = getResources().getString(
						R.string.setting_dialog_content);
				CleanCacheAlertDialog cleanBufferAlertDialog = new CleanCacheAlertDialog(
						getActivity(), mTitle, mContent);
				cleanBufferAlertDialog.setCanceledOnTouchOutside(true);
				cleanBufferAlertDialog.show();
			}
			break;
		}
		// The base class still receives every click, after the cases above.
		super.onClick(v);
	}

	private void otherShareApp(final Context context) {
		String url = TDNewsApplication.mShareText;
		// A blank shared text falls back to the share text from resources.
		if (StringUtil.isBlank(url)) {
			System.out.print("shareText is null");
			url = context
					.getResources()
					.getString(
							R.string.share_facebook_content_prefix);
		}

		// Html.fromHtml turns the HTML share text into plain text before it is handed to the other
		// app.
		String shareUrl = Html.fromHtml(url).toString();

		onEvent(getContext(), EAnalyticsEvent.SHARE_WANEWS_ACTION.getEventId(),
                new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() { { put("appshare", "app"); put("status", "success"); }});
                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() { { 
                        	put("name", SideContentFragment.class.getSimpleName());
                        	put("action",EAnalyticsEvent.SHARE_WANEWS_ACTION.getEventId());
                        }});
                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), SideContentFragment.class.getSimpleName());
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.SHARE_WANEWS_ACTION.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                            }
                        });
                    }
                });
		DispatchManager.goSendText2OtherApp(context,  shareUrl);
	}

	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		String action = intent.getAction();
		if (action.equals("com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION")) {
			int messageCount = TDNewsApplication.mPrefer
					.getMessageUnreadContentCount();
			// Zero or negative counts hide the badge.
			if (messageCount > 0) {
				if (mMessageCountTv.getVisibility() == View.GONE) {
					mMessageCountTv.setVisibility(View.VISIBLE);
				}

				// Counts of 99 and above, 99 itself included, show "99+".
				if (messageCount < 99) {
					mMessageCountTv.setText(String.valueOf(messageCount));
				} else {
					mMessageCountTv.setText("99+");
				}
			} else {// 不大于0 ，就是没有，不显示在textView中
				mMessageCountTv.setVisibility(View.GONE);
			}
		}

		if (action.equals("com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION")) {
			int feedbackUnreadCount = TDNewsApplication.mPrefer
					.getFeedbackUnreadContentCount();
			if (feedbackUnreadCount > 0) {
				if (mFeedbackUnreadCountTv.getVisibility() == View.GONE) {
					mFeedbackUnreadCountTv.setVisibility(View.VISIBLE);
				}

				if (feedbackUnreadCount < 99) {
					mFeedbackUnreadCountTv.setText(String
							.valueOf(feedbackUnreadCount));
				} else {// 达到99条以后 显示99+
					mFeedbackUnreadCountTv.setText("99+");
				}
			} else {// 不大于0 ，就是没有，不显示在textView中
				mFeedbackUnreadCountTv.setVisibility(View.GONE);
			}
		}

		if (action.equals("com.valrilio.kuaibao.android.action.CLEAN_BUFFER_SIZE_BROADCAST_ACTION")) {
			// Clears the image loader's disk cache, and deletes the cache folders only when one of
			// them exists. The size is then shown as zero without recalculating it.
			ImageLoader.getInstance().clearDiskCache();
			if (TDNewsApplication.oldCacheFile.exists()
					|| TDNewsApplication.cacheFile.exists()) {
				cacheFolderOperatePresenter.deleteOldCacheFolder();
			}
			// Keeps bufferSizeString equal to the formatter's zero output, so the "0B" check in
			// onClick can show the empty-cache toast after a clean.
			bufferSizeString = FileSizeUtil.getFormatSize(0L);
			mBufferSize.setText(FileSizeUtil.getFormatSize(0L));

		}

		if (action.equals("com.valrilio.kuaibao.android.action.FONT_CHANGE_BROADCAST_ACTION")) {
			mWebviewFontSize = TDNewsApplication.mPrefer.getWebViewFontSize();
			// Same 1..4 to 0..3 mapping as in initSettingData; keeps the radio group in step with
			// a font change made elsewhere.
			fontSizeBtn.get(mWebviewFontSize > 1 ? mWebviewFontSize - 1 : 0)
					.setChecked(true);
		}
	}

	@Override
	public void sizeCalComplete(String cacheSize) {
		// Called by the presenter when the folder size calculation finishes; the text is also used
		// by the empty-cache check in onClick.
		bufferSizeString = cacheSize;
		mBufferSize.setText(cacheSize);
	}

	@Override
	public void adjustBufferSize() {

	}

	@Override
	public void onPushAllowChange(final boolean value) {
		TDNewsApplication.mPrefer.setPushSwitchValue(value);
		// The Flurry value records the same on/off label text that the switch shows.
		onEvent(getContext(), EAnalyticsEvent.CONFIG_PUSH_SWITCH.getEventId(),
                new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() { {
                            if (value) {
                                put("value", switchOn);
                            } else {
                                put("value", switchOff);
                            }
                        }});
                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() { {
                            put("action", EAnalyticsEvent.CONFIG_PUSH_SWITCH.getEventId());
                            put("name", SideContentFragment.class.getSimpleName());
                        }});
                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), SideContentFragment.class.getSimpleName());
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.CONFIG_PUSH_SWITCH.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                            }
                        });
                    }
                });
	}

	@Override
	public void onITurboMuteChange(boolean value) {

	}

	@Override
	public void onDecreaseFontSize() {

	}

	@Override
	public void onIncreaseFontSize() {

	}

	@Override
	public void onFontSizeChange() {
		// The chosen size is saved before the broadcast, so receivers, this fragment's own
		// FONT_CHANGE handler among them, read the new value. Re-checking a button that is already
		// checked fires no callback, so that round trip ends there.
		TDNewsApplication.mPrefer.setWebViewFontSize(mWebviewFontSize);
		DispatchManager.sendFontChangeBroadcast(getActivity());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to a stored font size from 1 (small) to 4 (largest); other IDs
		// are ignored.
		switch (checkedId) {
		case R.id.setting_item_id_fontsize_small:
			mWebviewFontSize = 1;
			onFontSizeChange();
			break;
		case R.id.setting_item_id_fontsize_normal:
			mWebviewFontSize = 2;
			onFontSizeChange();
			break;
		case R.id.setting_item_id_fontsize_larger:
			mWebviewFontSize = 3;
			onFontSizeChange();
			break;
		case R.id.setting_item_id_fontsize_largerest:
			mWebviewFontSize = 4;
			onFontSizeChange();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_item_id_push_switch_tb:
			if (TDNewsCst.DEBUG) {
				LogUtils.d("开关:push_switch :" + isChecked);
			}
			// Label, colour and push subscription follow the toggle first; onPushAllowChange then
			// saves the value and records analytics.
			if (isChecked) {
				pushSwitchTV.setText(switchOn);
				pushSwitchTV.setTextColor(ContextCompat.getColor(mAct, R.color.side_font_size_selected_color));
				TDNewsApplication.mPushBind.subscribeChannel();
			} else {
				pushSwitchTV.setText(switchOff);
				pushSwitchTV.setTextColor(ContextCompat.getColor(mAct, R.color.third_text_color));
				TDNewsApplication.mPushBind.unSubscribeChannel();
			}
			
			onPushAllowChange(isChecked);
			
			
			break;
		case R.id.setting_item_id_recommend_weather_switch_tb:
			if (TDNewsCst.DEBUG) {
				LogUtils.d("开关:weather_switch :" + isChecked);
			}
			if (isChecked) {
				mWeaterSwitchTv.setText(switchOn);
				mWeaterSwitchTv.setTextColor(ContextCompat.getColor(mAct, R.color.side_font_size_selected_color));
			} else {
				mWeaterSwitchTv.setText(switchOff);
				mWeaterSwitchTv.setTextColor(ContextCompat.getColor(mAct, R.color.third_text_color));
				/** 发送广播移除天气View */
				DispatchManager.sendRemoveRecommendWeatherView(getActivity());
			}
			onWeatherSwitchAllowChange(isChecked);
			break;
		case R.id.setting_item_id_native_switch_tb:	
			if (TDNewsCst.DEBUG) {
				LogUtils.d("开关:native_switch :" + isChecked);
			}
			if (isChecked) {
				mNativeSwitchTv.setText(switchOn);
				mNativeSwitchTv.setTextColor(ContextCompat.getColor(mAct, R.color.side_font_size_selected_color));
			} else {
				mNativeSwitchTv.setText(switchOff);
				mNativeSwitchTv.setTextColor(ContextCompat.getColor(mAct, R.color.third_text_color));
			}

			onNativeSwitchAllowChange(isChecked);
			break;
		case R.id.id_day_night_switch_tb:
			//不是手动设置的按钮
			if (mIsCheckDn) {
				mIsCheckDn = false;
				break;
			}
			// The activity theme is set before the label, divider and Colorful views are
			// recoloured.
			ColorFulUtil.setActTheme(mAct);
			if (isChecked) {
				mDayNightTv.setText(switchOn);
				mDayNightTv.setTextColor(ContextCompat.getColor(mAct, R.color.side_font_size_selected_color));
				settingLine.setBackgroundResource(R.color.night_line_bg);
			} else {
				mDayNightTv.setText(switchOff);
				mDayNightTv.setTextColor(ContextCompat.getColor(mAct, R.color.third_text_color));
				settingLine.setBackgroundResource(R.color.day_line_bg);
			}
			ColorFulUtil.changeTheme(mColorful,isChecked);
			// Passes false so a theme switch only recolours the settings header and does not
			// scroll the side menu.
			setSetting(false);
			// The non-null "noChange" marker makes this fragment's own case 52 handler ignore the
			// event, because the theme was already changed above; other subscribers still get the
			// new state.
			EventBus.getDefault().post(new HomeItemEvent().setAction(52).setObject(isChecked).setObjFj("noChange"));
			break;
		default:
			break;
		}
	}

	private void onNativeSwitchAllowChange(final boolean value) {
		// Saves the value first, then records the change for each analytics source.
		TDNewsApplication.mPrefer.setNativeSwitchValue(value);
		onEvent(getContext(), EAnalyticsEvent.CONFIG_NATIVE_SWITCH.getEventId(),
                new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() { {
                            if (value) {
                                put("value", switchOn);
                            } else {
                                put("value", switchOff);
                            }
                        }});
                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() { {
                            put("action", EAnalyticsEvent.CONFIG_NATIVE_SWITCH.getEventId());
                            put("name", SideContentFragment.class.getSimpleName());
                        }});
                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), SideContentFragment.class.getSimpleName());
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.CONFIG_NATIVE_SWITCH.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                            }
                        });
                    }
                });
	}

	private void onWeatherSwitchAllowChange(final boolean value) {
		// Saves the value first, then records the change for each analytics source.
		TDNewsApplication.mPrefer.setRecommendWeatherSwitchValue(value);
		onEvent(getContext(), EAnalyticsEvent.CONFIG_RECOMMEND_WEATHER_SWITCH.getEventId(),
                new HashMap<String, Map<String, String>>() {
                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() { {
                            if (value) {
                                put("value", switchOn);
                            } else {
                                put("value", switchOff);
                            }
                        }});
                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() { {
                            put("action", EAnalyticsEvent.CONFIG_RECOMMEND_WEATHER_SWITCH.getEventId());
                            put("name", SideContentFragment.class.getSimpleName());
                        }});
                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), SideContentFragment.class.getSimpleName());
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.CONFIG_RECOMMEND_WEATHER_SWITCH.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                            }
                        });
                    }
                });
	}

	@Override
	public void onAnimationStart() {

	}

	@Override
	public void onAnimationEnd() {
		// The animation can end while the activity is closing; the views and the guide dialog are
		// left alone then.
		if (mAct.isFinishing()) {
			return;
		}
		setSetting(true);
	}

	private void setSetting(boolean canScroll) {
		boolean isNight = TDNewsApplication.mPrefer.isNight();
		// Scrolls by three row heights, for example 3 * 225 = 675 px: down when the settings open,
		// up when they close.
		int caclScroolHgt = (3 * mItemH);
		if (settingExpandableLayout.isOpened()) {
			if (canScroll) {
				mSideSv.smoothScrollBy(0,caclScroolHgt);
			}
			if (isNight) {
				settingHeadView.setBackgroundColor(ContextCompat.getColor(getContext(), com.wanews.ctv.imageload.R.color.color_494949));
			}else {
				settingHeadView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.side_item_pressed_color));
			}
			
			// The native guide is shown only while the preference reports it has not yet been
			// shown, and only when the settings are open.
			if (mSideNativeDlg != null && !TDNewsApplication.mPrefer.getGuideSideNativeShow()) {
				mSideNativeDlg.showOnAnchor(mSlideSetNativeBtn);
			}
			
         
		}else {
			if(canScroll){
				mSideSv.smoothScrollBy(0,-caclScroolHgt);
			}
			if (isNight) {
				settingHeadView.setBackgroundColor(ContextCompat.getColor(getContext(), com.wanews.ctv.imageload.R.color.color_252525));	
			}else {
				settingHeadView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.side_all_background_color));
			}
		}
	}
	//<editor-fold desc="事件总线">
	public void onEventMainThread(HomeItemEvent event) {
        // EventBus calls this on the main thread because of the onEventMainThread name. Each
        // action type is handled on its own, and unknown types are ignored.
        if(event != null){
            switch (event.getActionType()) {
                case 32:
                    // The side guide is shown only while the preference reports it has not yet
                    // been shown.
                    if (mSideGuideDlg != null && !TDNewsApplication.mPrefer.getGuideSideSetBarShow()) {
						mSideGuideDlg.showOnAnchor(settingExpandableLayout);
					}
                    break;
                case 33:
                	settingExpandableLayout.show();
                    break;
                case 34:
                	// Goes through onCheckedChanged, so the label, colour and saved preference all
                	// follow.
                	mNativeTb.setChecked(true);
                    break;
                case 35:
                	settingExpandableLayout.show();
                    break;
				case 49:
					// Dismisses whichever guide dialogs are currently showing.
					if (mSideGuideDlg != null && mSideGuideDlg.isShowing()) {
						mSideGuideDlg.dismiss();
					}
					if (mSideNativeDlg != null && mSideNativeDlg.isShowing()) {
						mSideNativeDlg.dismiss();
					}
					break;

				case 52:
					// Only applies a theme change posted without an objFj marker. Events carrying
					// a marker come from this fragment's own toggle, which has already changed the
					// theme.
					if (event.getObject() != null && event.getObjFj() == null) {
						boolean isChecked = (Boolean) event.getObject();
						ColorFulUtil.changeTheme(mColorful,isChecked);
					}
					break;
				case 53: {
					LogUtils.d("夜间模式：首页侧边栏更新按钮");
					// 由代码同步开关状态，不按手动切换处理
					mIsCheckDn = true;
					boolean isNight = TDNewsApplication.mPrefer.isNight();
					mDayNightTb.setChecked(isNight);
					mIsCheckDn = false;
					break;
				}
            }
        }
    }
	//</editor-fold>
	@Override
	public void onDestroy() {
	    // Balances the EventBus registration in init and the four actions registered in initData.
	    // The presenter is released before super.onDestroy.
	    EventBus.getDefault().unregister(this);
		unregisterAction("com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION");
		unregisterAction("com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION");
		unregisterAction("com.valrilio.kuaibao.android.action.CLEAN_BUFFER_SIZE_BROADCAST_ACTION");
		unregisterAction("com.valrilio.kuaibao.android.action.FONT_CHANGE_BROADCAST_ACTION");
		if (cacheFolderOperatePresenter != null) {
			cacheFolderOperatePresenter.destroy();
		}

		super.onDestroy();
	}
}
