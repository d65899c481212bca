/*
 * Message centre with two swiping tabs, one for system messages and one for activity messages.
 * Opening it resets the stored unread count to 0 and broadcasts the update with a count of 0. The
 * same action is registered in init and unregistered in onDestroy. Back and the top-left arrow
 * both close through ActivityUtil with the push flags from the intent, and each onStart logs the
 * open event.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.listener.OnLeftListener;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.BaseSwipeBackTopActivity;
import com.valrilio.kuaibao.android.ui.fragment.EventMessageFragment;
import com.valrilio.kuaibao.android.ui.fragment.SystemMessageFragment;
import com.valrilio.kuaibao.android.ui.widget.PagerSlidingTabStrip;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 消息
 * 
 * @ClassName: MessageActivity
 * 
 */
public class MessageActivity extends BaseSwipeBackTopActivity {
	/** 系统消息 **/
	private static final int MESSAGE_SYSTEM = 0;
	/** 活动消息 **/
	private static final int MESSAGE_EVENT = 1;

	private PagerSlidingTabStrip mTabStrip;
	private NavigationAdapter mPagerAdapter;
	private ViewPager viewPager;

	/**
	 * push消息
	 */
	private boolean mPushFlag;
	/**
	 * Both flags come from the starting intent and are passed to closeCurrActByPush on every close
	 * path.
	 */
	protected boolean mIsFrmForegroundPush;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		mPushFlag = getIntent().getBooleanExtra("push_flag", false);
		mIsFrmForegroundPush = getIntent().getBooleanExtra(
				"is_frm_foreground_push", false);

		// Registered here and removed in onDestroy before super.onDestroy runs.
		registerAction("com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION");
		// 修改缓存中推送消息的数量
		TDNewsApplication.mPrefer.setMessageUnreadContentCount(0);
		// Sends 0, matching the value just stored, to receivers of the update action.
		DispatchManager.sendBroadcast(this,
				"com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION", 0);
	}

	@Override
	protected void initTop() {
		setTopBackground(R.drawable.transparent);
		showTitleLeftCenter(R.string.common_message_tip, 17.0f,
				false, getResources()
						.getDimensionPixelSize(
								com.wanews.ctv.imageload.R.dimen.margin_50dp));
		showLeft(com.wanews.ctv.imageload.R.drawable.common_back_arrow,
				new OnLeftListener() {

					@Override
					public void onLeft() {
						ActivityUtil.getInstance().closeCurrActByPush(mAct,
								mPushFlag, mIsFrmForegroundPush);
					}
				});
	}

	@Override
	public void onBackPressed() {
		ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag,
				mIsFrmForegroundPush);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to this screen logs the open event again.
		EventUtil.setEventParameter(mAct,
				EAnalyticsEvent.MESSAGE_OPEN_ACTION.getEventId(),
				"MessageActivity");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_message);
	}

	@Override
	protected void initViews() {
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.message_tabs);
		viewPager = (ViewPager) findViewById(R.id.message_viewpager);
		initData();
	}

	private void initData() {

		// The titles array fixes the page count at two: index 0 is system and index 1 is event,
		// matching MESSAGE_SYSTEM and MESSAGE_EVENT.
		mPagerAdapter = new NavigationAdapter(getSupportFragmentManager(),
				new String[] { getString(R.string.message_system),
						getString(R.string.message_event) });
		viewPager.setAdapter(mPagerAdapter);
		mTabStrip.setViewPager(viewPager);
	}

	@Override
	protected void onDestroy() {
		unregisterAction("com.valrilio.kuaibao.android.action.MESSAGE_UNREAD_COUNT_UPDATE_ACTION");
		super.onDestroy();
	}

	private class NavigationAdapter extends FragmentStatePagerAdapter {

		/**
		 * Its length is returned by getCount and getPageTitle indexes it directly, so positions
		 * must stay below its length.
		 */
		String[] mTitles;

		public NavigationAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			mTitles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment instance; any position other than the two constants
			// gets a system message fragment.
			Fragment fragment = null;
			switch (position) {
			case MESSAGE_SYSTEM:
				fragment = SystemMessageFragment.newInstance();
				break;
			case MESSAGE_EVENT:
				fragment = EventMessageFragment.newInstance();
				break;
			default:
				fragment = SystemMessageFragment.newInstance();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
	}
}
