/*
 * Shows the content feed of one channel in a pull-to-refresh list, lets a logged-in user subscribe
 * to that channel, and can play some videos inline inside their rows. Setup runs init and then
 * initViews. initViews either sends the user to login or resolves the channel, then calls
 * initDatas, which starts the first refresh. The channel comes either from a view URI, fetched
 * through the info presenter and answered in renderChannelObject, or from a serialized extra. Each
 * refresh or load-more goes through getChannelContents: the server reply only moves the max/since
 * cursors and uid, and the list is then rebuilt from the local store with pinned items kept on
 * top. The static position and player fields are shared with the nested scroll listener, which
 * posts a HomeItemEvent with action 43 when the playing row leaves the screen.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.google.android.youtube.player.YouTubePlayer;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ContentPreviewWrap;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.req.GetChannelContentReq;
import com.valrilio.kuaibao.android.data.db.dao.ChannelDao;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.data.source.local.MiscLocalDataSource;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.ChannelInfoPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.ChannelPresenter;
import com.valrilio.kuaibao.android.mvp.view.ChannelInfoView;
import com.valrilio.kuaibao.android.mvp.view.ChannelListView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.base.BaseFullFragmentActivity;
import com.valrilio.kuaibao.android.ui.base.WBaseListAndShareActivity;
import com.valrilio.kuaibao.android.ui.fragment.VideoNativeFragment;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.CollectionUtil;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.utils.YoutbUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.listener.ListScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view for both presenters: ChannelInfoView receives the channel looked up by id,
 * and ChannelListView reports a finished subscribe through renderFinish.
 */
public class ChannelContentActivity extends
		WBaseListAndShareActivity<ContentPreRviewAdapter> implements
		ChannelInfoView<Channel>, ChannelListView<Channel> {
	private TextView channelNameTv;
	/** data form db */
	private ChannelLocalDataSource dataSource;
	/**
	 * Holds the per-channel "cleared" marks that initDatas checks and deletes before the first
	 * load.
	 */
	private MiscLocalDataSource miscDataSource;
	/**
	 * The request started by getChannelContents; it is cancelled and nulled in its own onFinish
	 * and again in onDestroy.
	 */
	private AgnettyFuture mFuture;
	/**
	 * Last response body; only its since, max and uid are read from it.
	 */
	private ContentPreviewWrap mContentPreviewWrap;
	/**
	 * Matched in onActivityResult so that a successful login runs initViews again.
	 */
	private static final int LOGIN_REQUEST_CODE = 0x200;
	/**
	 * Set only on the view-URI path, and passed to the info presenter to load the channel.
	 */
	private String channelId;
	private Channel mChannel;
	// 此处标示用户上一次停留的id
	private String mLastObjectId;
	// 最大数据，根据创建时间排序
	private long mMax;
	// 最小数据，根据创建时间排序
	private long mSince;
	/**
	 * Handles the subscribe request sent from the add button.
	 */
	private ChannelPresenter mChannelPresenter;
	private View mBack;
	private Button mBtnAddChannel;
	private ChannelInfoPresenter channelInfoPresenter;
	/**
	 * Source of the subscribed check used by initDatas and onBackActivity.
	 */
	private ChannelDao mChannelDao;
	// 服务器返回的uid，请求时带上
	private String mUid;
	/**
	 * Made visible only when the adapter is still empty after a load finishes.
	 */
	private TextView mTvEmpty;
	/** 是否由推送进入 */
	private boolean mPushFlag;
	/** 标识是否前台推送，影响返回当前频道还是频道列表 */
	private boolean mIsFrmForegroundPush;
	/** 最后可见项的位置 */
	private static int mLastItemPos;
	/** 当前播放项的位置 */
	private static int mCurrItemPos;
	/** 当前播放项是否可视 */
	private static boolean mCurrItemIsVis;
	/**
	 * Static so the static scroll listener can see it. It is set by the fragment callback and
	 * cleared in onDestroy only when it is this screen's own player.
	 */
	private static YouTubePlayer mPlayer;
	// 本页面创建的播放器
	private YouTubePlayer mOwnPlayer;
	// 当前播放面板
	private ViewGroup mPlayerVp;
	// 当前播放 fragment view
	private ViewGroup mPlayerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate so the views built afterwards resolve day or
		// night attributes.
		boolean isNight = TDNewsApplication.mPrefer.isNight();
		if (isNight) {
			setTheme(R.style.NightTheme);
		} else {
			setTheme(R.style.DayTheme);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Zero means "no cursor": getChannelContents leaves max and since unset on the request
		// when they are 0.
		mSince = 0;
		mMax = 0;
		dataSource = Injection.provideChannelDataSource(getApplicationContext());
		miscDataSource = Injection.provideMiscDataSource(getApplicationContext());
		mChannelPresenter = new ChannelPresenter(this);
		mChannelPresenter.setView(this);
		channelInfoPresenter = new ChannelInfoPresenter(this);
		channelInfoPresenter.setView(this);
		mChannelDao = TDNewsApplication.mDaoFactory.getChannelDao();
		// Events arrive in onEventMainThread; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TDNewsApplication.mPrefer.setItemClickState(true);
	};

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_channel_content);
	}
	
	@Override
	protected void initSwipeBackData() {
		super.initSwipeBackData();
		swipeIsEnable(mPushFlag, mIsFrmForegroundPush);
	}

	@Override
	protected void initViews() {
		// With no user, nothing is bound here; onActivityResult calls initViews again after a
		// successful login.
		if (TDNewsApplication.mUser == null) {
			DispatchManager.goLogin(this, LOGIN_REQUEST_CODE);
		} else {
			mBtnAddChannel = (Button) findViewById(R.id.channel_content_add_btn);
			mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
			mXRefreshView.setAutoLoadMore(true);
			mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
			mAdapter = new ContentPreRviewAdapter(this, null, 5);
			mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());
			// Runs only after the refresh view, recycler view and adapter fields are assigned.
			super.initViews();
			mTvEmpty = (TextView) findViewById(R.id.channel_content_empty_text);
			mBack = findViewById(R.id.channel_back_ic);
			channelNameTv = (TextView) findViewById(R.id.channel_name);
			// A view intent carries only an id in its URI, so the channel must be fetched. Any
			// other intent passes the whole Channel as the "data" extra.
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				Uri uri = getIntent().getData();
				if (uri != null) {
					String path = uri.getPath();
					// The last path segment is taken, e.g. "/c/abc" gives "abc". A path ending in
					// "/" gives "", so the "id" query parameter is used instead.
					channelId = path.substring(path.lastIndexOf("/") + 1);
					if (StringUtil.isBlank(channelId)) {
						channelId = uri.getQueryParameter("id");
					}
				}
				if (StringUtil.isBlank(channelId)) {
					ChannelContentActivity.this.finish();
				}
				// The presenter answers through renderChannelObject, which calls initDatas again
				// once mChannel is set.
				channelInfoPresenter.ChannelInfoPresenter(channelId);
			} else {
				mChannel = (Channel) getIntent().getSerializableExtra("data");
				if (mChannel == null) {
					ChannelContentActivity.this.finish();
				}
			}
			// Both push flags are read after the channel branch. They steer initDatas, swipe-back
			// and onBackActivity.
			mPushFlag = getIntent().getBooleanExtra("push_flag", Boolean.FALSE);
			mIsFrmForegroundPush = getIntent().getBooleanExtra("is_frm_foreground_push", Boolean.FALSE);
			initListener();
			initDatas();
		}
	}

	@Override
	protected void setupColorful() {
		super.setupColorful();
		// These view-to-attribute bindings are what ColorFulUtil.changeTheme re-applies when event
		// 52 arrives.
		mColorful = new Colorful.Builder(mAct).backgroundDrawable(R.id.channelLayout, R.attr.view_bg)
											  .backgroundDrawable(R.id.channel_toolbar, R.attr.title_bar_bg)
											  .textColor(channelNameTv, R.attr.title_bg).create();
	}
	
	@Override
	public void renderChannelObject(Channel data) {
		// A failed lookup closes the screen; the error toast is shown only when the screen was
		// opened from a push.
		if (data != null) {
			mChannel = data;
			initDatas();
		} else {
			ChannelContentActivity.this.finish();
			if(mPushFlag){
				ToastUtil.showToastMid(mAct, getString(R.string.str_channel_error));
			}
		}
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mAdapter.setOnItemClickListener(this);
		mXRefreshView.setXRefreshViewListener(this);
		// This listener shares the static position and player fields with the activity.
		mXRefreshView.setOnRecyclerViewScrollListener(new OnScroolListener(mAct, mAdapter, mLayoutM));
		setOnRetryListener(new BaseFullFragmentActivity.OnRetryListener() {
			@Override
			public void onRetry() {
				mXRefreshView.startRefresh();
			}
		});
		mBtnAddChannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The subscribe result comes back through renderFinish, which disables the button.
				mChannelPresenter.channelSubscribe(mChannel);
			}
		});
	}

	/**
	 * true shows the "added" text and disables the button; false shows the "add" text and enables
	 * it. In both cases the button is made visible.
	 */
	private void setAddBtnUiTxt(boolean subscribe){
		mBtnAddChannel.setVisibility(View.VISIBLE);
		if (subscribe) {
			mBtnAddChannel.setClickable(false);
			mBtnAddChannel.setEnabled(false);
			mBtnAddChannel.setText(getString(R.string.channel_content_added_tip));
		} else {
			mBtnAddChannel.setClickable(true);
			mBtnAddChannel.setEnabled(true);
			mBtnAddChannel.setText(getString(R.string.channel_content_add_tip));
		}
	}
	
	@Override
	public void renderFinish() {
		setAddBtnUiTxt(true);
	}

	@Override
	public void renderData(List<Channel> data) {
	}

	@Override
	public void renderDataFromLocal(List<Channel> data) {
	}

	/**
	 * Binds the title and the subscribe button, then either redirects a push or starts the first
	 * load.
	 */
	private void initDatas() {
		// On the URI path this is reached first from initViews with mChannel still null, and
		// returns; it is reached again from renderChannelObject.
		if(mChannel == null || TDNewsApplication.mUser == null){
			return;
		}
		logEvent();
		channelNameTv.setText(mChannel.getChannelName());
		// The subscription is checked per channel and current user id.
		boolean result = mChannelDao.checkSubscribe(mChannel.getChannelId(), TDNewsApplication.mUser.getId());
		setAddBtnUiTxt(result);
		// A background push for a channel the user already follows skips this screen. It opens the
		// main screen with this channel, or the splash screen when the app is not in the
		// foreground, and then finishes.
		if (result && mPushFlag && !mIsFrmForegroundPush) {
			if(AndroidUtil.isAppOnForeground(this)){
				DispatchManager.goMainActivity(ChannelContentActivity.this, mChannel);
			}else{
				DispatchManager.goSplashActivity(ChannelContentActivity.this);
			}
			// 是推送请求进来的，直接结束
			ChannelContentActivity.this.finish();
		} else {
			// A channel marked as cleared loses its adapter items and both of its miscDataSource
			// records before loading, so the refresh below starts from nothing.
			if(miscDataSource.hasClearChannel(mChannel.getChannelId())){
				mAdapter.clear();
				miscDataSource.deleteByChannelId(mChannel.getChannelId());
				miscDataSource.deleteObjectChannel(mChannel.getChannelId());
			}
			// Only an empty list triggers the automatic refresh, so a second call with items
			// already shown does not reload.
			if(mAdapter.getAdapterItemCount() == 0){
				mXRefreshView.startRefresh();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGIN_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				initViews();
			}
			break;
		}
	}

	/**
	 * isRefresh selects pull-down (true) or load-more (false), and max and since are the cursors
	 * sent, with 0 meaning unset. Nothing is requested without a channel id.
	 */
	private void getChannelContents(final boolean isRefresh, final long max,final long since) {
		if (mChannel == null|| StringUtil.isEmpty(mChannel.getChannelId())) {
			// ingnore
			return;
		}

		GetChannelContentReq req = new GetChannelContentReq();
		// mSize bounds both the server page and the local queries in onFinish.
		req.setPageSize(mSize);
		if (max != 0) {
			req.setMax(max);
		}
		if (since != 0) {
			req.setSince(since);
		}
		// mLastObjectId is set only by onLoadMore and is never cleared, so later refreshes send it
		// as well.
		if (StringUtil.isNotBlank(mLastObjectId)) {
			req.setLastObjectId(mLastObjectId);
		}
		// The uid returned by the previous response is echoed back on the next request.
		if (StringUtil.isNotBlank(mUid)) {
			req.setUid(mUid);
		}
		mFuture = TDNewsApplication.mNewHttpFuture.channelObjects(mChannel.getChannelId(), req,
				new TDNewsFutureListener(this) {

					// This flag belongs to this listener, so each request tracks its own failure.
					private boolean isException = false;

					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						hidenViews();
					}

					@Override
					public void onComplete(final AgnettyResult result) {
						mContentPreviewWrap = (ContentPreviewWrap) result.getAttach();
						if(mContentPreviewWrap != null){
							// A zero cursor in the reply leaves the stored one unchanged, while
							// uid is replaced on every non-null reply.
							if(mContentPreviewWrap.getSince() != 0){
								mSince = mContentPreviewWrap.getSince();
							}
							if(mContentPreviewWrap.getMax() != 0){
								mMax = mContentPreviewWrap.getMax();
							}
							mUid = mContentPreviewWrap.getUid();
						}
						super.onComplete(result);
					}

					@Override
					public void onException(AgnettyResult result) {
						isException = true;
						super.onException(result);
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						isException = true;
						super.onNetUnavaiable(result);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The list shown always comes from the local store, not straight from the
						// response. On an exception or no network, the bounds are taken from what
						// the adapter already holds: the first unpinned item's createdAt as max
						// and the last item's as since. This assumes the adapter list is ordered
						// newest first, after the pinned items.
						long sMax = max;
						long sSince = since;
						if(isException && mAdapter.getAdapterItemCount() > 0){
							sMax = firstUnpinnedCreatedAt(sMax);
							sSince = mAdapter.getDatas().get(mAdapter.getAdapterItemCount()-1).getCreatedAt();
						}
						List<ContentPreview> originList = new ArrayList<ContentPreview>();
						// With both bounds at 0 the whole channel is read. Otherwise a refresh
						// reads up to mSize items by max and a load-more by since. For example, a
						// first load (0, 0) reads everything, and a refresh with mMax 500 reads by
						// max 500.
						if(sMax == 0 && sSince == 0){
							originList = dataSource.queryByChannel(TDNewsApplication.mUser.getId(), mChannel.getChannelId());
						} else if (isRefresh) {
							originList = dataSource.queryByChannelMax(TDNewsApplication.mUser.getId(), mChannel.getChannelId(), sMax, false, mSize);
						} else {
							originList = dataSource.queryByChannelBySince(TDNewsApplication.mUser.getId(), mChannel.getChannelId(), sSince, false, mSize);
						}
						if (ListUtil.isNotEmpty(originList)) {
							if (ListUtil.isNotEmpty(originList) && mAdapter != null) {
								mTvEmpty.setVisibility(View.GONE);
								// 此处增加置顶项
								List<ContentPreview> stickList = new ArrayList<ContentPreview>();
								List<ContentPreview> normalList = new ArrayList<ContentPreview>();
								for(ContentPreview cp:originList){
									// Attribute 0 marks a normal item; any other value is treated
									// as pinned.
									if(cp.getAttribute() == 0){
										normalList.add(cp);
									} else{
										stickList.add(cp);
									}
								}
								// Pinned items are taken out first so they can be put back at the
								// very top below.
								mAdapter.getDatas().removeAll(stickList);
								// An empty adapter simply takes the normal items in stored order.
								if (mAdapter.getAdapterItemCount() == 0) {
									mAdapter.getDatas().clear();
									ContentPreviewUtil.syncNewData(
											ChannelContentActivity.this,
											normalList, itemWidth, maxItemHeight);
									mAdapter.getDatas().addAll(normalList);
								} else {
									if (isRefresh) {
										// 如果是下拉新数据
										if (max == 0 && since == 0) {
											mAdapter.getDatas().clear();
											ContentPreviewUtil.syncNewData(
													ChannelContentActivity.this,
													normalList, itemWidth, maxItemHeight);
											mAdapter.getDatas()
													.addAll(normalList);
										} else if (max != 0) {
											// Newer items not already shown are prepended. For
											// example, shown [C, B] and read [D, C] give [D, C,
											// B].
											List<ContentPreview> newDatas = CollectionUtil
													.subtract(normalList, mAdapter.getDatas());
											ContentPreviewUtil.syncNewData(
													ChannelContentActivity.this,
													newDatas, itemWidth, maxItemHeight);
											mAdapter.getDatas().addAll(0,
													newDatas);
										} else if(since != 0){
											List<ContentPreview> newDatas = CollectionUtil
													.subtract(normalList, mAdapter.getDatas());
											ContentPreviewUtil.syncNewData(
													ChannelContentActivity.this,
													newDatas, itemWidth, maxItemHeight);
											mAdapter.getDatas().addAll(newDatas);
										} else {
											mAdapter.getDatas().clear();
											ContentPreviewUtil.syncNewData(
													ChannelContentActivity.this,
													normalList, itemWidth, maxItemHeight);
											mAdapter.getDatas()
													.addAll(normalList);
										}
									} else {
										// 如果是上拉加载更多
										List<ContentPreview> newDatas = CollectionUtil
												.subtract(normalList, mAdapter.getDatas());
										// Load-more appends only the items that are not already
										// shown, at the end.
										ContentPreviewUtil.syncNewData(
												ChannelContentActivity.this,
												newDatas, itemWidth, maxItemHeight);
										mAdapter.getDatas().addAll(newDatas);
									}
								}
								// Pinned items not already present go to index 0, so they sit
								// above every normal item.
								List<ContentPreview> newDatas = CollectionUtil
										.subtract(stickList, mAdapter.getDatas());
								ContentPreviewUtil.syncNewData(
										ChannelContentActivity.this,
										newDatas, itemWidth, maxItemHeight);
								mAdapter.getDatas().addAll(0, newDatas);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// An empty read leaves the current items in place and only shows a
							// toast.
							ToastUtil.toast(mAct,
									R.string.common_no_data_tip);
						}
						if (isRefresh) {
							mXRefreshView.stopRefresh();
							// If the last adapter index is at or before the last visible position,
							// the list does not fill the screen and the footer is set
							// automatically. For example, 3 items with last visible position 4
							// gives 2 <= 4.
							if ((mAdapter.getAdapterItemCount() > 0) && ((mAdapter.getAdapterItemCount()-1) <= mLastItemPos)) {
								LogUtils.d("调试：没有铺满屏幕");
								mXRefreshView.autoSetFootView();
							}
						} else {
							mXRefreshView.stopLoadMore(true, false);
						}
						// The request handle is released after every finish, whatever the outcome.
						if (mFuture != null) {
							mFuture.cancel();
							mFuture = null;
						}
						if (mAdapter.getAdapterItemCount() == 0) {
							mTvEmpty.setVisibility(View.VISIBLE);
						} else {
							hidenViews();
							try {
								// Bounds still zero after a load fall back to the adapter's first
								// unpinned and last createdAt, so the next refresh or load-more
								// has a cursor.
								if(mMax == 0){
									mMax = firstUnpinnedCreatedAt(mMax);
								}
								if(mSince == 0){
									mSince = mAdapter.getDatas().get(mAdapter.getAdapterItemCount()-1).getCreatedAt();
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtils.e(e.getMessage());
							}
						}
					}
				});
	}

	/**
	 * Hides the retry view and the empty text; it runs at request start and after a non-empty
	 * load.
	 */
	private void hidenViews() {
		hideRetry();
		if (mTvEmpty.getVisibility() != View.GONE) {
			mTvEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.channel_back_ic:
			// The back icon follows the same path as the back key.
			onBackActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 全局事件
	 * @param event
	 */
	public void onEventMainThread(HomeItemEvent event) {
		// By greenrobot EventBus naming, this handler runs on the main thread. Events are ignored
		// once the screen is finishing.
		if(event == null || isFinishing()){
			return;
		}
		List<ContentPreview> contentPreviews = mAdapter.getDatas();
		switch (event.getActionType()) {
		case 1: {//收藏
			if(event.getObject() == null){
				break;
			}
			ObjectContent foc = (ObjectContent)event.getObject();
			if(ListUtil.isNotEmpty(contentPreviews)){
				final int size = contentPreviews.size();
				ContentPreview currCont = null;
				for(int i = 0; i < size; i++){
					currCont = contentPreviews.get(i);
					// Items are matched by id and only the first match is updated. Data index i
					// maps to adapter position getStart()+i, e.g. start 1 and index 3 give
					// position 4.
					if(foc.getId().equals(currCont.getId())){
						currCont.setHasCollect(foc.getHasCollect());
						mAdapter.notifyItemChanged(mAdapter.getStart() + i);
						break;
					}
				}
			}
			break;
		}
		case 10: {//评论
			if(event.getObjFj() == null){
				break;
			}
			// For this action the content id is carried in objFj as a String.
			String objId = (String)event.getObjFj();
			if(ListUtil.isNotEmpty(contentPreviews)){
				final int size = contentPreviews.size();
				ContentPreview currCont = null;
				for(int i = 0; i < size; i++){
					currCont = contentPreviews.get(i);
					if(objId.equals(currCont.getId())){
						// The count is raised by one locally; the event carries no count for this
						// action.
						currCont.setCommentNum(currCont.getCommentNum() + 1);
						mAdapter.notifyItemChanged(mAdapter.getStart() + i);
						break;
					}
				}
			}
			break;
		}
		case 2: {//点赞
			if(event.getObject() == null){
				break;
			}
			ObjectContent oc = (ObjectContent)event.getObject();
			if(ListUtil.isNotEmpty(contentPreviews)){
				final int size = contentPreviews.size();
				ContentPreview currCont = null;
				for(int i = 0; i < size; i++){
					currCont = contentPreviews.get(i);
					if(oc.getId().equals(currCont.getId())){
						currCont.setHasLike(oc.getHasLike());
						// Both the like state and the like count are copied from the event's
						// object.
						currCont.setLikeCount(oc.getLikeNum());
						mAdapter.notifyItemChanged(mAdapter.getStart() + i);
						break;
					}
				}
			}
			break;
		}
		case 46:
			ContentPreview pcp = (ContentPreview)event.getObject();
			// The adapter receives the event's ContentPreview to update that item's play count.
			mAdapter.updateCpPlayCount(pcp);
			break;
		case 52:
			if(event.getObject() == null || mAdapter == null){
				break;
			}
			// The event object is unboxed as the night flag. The theme bindings are re-applied and
			// the rows redrawn.
			boolean isNight = (boolean)event.getObject();
			ColorFulUtil.changeTheme(mColorful, isNight);
			mAdapter.notifyDataByCount();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The item is marked read in the local store first. Only if that succeeds is the in-memory
	 * item flagged and its row redrawn, 500 ms later.
	 */
	private void updateReadStatue(final ContentPreview cp, final int position){
		if(cp == null || TextUtils.isEmpty(cp.getId()) || TDNewsApplication.mUser == null || TextUtils.isEmpty(TDNewsApplication.mUser.getId())){
			return;
		}
		boolean result = dataSource.updateReadStatus(TDNewsApplication.mUser.getId(), cp.getId());
		if(result){
			mRecyclerView.postDelayed(new Runnable() {
				@Override
				public void run() {
					cp.setReadStatus(1);
					mAdapter.notifyItemChanged(mAdapter.getStart() + position);
				}
			}, 500L);
		}
	}
	
	@Override
	public void setOnItemClick(BaseRecyclerAdapter adapter, View v) {
		super.setOnItemClick(adapter, v);
		// Stored in the static field so the scroll listener can tell when the clicked row leaves
		// the screen.
		mCurrItemPos = mPostion;
		ContentPreview cp = mAdapter.getItem(mPostion);
		if (cp != null) {
			// Type 31 with play type "1" plays inline when YoutbUtil.ytbIsValid passes, and
			// otherwise opens the H5 page. Other play types open the video detail screen. Other
			// types go to ContentPreviewUtil.onClickItemView, whose result decides whether the
			// item is marked read.
			if(cp.getType() == 31){
				if(!TextUtils.isEmpty(cp.getPlayType()) && cp.getPlayType().equals("1")){
					if(YoutbUtil.ytbIsValid(mAct)){
						// youtb player
						if(mPlayerVp != null && mPlayerContainer != null){
							mPlayerVp.removeView(mPlayerContainer);
						}
						ViewGroup vp = (ViewGroup)v;
						mPlayerVp = vp;
						FrameLayout layout = new FrameLayout(mAct);
						// The fixed id is what the fragment transaction below uses to find the
						// container.
						layout.setId(R.id.view_player_container);
						layout.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						vp.addView(layout);
						mPlayerContainer = layout;
						// Auto pull is blocked while the player is shown; the fragment's
						// resetViewAutoPull callback lifts the block.
						mXRefreshView.preventViewAutoPull(true);
						VideoNativeFragment mNativeFgt = VideoNativeFragment.newInstance(cp);
						mNativeFgt.setmPlayerVp(vp);
						mNativeFgt.setmPlayerContainer(layout);
						mNativeFgt.setListener(new VideoNativeFragment.CurrPlayerListener() {
							@Override
							public void getCurrPlayer(YouTubePlayer player) {
								// The player is kept statically for the scroll listener and as
								// this screen's own player for release in onDestroy.
								mPlayer = player;
								mOwnPlayer = player;
							}
							@Override
							public void resetViewAutoPull() {
								mXRefreshView.preventViewAutoPull(false);
							}
						});
						// commitAllowingStateLoss lets the transaction commit even after the
						// activity state has been saved. The inline path does not update the read
						// status.
						mAct.getFragmentManager()
						.beginTransaction()
						.replace(layout.getId(), mNativeFgt)
						.commitAllowingStateLoss();
					} else{
						DispatchManager.goVideoH5DetilActivity(mAct, cp, false);
						// 更新已读状态
						updateReadStatue(cp, mPostion);
					}
				} else{
					DispatchManager.goVideoDetailActivity(mAct, cp, false);
					// 更新已读状态
					updateReadStatue(cp, mPostion);
				}
			}
			else if(ContentPreviewUtil.onClickItemView(mAct, cp)){
				// 更新已读状态
				updateReadStatue(cp, mPostion);
			}
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh clears since, so only the max cursor is sent; e.g. with mMax 500 the request
		// carries max 500 and no since.
		mSince = 0;
		getChannelContents(true, mMax, mSince);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore(boolean isSlience) {
		if (ListUtil.isNotEmpty(mAdapter.getDatas())) {
			// Load-more sends the id of the last shown item as lastObjectId, with max 0 and the
			// current since.
			mLastObjectId = mAdapter.getDatas().get(mAdapter.getDatas().size() - 1).getId();
		}
		getChannelContents(false, 0, mSince);
	}

	@Override
	public void onRelease(float direction) {
	}

	@Override
	public void onHeaderMove(double offset, int offsetY) {
	}

	@Override
	public void caclAppBarHgt(int endY) {
	}
	
	@Override
	public void onBackPressed() {
		// The back key follows the same path as the back icon.
		onBackActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenters and any pending request are released before the player and the EventBus
		// registration.
		if (mChannelPresenter != null) {
			mChannelPresenter.destroy();
		}
		if (channelInfoPresenter != null) {
			channelInfoPresenter.destroy();
		}
		if (mFuture != null) {
			mFuture.cancel();
			mFuture = null;
		}
		// The player this screen created is released here. The static one is cleared only when it is that player.
		if(mOwnPlayer != null){
			if(mPlayer == mOwnPlayer){
				mPlayer = null;
			}
			mOwnPlayer.release();
			mOwnPlayer = null;
		}
		// Matches the register call in init.
		EventBus.getDefault().unregister(this);
	}
	
	private void logEvent() {
		// Sends one show event to three analytics sinks, keyed by source name, each with its own
		// key map built with anonymous HashMap initializers.
		onEvent(
				getApplicationContext(),
				EAnalyticsEvent.CHANNEL_SPEIC_SHOW.getEventId(),
				new HashMap<String, Map<String,String>>(){{
					put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>(){{
						if(mChannel != null){
							put("value", mChannel.getChannelId());
						}
					}});
					put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>(){{
						if(StringUtil.isNotBlank(mChannel.getChannelId())){
							put("objId", mChannel.getChannelId());
						}
						put("action", EAnalyticsEvent.CHANNEL_SPEIC_SHOW.getEventId());
						put("name", ChannelContentActivity.class.getSimpleName());
					}});
					put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>(){{
						put(EGoogleAnalyticsKEY.SCREEN.getName(), ChannelContentActivity.class.getSimpleName());
						put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.CHANNEL_SPEIC_SHOW.getEventId());
						put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
						put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
					}});
				}}
			);
	}

	public void onBackActivity() {
		// A foreground push just finishes, returning to what lies beneath. A background push first
		// opens the main screen, with this channel if subscribed, or the splash screen when the
		// app is not in the foreground. A normal open only finishes.
		if (mIsFrmForegroundPush) {
			finish();
		} else {
			if (mPushFlag && mChannel != null) {
				boolean result = mChannelDao.checkSubscribe(mChannel.getChannelId(), TDNewsApplication.mUser.getId());
				if(AndroidUtil.isAppOnForeground(this)){
					if (result) {
						DispatchManager.goMainActivity(mAct, mChannel);
					} else {
						DispatchManager.goMainActivity(mAct);
					}
				} else{
					DispatchManager.goSplashActivity(mAct);
				}
			}
			finish();
		}
	}
	
	/**
	 * Static, so it holds no reference to the activity instance other than the act it is given. It
	 * reaches the activity's static position and player fields directly.
	 */
	static final class OnScroolListener extends ListScrollListener{
		
		private Activity act;
		private ContentPreRviewAdapter adapter;
		private LinearLayoutManager layoutManager;
		/**
		 * -1 in both fields means no scroll has happened since the last idle.
		 */
		private int mLastPos = -1;
		private int mVisCount = -1;
		
		public OnScroolListener(Activity act, ContentPreRviewAdapter adapter, LinearLayoutManager layoutManager){
			this.act = act;
			this.adapter = adapter;
			this.layoutManager = layoutManager;
		}
		
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				// When scrolling stops, cache loading runs for the visible range, and only with
				// network and a user. Both fields are then reset so a repeated idle without
				// scrolling does nothing.
				if(-1 != mLastPos && -1 != mVisCount){
					if(!act.isFinishing() && NetworkUtil.isNetAvailable(act) && TDNewsApplication.mUser != null){
						ContentPreviewUtil.listStopLoadCache(act, adapter, mLastPos, mVisCount);
					}
					mLastPos = -1;
					mVisCount = -1;
				}
				break;
			}
		}
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if(recyclerView.getChildCount() > 0){
				// The visible range is [first, first+count). For example, first 4 and count 3
				// cover positions 4 to 6, so a playing item at position 7 is not visible.
				int pos = layoutManager.findFirstVisibleItemPosition();
				mLastPos = pos;
				mVisCount = recyclerView.getChildCount();
				// This is the value onFinish compares against to decide whether the list fills the
				// screen.
				mLastItemPos = layoutManager.findLastVisibleItemPosition();
				if(mLastPos <= mCurrItemPos && mCurrItemPos < (mLastPos + mVisCount)){
					mCurrItemIsVis = true;
				} else{
					mCurrItemIsVis = false;
				}
				if(!mCurrItemIsVis && mPlayer != null){
					if(TDNewsCst.DEBUG){
						LogUtils.d("推送频道视频：当前播放视频不可见...");
					}
					// The event is posted on every scroll step while the played row is off screen
					// and a player exists.
					EventBus.getDefault().post(new HomeItemEvent().setAction(43));
				}
			}
		}
	}

	/**
	 * The createdAt of the adapter's first unpinned item, or fallback when every item is pinned.
	 */
	private long firstUnpinnedCreatedAt(long fallback) {
		// The scan runs in list order, so pinned items at the front are skipped.
		for(ContentPreview cpItem : mAdapter.getDatas()){
			if(cpItem.getAttribute() == 0){
				return cpItem.getCreatedAt();
			}
		}
		return fallback;
	}
}
