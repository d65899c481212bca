/*
 * Shows one video item: the page loads an HTML player into a bridge-enabled WebView, and below it
 * a list whose header holds related items and whose rows are comments. The item arrives as a
 * ContentPreview in the intent and is copied into mOc, which every later step reads and which
 * server results and EventBus events keep updating. initLayout fills mOc first; initViews creates
 * the presenters and finds the views; setupColorful then sizes the player, configures the bridge,
 * requests the dynamic detail and loads the player template, so it needs the views from initViews.
 * Player state reported back from JavaScript decides whether onPause pauses the player or tears it
 * down, and onResume then either resumes playback or shows a replay icon.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.WaNewsCst;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.data.bean.VideoVoInfo;
import com.valrilio.kuaibao.android.data.bean.resp.SendCommentResp;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.jsbridge.BridgeHandler;
import com.valrilio.kuaibao.android.jsbridge.BridgeUtil;
import com.valrilio.kuaibao.android.jsbridge.BridgeWebView;
import com.valrilio.kuaibao.android.jsbridge.CallBackFunction;
import com.valrilio.kuaibao.android.jsbridge.DefaultHandler;
import com.valrilio.kuaibao.android.mvp.presenter.ActionPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.CommentPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.DetailPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.Web404Presenter;
import com.valrilio.kuaibao.android.mvp.view.ChannelListView;
import com.valrilio.kuaibao.android.mvp.view.ConPreView;
import com.valrilio.kuaibao.android.mvp.view.DetailPreView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.CommentAdapter;
import com.valrilio.kuaibao.android.ui.base.WBaseShareSwipeBackActivity;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.dialog.VideoCmtDialog;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.view.CommentBarView;
import com.valrilio.kuaibao.android.ui.view.VideoRecommendView;
import com.valrilio.kuaibao.android.ui.view.WanewsAnimView;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.daynight.ViewGroupSetter;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullListView;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullListViewAdapter;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullViewHolder;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.AsyncUtil;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 视频H5详情
 */
public class VideoH5DetailActivity extends WBaseShareSwipeBackActivity implements View.OnClickListener,
		BaseRecyclerAdapter.OnItemClickListener, XRefreshView.XRefreshViewListener, DetailPreView<ObjectContent>,
		ChannelListView<Comment>, ItemActionListener, CommentBarView.CommentBarListener, ConPreView<ObjectContent> {
	/**
	 * Passed as the caller tag to the like, collect and comment calls on ActionPresenter.
	 */
	private static final String TAG = "VideoH5DetailActivity";
	/**
	 * Read from the "is_frmtj" extra; only when it is true does a close event (action 16) carrying
	 * this item's id finish the page.
	 */
	private boolean mIsFrmTj;
	private XRefreshView mXRefreshView;
	private RecyclerView mRecyclerView;
	private CommentAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutM;
	/**
	 * Adapter position and top offset of the first visible row, recorded each time the scroll
	 * state changes; scrollToComment reads them.
	 */
	private int mLastPosition = 0;
	private int mLastOffset = 0;
	/**
	 * Set by moveToPosition when the target row lay below the visible range, so the next
	 * onScrolled call can align that row to the top.
	 */
	private boolean move;
	/**
	 * Toggles scrollToComment between jumping down to the comments and jumping back to where the
	 * list was.
	 */
	private boolean mScrollComment = true;
	/**
	 * Offset of row 0 saved when jumping to the comments, so the return jump lands at the same
	 * scroll spot.
	 */
	private int mLastCurrentOffset = 0;
	private DetailPresenter mPresenter;

	private View mVideoFullScreenBack;// 视频全屏时地背景
	private ObjectContent mOc;
	private ImageView mCoverImg, mPlayIcon;
	private ProgressBar mVideoLoading;
	private BridgeWebView mWebView;
	private View mVideoLayout;
	private View mTitleLayout;
	/**
	 * True until the first "playing" state is reported, so each page uploads at most one play
	 * count; onDestroy clears it.
	 */
	private boolean mPlayIsNeedAlyts = true;
	private String mCoverImgUrl;
	private CommentBarView mCommentBarView;
	private ActionPresenter mActionPresenter;
	private CommentPresenter mCmtPresenter;
	private WanewsAnimView mAnimView;
	private boolean mCmtIsShareFbook;// 是否分享到fb
	private String mVideoId;
	private String mShareComment;
	private WebChromeClient mWebChromeClient;
	private VideoRecommendView mRecommendView;

	/************************************** 404逻辑处理 ****************************************/
	private Web404Presenter webPresenter;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_video_h5_detail);
		if (getIntent().getSerializableExtra("data") != null) {
			// The extra is assumed to be a ContentPreview; any other Serializable type fails this
			// cast.
			ContentPreview cp = (ContentPreview) getIntent().getSerializableExtra("data");
			cpToOc(cp);
		}
		if (getIntent().getStringExtra("video_id") != null) {
			mVideoId = getIntent().getStringExtra("video_id");
		}
		// Defaults to false when the extra is absent, so a page opened without it ignores close
		// events.
		mIsFrmTj = getIntent().getBooleanExtra("is_frmtj", false);
	}

	@Override
	public void onStart() {
		// Starts the page-view analytics event for this item id; onStop sends the matching end
		// event with the same id.
		super.onStart();
		if (mOc != null) {

			Map<String, String> map = new HashMap<>();
			map.put("objId", mOc.getId());
			EventUtil.setEventParameter(mAct, EAnalyticsEvent.VIDEO_H5_DETAIL_START_SHOW.getEventId(), map);
			if (TDNewsCst.DEBUG) {
				LogUtils.d("视频h5详情：页面开始统计...");
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mOc != null) {

			Map<String, String> map = new HashMap<>();
			map.put("objId", mOc.getId());
			EventUtil.setEventParameter(mAct, EAnalyticsEvent.VIDEO_H5_DETAIL_END_SHOW.getEventId(), map);
			if (TDNewsCst.DEBUG) {
				LogUtils.d("视频h5详情：页面结束统计...");
			}
		}
	}

	@Override
	protected void initViews() {
		// Registered here and unregistered in onDestroy, so onEventMainThread receives events for
		// the whole life of the page.
		EventBus.getDefault().register(this);
		// Each presenter gets this activity as its view, so results come back through
		// renderDynamicData, renderData, commentSucc and the loading callbacks.
		mPresenter = new DetailPresenter(this);
		mPresenter.setView(this);
		mCmtPresenter = new CommentPresenter(this);
		mCmtPresenter.setView(this);
		mActionPresenter = new ActionPresenter(this);
		mActionPresenter.setView(this);
		webPresenter = new Web404Presenter(this);
		mShareComment = getString(R.string.share_comment);

		mTitleLayout = findViewById(R.id.id_titleLayout);
		mVideoLayout = findViewById(R.id.id_videoLayout);
		mWebView = (BridgeWebView) findViewById(R.id.bridge_web_view);
		mVideoFullScreenBack = findViewById(R.id.detail_video_back);
		mCoverImg = (ImageView) findViewById(R.id.id_coverImg);
		// Starting state: cover and spinner shown, replay icon hidden until onResume finds the
		// player was released.
		mCoverImg.setVisibility(View.VISIBLE);
		mVideoLoading = (ProgressBar) findViewById(R.id.id_videoLoading);
		mVideoLoading.setVisibility(View.VISIBLE);
		mPlayIcon = (ImageView) findViewById(R.id.id_playIcon);
		mPlayIcon.setVisibility(View.GONE);
		// After onPause has torn the player down, tapping this icon rebuilds it by loading the
		// template again through initContent.
		mPlayIcon.setOnClickListener(new View.OnClickListener() {// 重新播放
			@Override
			public void onClick(View v) {
				try {
					mVideoLoading.setVisibility(View.VISIBLE);
					mPlayIcon.setVisibility(View.GONE);
					initContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mAnimView = (WanewsAnimView) findViewById(R.id.id_loading);

		findViewById(R.id.id_topBackIv).setOnClickListener(this);
		findViewById(R.id.id_topMoreIv).setOnClickListener(this);

		mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

		// 关闭自动加载更多和下拉刷新
		mXRefreshView.setAutoLoadMore(false);
		mXRefreshView.forbiddenRefresh(true);
		mRecyclerView.setLayoutManager(mLayoutM = new LinearLayoutManager(this));
		// The adapter starts with no comments; the header is added later in initDetailContent, and
		// getStart() returns the position of the first comment after it.
		mAdapter = new CommentAdapter(this, null, new boolean[] { true });
		mRecyclerView.setAdapter(mAdapter);
		// The refresh view's footer serves as the adapter's load-more row.
		mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());
		mAdapter.setOnItemClickListener(this);
		mXRefreshView.setXRefreshViewListener(this);
		mXRefreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// getChildAt(0) is the topmost attached child, so the saved position and top
				// describe where the list rests after each scroll gesture.
				View topView = mLayoutM.getChildAt(0);// 获取可视的第一个view
				mLastOffset = topView.getTop();// 获取与该view的顶部的偏移量
				mLastPosition = mLayoutM.getPosition(topView);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (move) {
					move = false;
					// Converts the first comment's adapter position into a child index. Example:
					// getStart() 1 and first visible 0 give child 1, and scrolling by its top
					// brings it to the top edge.
					int n = mAdapter.getStart() - ((LinearLayoutManager) mLayoutM).findFirstVisibleItemPosition();
					if (0 <= n && n < mRecyclerView.getChildCount()) {
						int top = mRecyclerView.getChildAt(n).getTop();
						mRecyclerView.scrollBy(0, top);
					}
				}
			}
		});

		mCommentBarView = (CommentBarView) findViewById(R.id.bottom_layout);
		mCommentBarView.setCommentBarListener(this);
	}

	@Override
	protected void setupColorful() {
		// Builds the day/night mapping for the title bar, comment bar and comment rows, then runs
		// the content setup that needs both the views and mOc.
		super.setupColorful();
		ViewGroupSetter recyclerViewSetter = new ViewGroupSetter(mRecyclerView, 0);
		recyclerViewSetter.childViewTextColor(R.id.id_nickname, R.attr.font_title_color)
				.childViewTextColor(R.id.id_comment, R.attr.font_desc_color)
				.childViewTextColor(R.id.id_comment_date, R.attr.font_time_color)
				.childViewBgColor(R.id.id_comment_line, R.attr.line_bg);

		mColorful = new Colorful.Builder(mAct).backgroundDrawable(mTitleLayout, R.attr.title_bar_bg)
				.imageViewDrawable(R.id.id_topMoreIv, R.attr.detail_title_bar_right_icon)
				.backgroundDrawable(com.wanews.ctv.imageload.R.id.id_content, R.attr.view_bg)
				.backgroundDrawable(R.id.id_btmCommView, R.attr.view_bg)
				.backgroundDrawable(R.id.id_btmCommLine, R.attr.line_bg).backgroundDrawable(R.id.id_testHgtTv, R.attr.edt_bg)
				.backgroundDrawable(R.id.id_plBtn, R.attr.comment_btn_color)
				.backgroundDrawable(R.id.id_favBtn, R.attr.comment_btn_color)
				.backgroundDrawable(R.id.id_shareBtn, R.attr.comment_btn_color)
				.backgroundDrawable(R.id.id_zanBtn, R.attr.comment_btn_color).setter(recyclerViewSetter)
				.create();

		// initBridge runs before initData so the chrome client and JS handlers exist before the
		// player page loads and reports back.
		caclVideoWH();
		initBridge();
		initDetailContent();

		initData();

	}

	private void initData() {
		// Applies the stored night setting once the theme mapping exists, then shows the cover
		// image and loads the player.
		ColorFulUtil.changeTheme(mColorful, TDNewsApplication.mPrefer.isNight());// 初始化主题
		if (mOc != null) {
			try {
				ImageLoader.getInstance().displayImage(mCoverImgUrl, mCoverImg, ImageLoadUtil.mImageOptions);
				initContent();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while starting the load shows a short error page styled with the
				// bundled article stylesheet.
				mWebView.loadDataWithBaseURL("",
						"<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>",
						"text/html", "UTF-8", null);
			}
		}
	}

	/**
	 * 初始化video web内容
	 */
	private void initContent() throws Exception {
		// The template is read on a background thread, and the continuation loads the result into
		// the WebView on the UI thread, since WebView calls must happen there.
		Task.callInBackground(new Callable<String>() {
			@Override
			public String call() throws Exception {
				// 1) 读取视频模板内容
				InputStream in = getClass().getResourceAsStream("/assets/LocalVideoDetail.vm");
				// A missing template resource makes call() return null, and the continuation then
				// shows the error page.
				if (in != null) {
					InputStreamReader stream = new InputStreamReader(in, "utf-8");
					BufferedReader buffer = new BufferedReader(stream);

					String read;
					StringBuilder sb = new StringBuilder("");
					// readLine drops line endings, so each line gets a newline appended to keep
					// the template's layout.
					while ((read = buffer.readLine()) != null) {
						sb.append(read + "\n");
					}

					// The template's [VIDEO_ID] placeholder is replaced with the HTML-escaped vid
					// of mOc, so the vid cannot inject markup into the page.
					in.close();
					stream.close();
					buffer.close();

					// 2) 填充数据
					return sb.toString().replace("[VIDEO_ID]", TextUtils.htmlEncode(mOc.getVideoVoInfo().getVid()));
				}
				return null;
			}
		}).continueWith(new Continuation<String, Object>() {
			@Override
			public Object then(Task<String> task) throws Exception {
				// continueWith runs whether or not the background call failed; a failed call
				// leaves no result, so the blank check sends it to the error page too.
				String html = task.getResult();
				if (StringUtil.isNotBlank(html)) {
					// The player page is loaded with REQUEST_API as its base URL, while the error
					// page uses an empty base.
					mWebView.loadDataWithBaseURL(WaNewsCst.REQUEST_API, html, "text/html", "UTF-8", null);
				} else {
					mWebView.loadDataWithBaseURL("",
							"<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/article/android.css\"><p>解析出错</p>",
							"text/html", "UTF-8", null);
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	private void caclVideoWH() {
		// Only type 31 items are resized: the layout takes the full screen width and a 16:9
		// height. Example: width 1080 gives 1080 * 9 / 16 = 607 after integer division.
		if (mOc != null && mOc.getType() == 31) {
			int height = mScreenW * 9 / 16;// 宽高比：16:9
			ViewGroup.LayoutParams params = mVideoLayout.getLayoutParams();
			params.width = mScreenW;
			params.height = height;
			mVideoLayout.setLayoutParams(params);
		}
	}

	/**
	 * Handles fullscreen video: the player view is laid over the whole window, and the earlier
	 * system UI flags and orientation are kept in activity fields so the hide step can restore
	 * them.
	 */
	private class VideoWebChromeClient extends WebChromeClient {
		/**
		 * @param view 可以理解为videoview
		 * @param callback 用于current播放的结束
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 如果已有全屏视图，则先隐藏
			if (mCustomView != null) {
				// A second show request while a view is already full screen only hides the current
				// one and returns, so the new view is never attached.
				onHideCustomView();
				return;
			} else {
				if (mVideoFullScreenBack != null) {// 全屏显示黑色背景
					if (TDNewsCst.DEBUG) {
						LogUtils.d("视频h5详情：显示黑色背景视图");
					}
					mVideoFullScreenBack.setVisibility(View.VISIBLE);
				}
			}

			mCustomView = view;
			// Saved before anything changes, so onHideCustomView can put the window back exactly
			// as it was.
			mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
			mOriginalOrientation = getRequestedOrientation();

			if (TDNewsCst.DEBUG) {
				LogUtils.d("视频h5详情：原来的屏幕方向是＝>" + mOriginalOrientation);
			}

			mCustomViewCallback = callback;

			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			// -1 is MATCH_PARENT for both sides; the decor view is cast to FrameLayout so the
			// video can cover the whole window.
			decor.addView(mCustomView, new FrameLayout.LayoutParams(-1, -1));
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();

			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			// Detaches the fullscreen view and clears mCustomView, which closeFullScreen and
			// onShowCustomView check.
			decor.removeView(mCustomView);
			mCustomView = null;

			if (mVideoFullScreenBack != null) {
				mVideoFullScreenBack.setVisibility(View.GONE);
			}

			getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
			setRequestedOrientation(mOriginalOrientation);

			if (mCustomViewCallback != null) {
				// Tells the WebView fullscreen has ended; the callback is then cleared so
				// closeFullScreen reports nothing open.
				mCustomViewCallback.onCustomViewHidden();
				mCustomViewCallback = null;
			}
		}

		@Override
		public View getVideoLoadingProgressView() {// 全屏加载视频时的画面
			return super.getVideoLoadingProgressView();
		}
	}

	private ObjectContent cpToOc(ContentPreview cp) {
		if (cp != null) {
			// Uses the cover image's URL when the preview has a cover image, otherwise its imgUrl
			// field.
			mCoverImgUrl = (cp.getCoverImage() != null) ? cp.getCoverImage().getImageUrl() : cp.imgUrl;

			mOc = new ObjectContent();
			mOc.setId(cp.getId());
			mOc.setType(cp.getType());
			mOc.setWebName(cp.getWebName());
			mOc.setChannelId(cp.getChannelId());
			mOc.setSrcUrl(cp.getSrcUrl());
			mOc.setShareUrl(cp.getShareUrl());
			mOc.setLogoUrl(cp.getLogo());
			mOc.setTitle(cp.getTitle());
			mOc.setCooperateStatus(cp.getCooperateStatus());
			mOc.setCommentNum(cp.getCommentNum());
			mOc.setHasCollect(cp.getHasCollect());
			mOc.setHasLike(cp.getHasLike());
			mOc.setLikeNum(cp.getCollectNum());
			mOc.setVideoVoInfo(cp.getVideoVoInfo());
			// Play count is only copied when the preview carries video info.
			if (cp.getVideoVoInfo() != null) {
				mOc.setVideoVoInfo(cp.getVideoVoInfo());
				mOc.setPlayNum(cp.getVideoVoInfo().getPlayNum());
			}
		}

		return mOc;
	}

	private boolean mPushFlag;
	/**
	 * Zero-based comment page passed to getLatestComments; renderData advances it after a full
	 * page.
	 */
	private int mPage;

	/**
	 * 初始化bridge组件
	 */
	private void initBridge() {
		// Configures the WebView and registers the bridge handlers the player template calls;
		// nothing is set up without mOc.
		if (mOc != null) {

			// 01 设置文本不缩放
			mWebView.getSettings().setTextZoom(100);

			// 02 启用JS；
			WebSettings set = mWebView.getSettings();
			set.setJavaScriptEnabled(true);
			// LOAD_NO_CACHE makes the WebView fetch the player's resources from the network each
			// time.
			set.setCacheMode(WebSettings.LOAD_NO_CACHE);
			set.setPluginState(WebSettings.PluginState.ON);
			set.setPluginState(WebSettings.PluginState.ON_DEMAND);
			set.setAllowContentAccess(true);
			set.setAllowFileAccess(true);
			
			mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

			// 03 支持chrome调试
			if (Build.VERSION.SDK_INT >= 19 && TDNewsCst.DEBUG) {
				BridgeWebView.setWebContentsDebuggingEnabled(true);
			}

			// 04 处理全屏视频播放
			mWebChromeClient = new VideoWebChromeClient();
			mWebView.setWebChromeClient(mWebChromeClient);

			// The default handler receives bridge messages that match no registered handler name.
			mWebView.setDefaultHandler(new DefaultHandler());

			/**
			 * 播放回调-->播放器准备好了
			 */
			mWebView.registerHandler("onPlayerReady", new BridgeHandler() {

				@Override
				public void handler(String data, String originUri, CallBackFunction callback) {
					if (TDNewsCst.DEBUG) {
						LogUtils.d("视频h5详情：onPlayerReady,data = " + data);
					}
					// Starts playback as soon as the page reports its player is ready, so the
					// video plays without a tap.
					playVideo();
				}

			});

			/**
			 * 播放回调-->播放器出现异常
			 */
			mWebView.registerHandler("onPlayerErr", new BridgeHandler() {

				@Override
				public void handler(String data, String originUri, CallBackFunction callback) {
					if (TDNewsCst.DEBUG) {
						LogUtils.d("视频h5详情：onPlayerErr，data = " + data);
					}
					// An error resets the playing flag, so the next onPause releases the player
					// instead of pausing it.
					mIsPlay = false;
				}

			});

			/**
			 * 播放回调-->播放器状态发生了改变
			 */
			mWebView.registerHandler("onPlayerStateChange", new BridgeHandler() {

				@Override
				public void handler(String data, String originUri, CallBackFunction callback) {
					// data is a query string; its "data" key holds the player state and its
					// "errorCode" key any error, and each is acted on only when numeric.
					if (!TextUtils.isEmpty(data) && mOc != null) {

						// Any state report hides the replay icon, since the player is active
						// again.
						mPlayIcon.setVisibility(View.GONE);

						Map<String, String> result = BridgeUtil.getParamsFromQueryString(data);
						String stateCode = result.get("data");
						String errorCode = result.get("errorCode");
						if (TDNewsCst.DEBUG) {
							LogUtils.d("视频h5详情：onPlayerStateChange，" + stateCode);
						}

						if (AndroidUtil.isNumeric(stateCode)) {
							switch (Integer.parseInt(stateCode)) {
							// -1 hides the cover and spinner without marking playback.
							case -1:
								mIsPlay = false;
								mCoverImg.setVisibility(View.GONE);
								mVideoLoading.setVisibility(View.GONE);

								break;
							case 0:
								if (TDNewsCst.DEBUG) {
									LogUtils.d("视频h5详情-->播放已结束...");
								}
								break;
							case 1:// 播放中
								// State 1 marks playback, which makes onPause pause rather than
								// release, and uploads one play count per page.
								mIsPlay = true;
								mCoverImg.setVisibility(View.GONE);
								mVideoLoading.setVisibility(View.GONE);
								if (TDNewsCst.DEBUG) {
									LogUtils.d("视频h5详情-->是否需要统计播放次数 = " + mPlayIsNeedAlyts);
								}
								// 播放视频统计、上传
								if (mPlayIsNeedAlyts) {// 如果真的调用了一次播放
									AsyncUtil.userPlayVideo(mAct, mOc.getId());
									mPlayIsNeedAlyts = false;
								}
								break;
							case 2:
								mIsPlay = false;
								break;
							case 3:// 缓冲中
								if (TDNewsCst.DEBUG) {
									LogUtils.d("视频h5详情-->缓冲中...");
								}
								// State 3 shows the spinner again and clears the playing flag.
								mVideoLoading.setVisibility(View.VISIBLE);
								mIsPlay = false;
								break;
							default:
								mIsPlay = false;
								break;
							}

						}

						// 错误码处理
						if (AndroidUtil.isNumeric(errorCode)) {
							// Codes 100, 150 and 101 fade out and hide the cover and spinner,
							// report the id with "1" through webDel and post action 6 with the id;
							// codes 5 and 2 report with "0"; other codes do nothing.
							switch (Integer.parseInt(errorCode)) {
							case 100:
							case 150:
							case 101:

								// The fade starts and the views are hidden at once, so both end up
								// gone.
								AlphaAnimation am = new AlphaAnimation(1.f, 0.1f);
								am.setDuration(320);
								am.setInterpolator(new AccelerateInterpolator());
								mCoverImg.startAnimation(am);
								mVideoLoading.startAnimation(am);
								mCoverImg.setVisibility(View.GONE);
								mVideoLoading.setVisibility(View.GONE);
								if (!TextUtils.isEmpty(mOc.getId())) {
									webPresenter.webDel(mOc.getId(), "1");
									EventBus.getDefault().post(
											new HomeItemEvent().setAction(6)
													.setObject(mOc.getId()));
								}
								break;
							case 5:
							case 2:
								if (!TextUtils.isEmpty(mOc.getId())) {
									webPresenter.webDel(mOc.getId(), "0");
								}
								break;

							case 3:
								break;
							case 1:
								break;
							default:
								break;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Runs a function on the player object defined by the template page; does nothing once
	 * onDestroy has set mWebView to null.
	 */
	public void playVideo() {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:player.playVideo();");
		}
	}

	public void pasueVideo() {
		if (mWebView != null) {
			if (TDNewsCst.DEBUG) {
				LogUtils.d("视频h5详情：暂停播放");
			}
			// Pausing keeps the player alive so onResume can call playVideo again.
			mWebView.loadUrl("javascript:player.pauseVideo();");
		}
	}

	public void stopVideo() {
		if (mWebView != null) {
			if (TDNewsCst.DEBUG) {
				LogUtils.d("视频h5详情：停止播放");
			}
			// Used by onPause and onDestroy before the WebView is cleared.
			mWebView.loadUrl("javascript:player.stopVideo();");
		}
	}

	// *******************************************按钮点击事件********************************************************//
	@Override
	public void onClick(View v) {
		// The back arrow finishes the page; the more icon opens sharing with the title-bar
		// variant.
		switch (v.getId()) {
		case R.id.id_topBackIv:
			finish();
			break;
		case R.id.id_topMoreIv:
			share(v, false);
			break;
		}
	}

	/**
	 * 显示分享平台
	 * 
	 * @param view
	 * @param isYcFc
	 */
	private void share(View view, boolean isYcFc) {
		// isYcFc chooses the share window constructor with the extra true flag; the comment bar
		// passes true and the title bar false.
		if (mOc != null) {

			/**************** 分享处理 ***********************/
			String shareUrl = ContentPreviewUtil.rewriteShareUrl(mOc.getShareUrl(), mOc.getSrcUrl());
			String shareTitle = mOc.getTitle();

			if (StringUtil.isNotBlank(shareUrl) && StringUtil.isNotBlank(shareTitle)) {
				ContentPreview cp = new ContentPreview();
				cp.setId(mOc.getId());
				// The title goes through shareCommentList before it is placed in the shared
				// preview.
				cp.setTitle(TDNewsUtil.shareCommentList(shareTitle));// 分享文章评论列表 其它分享公用
				cp.setShareUrl(shareUrl);
				cp.setCooperateStatus(mOc.getCooperateStatus());

				if (!isYcFc) {
					new SharePopupWindow(mAct, 6, cp.getId(), mShareContent, cp, this).showOnAnchor(view);
				} else {
					new SharePopupWindow(mAct, 6, cp.getId(), mShareContent, cp, this, true)
							.showOnAnchor(view);
				}
			} else {
				// A whitespace-only URL or title fails isNotBlank but passes isEmpty, so it falls
				// through to the generic no-data toast. Example: shareUrl "  " with a normal title
				// reaches the last branch.
				if (TextUtils.isEmpty(shareUrl)) {
					ToastUtil.toast(this, "數據未加載:shareUrl为空...");
				} else if (TextUtils.isEmpty(shareTitle)) {
					ToastUtil.toast(this, "數據未加載:shareTitle为空...");
				} else {
					ToastUtil.toast(this, R.string.common_not_data);
				}
			}
			// Logged on every share attempt, whether or not the window opened.
			EventUtil.setEventParameter(mAct, EAnalyticsEvent.CP_DETAIL_RIGHT_TOP_BTN.getEventId());
		}
	}

	private void initDetailContent() {
		// The recommend view is created once and added as header only if position 0 is not already
		// a header, so a second call adds no duplicate.
		if (mOc != null) {
			if (mRecommendView == null) {
				mRecommendView = new VideoRecommendView(this, mOc);
			}
			if (!mAdapter.isHeader(0)) {
				mAdapter.setHeaderView(mRecommendView.getView(), mRecyclerView);
			}

			// The spinner shows until renderDynamicData or renderDynamicDataFinish hides it.
			showLoading();
			mPresenter.getObjectDetailDynamic(mOc.getId(), mOc.getChannelId(), mPushFlag);
		}
	}

	/**
	 * 查询评论数据
	 * 
	 * @param oc
	 */
	private void queryCommentData(ObjectContent oc) {
		// With a positive comment count, load-more is enabled and page mPage is fetched; otherwise
		// the "sofa" placeholder shows and loading is marked complete.
		if (mRecommendView != null) {
			if ((oc != null) && (oc.getCommentNum() > 0)) {// 有评论
				mXRefreshView.setAutoLoadMore(true);
				mRecommendView.setShafaVis(View.GONE);
				mCmtPresenter.getLatestComments(mOc.getChannelId(), mPushFlag, mOc.getId(), mPage);
			} else {// 沙发
				mRecommendView.setShafaVis(View.VISIBLE);
				mXRefreshView.setLoadComplete(true, false);
			}
		}
	}

	private void updateBtmUi(ObjectContent oc) {
		// Refreshes like count and state, favourite state and comment count on the comment bar
		// from server data.
		if (oc != null) {
			mCommentBarView.changeZanState(oc.getLikeNum(), oc.getHasLike());
			mCommentBarView.changeFavState(oc.getHasCollect());
			mCommentBarView.changeCommentNum(oc.getCommentNum());
		}
	}

	// &&&&&&&&&&&&&&&&&&&&&&&&&ConPreView<ObjectContent>接口实现回调&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&

	@Override
	public void renderOldDataComple(ObjectContent data) {

	}

	@Override
	public void renderOldDataFinish(int resultState) {

	}

	@Override
	public void renderNewDataComple(ObjectContent data) {

	}

	@Override
	public void renderNewDataFinish(int resultState) {

	}

	// ########################################EasyFrame########################################//
	@Override
	public void showLoading() {
		// Skipped while finishing, so a late presenter callback does not touch a closing window.
		if (mAnimView != null && !isFinishing()) {
			mAnimView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoading() {
		if (mAnimView != null && !isFinishing()) {
			// The fade plays as the view is set GONE.
			AlphaAnimation am = new AlphaAnimation(1.f, 0.1f);
			am.setDuration(320);
			am.setInterpolator(new AccelerateInterpolator());
			mAnimView.startAnimation(am);
			mAnimView.setVisibility(View.GONE);
		}
	}

	// &&&&&&&&&&&&&&&&&&&&&&&&&ChannelListView<Comment>接口实现回调&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
	@Override
	public void renderFinish() {
		// Ends the load-more spinner while leaving further loading possible.
		mXRefreshView.stopLoadMore(true, false);
	}

	@Override
	public void renderData(List<Comment> data) {
		// A page of exactly 15 comments means more may exist, so mPage advances; a shorter or
		// empty page marks loading complete. Example: 15 comments move mPage from 0 to 1, while 7
		// end the list.
		if (ListUtil.isNotEmpty(data)) {
			mAdapter.addDataEnd(data);
			if (data.size() == 15) {// 如果达到最大就查下一页
				mXRefreshView.stopLoadMore(true, false);
				mPage++;
			} else {
				mXRefreshView.setLoadComplete(true, false);
			}
		} else {
			mXRefreshView.setLoadComplete(true, false);
		}
	}

	@Override
	public void renderDataFromLocal(List<Comment> data) {
	}

	@Override
	public void renderDynamicData(ObjectContent oc) {
		// Merges server fields into mOc, updates the comment bar, binds the related list, loads
		// comments, then posts action 46 with the new play count.
		hideLoading();
		if (oc != null) {

			mOc.setLikeNum(oc.getLikeNum());
			mOc.setHasLike(oc.getHasLike());
			mOc.setCommentNum(oc.getCommentNum());
			mOc.setHasCollect(oc.getHasCollect());
			mOc.setStatus(oc.getStatus());
			mOc.setDetailUrl(oc.getDetailUrl());
			mOc.setPlayNum(oc.getPlayNum());

			updateBtmUi(oc);

			// Comments are queried whenever the recommend view exists, even when the related list
			// is empty.
			if (mRecommendView != null) {
				if (ListUtil.isNotEmpty(oc.getRecommend())) {// 推荐列表
					if (TDNewsCst.DEBUG) {
						LogUtils.d("视频h5：推荐列表长度 ＝ " + oc.getRecommend().size());
					}

					// mOc is handed to the recommend view only after its play count is updated.
					mOc.setPlayNum(oc.getPlayNum());
					mRecommendView.updateData(mOc);
					mRecommendView.setRelativeBorderVis(View.VISIBLE);// 显示上下边界
					mRecommendView.setRelativeTipVis(View.VISIBLE);// 显示【相关新闻】提示文字

					NestFullListView content = mRecommendView.getNestFullLv();
					// Binds each related item to a row; rows get their click handling, texts and
					// image here.
					content.setAdapter(new NestFullListViewAdapter<Recommend>(R.layout.layout_object_related, oc
							.getRecommend()) {

						@Override
						public void onBind(int pos, final Recommend recommend, NestFullViewHolder holder) {
							holder.getConvertView().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (TDNewsCst.DEBUG) {
										// In debug builds a tap opens one of two fixed URLs picked
										// from the current time; Math.abs keeps the index at 0 or
										// 1 even when the truncated int is negative, e.g. -3 % 2 =
										// -1 becomes 1.
										String[] adUrls = { "app://www.news.example/channel/item/6",
												"http://www.ads.example" };
										int tValue = (int) System.currentTimeMillis();
										String url = adUrls[Math.abs(tValue % 2)];
										if (StringUtil.isNotBlank(url)) {
											DispatchManager.goDefaultBrowser(mAct, url);
										}
									} else {
										// Non-cooperating items open in the web view and send a
										// read count; cooperating items open by type: 31 as a
										// video detail, 9 in the browser, others in the
										// cooperative detail.
										if (recommend.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {
											DispatchManager.goWebActivity(VideoH5DetailActivity.this,
													recommend.getSrcUrl(), recommend.getObjectId());
											TDNewsApplication.mNewHttpFuture.readnumDetail(recommend.getId(),
													recommend.getCooperateStatus());
										} else {// 是合作账号
											if (recommend.getType() == 31) {// 是视频
												DispatchManager.goVideoDetailActivity(mAct,
														ContentPreviewUtil.cloneCpByRecommend(recommend), true);

											} else if (recommend.getType() == 9) {
												String url = recommend.getSrcUrl();
												if (StringUtil.isNotBlank(url)) {
													DispatchManager.goDefaultBrowser(mAct, url);
												}
											} else {
												DispatchManager.goCooperativeDetailUi(mAct,
														ContentPreviewUtil.cloneCpByRecommend(recommend), true, true);
											}
											// 关闭推荐页面需要
											EventBus.getDefault().post(
													new HomeItemEvent().setAction(16)
															.setObject(oc.getId()));
										}
									}

									// Every tap logs the related item's id, in debug and release
									// alike.
									Map<String, String> map = new HashMap<>();
									map.put("value", recommend.getId());
									EventUtil.setEventParameter(mAct,
											EAnalyticsEvent.OBJECT_DETAIL_RELATIVE_ACTION.getEventId(), map);
								}
							});

							View coverLayout = holder.getView(R.id.id_coverImgLayout);
							ImageView imageView = (ImageView) holder.getView(R.id.id_itemImg);
							View hasImgLayout = holder.getView(R.id.id_hasImgV);
							// Both layouts are hidden first so exactly one of them is shown below.
							hasImgLayout.setVisibility(View.GONE);
							View notImgLayout = holder.getView(R.id.id_notImgV);
							notImgLayout.setVisibility(View.GONE);

							holder.setText(R.id.id_title, recommend.getTitle());

							TextView timeTv = (TextView) holder.getView(R.id.id_timeTxt);
							timeTv.setVisibility(View.GONE);

							View line = holder.getView(R.id.id_related_line);
							line.setVisibility(View.VISIBLE);

							if ((mOc.getType() == 31) && (recommend.getVideoVoInfo() != null)
									&& (recommend.getVideoVoInfo().getTime() > 0)) {
								timeTv.setVisibility(View.VISIBLE);
								// getTime() is in seconds and is formatted as a duration. For
								// example, 125 becomes "02:05".
								timeTv.setText(ContentPreviewUtil.secToTime((int) recommend.getVideoVoInfo().getTime()));
							}

							// The first image decides the layout: with images the cover, site and
							// date go in the image layout; without, the text-only layout gets
							// them.
							if (ListUtil.isNotEmpty(recommend.getImages())) {
								coverLayout.setVisibility(View.VISIBLE);
								hasImgLayout.setVisibility(View.VISIBLE);

								// checkImageBean builds the URL from the first image bean with 200
								// as its second argument.
								String url = TDNewsUtil.checkImageBean(recommend.getImages().get(0), 200);
								ImageLoader.getInstance().displayImage(
										url,
										imageView,
										TDNewsApplication.mPrefer.isNight() ? ImageLoadUtil.mListNightOptions
												: ImageLoadUtil.mListDayOptions);

								holder.setText(R.id.id_web, recommend.getWebName());
								holder.setText(
										R.id.id_date,
										TDNewsUtil.getXQFormatDate(getApplicationContext(), recommend.getCreatedAt(),
												"yyyy/MM/dd HH:mm"));
							} else {
								coverLayout.setVisibility(View.GONE);
								notImgLayout.setVisibility(View.VISIBLE);
								holder.setText(R.id.id_webTxt, recommend.getWebName());
								holder.setText(
										R.id.id_dateTxt,
										TDNewsUtil.getXQFormatDate(getApplicationContext(), recommend.getCreatedAt(),
												"yyyy/MM/dd HH:mm"));
							}

							// The last row drops its divider and re-applies the theme to the
							// recommend view after the final row is bound.
							if (pos == oc.getRecommend().size() - 1) {// 是否是最后一个
								line.setVisibility(View.GONE);
								mRecommendView.updateTheme(TDNewsApplication.mPrefer.isNight());
							}
						}
					});
				}

				queryCommentData(oc);
			}

			// 更新列表页面播放数
			VideoVoInfo info = new VideoVoInfo();
			// Only the play count is sent, wrapped in a new preview with this id, so listening
			// list pages can update that item.
			info.setPlayNum(oc.getPlayNum());
			EventBus.getDefault().post(
					new HomeItemEvent().setAction(46).setObject(new ContentPreview()
							.setId(oc.getId()).setVideoVoInfo(info)));
		}
	}

	@Override
	public void renderDynamicDataFinish(int state) {
		// Called when the detail request ends, so the spinner goes away even when no data came
		// back.
		hideLoading();
	}

	// ############################## XRefreshView / RecyclerView 接口 ##############################
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore(boolean isSlience) {

	}

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {

	}

	@Override
	public void caclAppBarHgt(int y) {
	}

	@Override
	public void setOnItemClick(BaseRecyclerAdapter adapter, View v) {
		// Subtracting the header count turns an adapter position into a comment index; header taps
		// give a negative value and are ignored. Example: getStart() 1 and position 3 open comment
		// 2.
		int vPos = mRecyclerView.getChildAdapterPosition(v);
		int hPos = mAdapter.getStart();
		if ((vPos - hPos) >= 0) {
			int position = (vPos - hPos);
			Comment comment = (Comment) adapter.getItem(position);
			DispatchManager.goSubCommentActivity(mAct, comment, mOc.getTitle());
		}
	}

	@Override
	public void shareToFackbook(ContentPreview cp, String url) {
		// Shares to Facebook with the item's title and id only when a URL is given.
		if (StringUtil.isNotBlank(url)) {
			onFacebookShare(mOc.getTitle(), url, mShareContent, mOc.getId());
		}
	}

	@Override
	public void delItem(ContentPreview cp) {
	}

	@Override
	public void fav(ContentPreview cp) {
	}

	// ################## CommentBarListener实现回调 ##################

	@Override
	public void clkComment() {
		// Opens the comment dialog for this item and logs the action.
		VideoCmtDialog dialog = new VideoCmtDialog(mAct, mOc.getId());
		dialog.show();
		EventUtil.setEventParameter(mAct, EAnalyticsEvent.CP_DETAIL_PUBLISH_COMMENT.getEventId());
	}

	@Override
	public void clkFav() {
		mActionPresenter.onCollect(mOc, false, true, TAG);
	}

	@Override
	public void clkShare(View v) {
		share(v, true);
	}

	@Override
	public void clkZan() {
		// Likes go through ActionPresenter; the result returns as a like event (action 2) in
		// onEventMainThread.
		mActionPresenter.onLike(mOc, true, TAG);
	}

	@Override
	public void clkPl() {
		scrollToComment();
		EventUtil.setEventParameter(mAct, EAnalyticsEvent.CP_DETAIL_COMMENT_BTN.getEventId());
	}

	private void scrollToComment() {
		// The first call jumps to the first comment, saving the top offset if the list was at row
		// 0; the next call scrolls back to row 0 with that offset.
		if (mScrollComment) {
			if (mLastPosition == 0) {
				mLastCurrentOffset = mLastOffset;
			}
			moveToPosition(mAdapter.getStart());
		} else {
			((LinearLayoutManager) mLayoutM).scrollToPositionWithOffset(0, mLastCurrentOffset);
		}
		// Flips the direction, so taps on the comment button alternate between the two jumps.
		mScrollComment = !mScrollComment;
	}

	/*******************************************************************************************************************************************/

	@Override
	public void commentSucc(SendCommentResp resp, String objId) {
		boolean isCommitSucc = false;// 是否评论成功
		// The comment counts only when the response comment belongs to objId; a comment for
		// another item is treated as a failure.
		if ((resp != null) && (resp.getData() != null) && (resp.getData().getObjectId().equals(objId))) {
			Comment cmt = resp.getData();
			// Posts action 10, which onEventMainThread handles by inserting the comment at the top
			// of this list.
			EventBus.getDefault().post(
					new HomeItemEvent().setAction(10).setObjFj(objId).setObject(cmt));
			if (mCommentBarView.getCommentNumView().getVisibility() == View.VISIBLE) {
				// The count is read back from the visible label and raised by one, e.g. "4"
				// becomes 5; a hidden label means no comments yet, so it becomes 1.
				int num = Integer.parseInt(mCommentBarView.getCommentNumView().getText().toString());
				mCommentBarView.changeCommentNum((num + 1));
			} else {
				mCommentBarView.changeCommentNum(1);// 添加一条评论
			}

			isCommitSucc = true;
			// mCmtIsShareFbook comes from the comment submitted through action 9, so only comments
			// marked for Facebook get shared.
			if (StringUtil.isNotBlank(cmt.getShareUrl()) && mCmtIsShareFbook) {// 如果是分享到fb呢？
				sendFacebook(null, cmt.getShareUrl(), String.format(mShareComment, mOc.getTitle(), cmt.getContent()));
			}
		}
		ToastUtil.showToastMid(mAct,
				isCommitSucc ? R.string.object_detail_comment_success_tip : R.string.object_detail_comment_failure_tip);

	}

	@Override
	public void commentFinish() {

	}

	private void moveToPosition(int n) {
		// Three cases: at or above the first visible row, scrollToPosition is enough; inside the
		// visible range, scroll by the child's top; below it, scroll into view and let onScrolled
		// align it. Example: visible 2 to 6 and n 4 scrolls by child 2's top.
		int firstItem = ((LinearLayoutManager) mLayoutM).findFirstVisibleItemPosition();
		int lastItem = ((LinearLayoutManager) mLayoutM).findLastVisibleItemPosition();
		if (n <= firstItem) {
			mRecyclerView.scrollToPosition(n);
		} else if (n <= lastItem) {
			int top = mRecyclerView.getChildAt(n - firstItem).getTop();
			mRecyclerView.scrollBy(0, top);
		} else {
			// scrollToPosition leaves a row below the screen at the bottom edge, so move asks
			// onScrolled to bring it to the top.
			mRecyclerView.scrollToPosition(n);
			move = true;
		}

	}

	/**
	 * EventBus delivers to onEventMainThread on the main thread; the action type picks the update,
	 * and events for other item ids are ignored.
	 */
	public void onEventMainThread(HomeItemEvent event) {
		if (event != null) {
			switch (event.getActionType()) {
			/**************************************** 收藏事件通知 *************************************/
			case 1:
				if (event.getObject() != null) {
					ObjectContent coc = (ObjectContent) event.getObject();
					// Only the favourite state of the matching item is copied into mOc and the
					// bar.
					if ((mCommentBarView != null) && coc.getId().equals(mOc.getId())) {
						mOc.setHasCollect(coc.getHasCollect());
						mCommentBarView.changeFavState(coc.getHasCollect());
					}
				}
				break;
			/********************************** 点赞事件 *********************************************/
			case 2:
				if (event.getObject() != null) {
					ObjectContent loc = (ObjectContent) event.getObject();
					if ((mCommentBarView != null) && loc.getId().equals(mOc.getId())) {
						// A matching like event always marks the item liked and takes the count
						// from the event.
						mOc.setHasLike(1);
						mOc.setLikeNum(loc.getLikeNum());
						mCommentBarView.changeZanState(loc.getLikeNum(), 1);
					}
				}

				break;
			/********************************* 提交评论 *******************************************/
			case 9:
				if (event.getObject() != null) {
					Comment cmt = (Comment) event.getObject();
					if (cmt != null) {
						// The Facebook flag is kept for commentSucc before the comment is sent to
						// the server.
						mCmtIsShareFbook = cmt.isShareToFacebook();
						mActionPresenter.commitCommentApi(cmt.getObjectId(), cmt.getContent(), null, TAG);
					}
				}
				break;
			/******************************* 评论完成，更新页面评论内容 *************************/
			case 10:
				if ((event.getObject() != null) && (event.getObjFj() != null) && (event.getObject() != null)) {
					String objId = (String) event.getObjFj();
					Comment updateCmt = (Comment) event.getObject();
					// The new comment goes to the top of this item's list, the placeholder is
					// hidden, and the list scrolls to the first comment.
					if (objId.equals(mOc.getId())) {
						// 插入数据
						if (mRecommendView != null) {
							mRecommendView.setShafaVis(View.GONE);
						}
						mAdapter.addFirst(updateCmt);
						moveToPosition(mAdapter.getStart());
					}
				}
				break;
			/****************** 关闭页面 *******************/
			case 16:
				if ((event.getObject() != null) && (mOc != null) && !TextUtils.isEmpty(mOc.getId())) {
					String closeObjId = (String) event.getObject();
					// Finishes only when this page was opened with is_frmtj and the event names
					// this page's item.
					if (mIsFrmTj && mOc.getId().equals(closeObjId)) {
						if (TDNewsCst.DEBUG) {
							LogUtils.d("视频h5详情：关闭上一个页面，被关闭的ID＝" + mOc.getId());
						}
						finish();
					}
				}
				break;
			case 53:
				// Task.call with the UI executor runs the re-theme on the main thread, then posts
				// action 52 with the night flag.
				Task.call(new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						boolean isNight = TDNewsApplication.mPrefer.isNight();
						// 推荐list主题色显示
						mRecommendView.updateTheme(isNight);
						ColorFulUtil.changeTheme(mColorful, isNight);
						mTitleLayout
								.setBackgroundResource(isNight ? R.drawable.night_top_actionbar_bg
										: R.drawable.day_top_actionbar_bg);

						EventBus.getDefault().post(
								new HomeItemEvent().setAction(52).setObject(isNight));
						return null;
					}
				}, Task.UI_THREAD_EXECUTOR);
				break;
			}
		}
	}

	/*******************************************************************************************************************************************/

	public boolean closeFullScreen() {
		// Returns true only when a fullscreen view and its callback both exist, so back first
		// leaves fullscreen before closing the page.
		boolean isClose = false;
		if (mCustomView != null && mCustomViewCallback != null) {
			mWebChromeClient.onHideCustomView();
			isClose = true;
		}
		return isClose;
	}

	/**
	 * The fullscreen view and callback from VideoWebChromeClient, plus the window state saved when
	 * fullscreen began.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private int mOriginalSystemUiVisibility;
	private int mOriginalOrientation;
	/**
	 * mIsPlay follows the player state reports; mIsResumePlay is set by onPause when it paused a
	 * playing video.
	 */
	private boolean mIsResumePlay, mIsPlay;
	/**
	 * Set when onPause tore the player down; onResume then shows the replay icon instead of
	 * resuming.
	 */
	private boolean mPlayerIsRelease;// 是否已经回收播放器了

	@Override
	protected void onResume() {
		super.onResume();
		// A released player cannot resume, so the replay icon is offered; tapping it reloads the
		// template.
		if (mPlayerIsRelease) {
			// 如果被回收了，当前页面只显示播放图标，点击后重新初始化播放器
			if (TDNewsCst.DEBUG) {
				LogUtils.d("视频h5详情-->onResume,进入下一页的时候没有开始播放，被回收播放器重新初始化");
			}
			mPlayerIsRelease = false;
			// 播放图标初始化
			mPlayIcon.setVisibility(View.VISIBLE);
		} else {
			if (mIsResumePlay) {
				mIsResumePlay = false;
				playVideo();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A player that is not playing is stopped and its WebView cleared, with the cover shown; a
		// playing one is only paused and marked for resume.
		if (!mIsPlay) {// 未播放，手动释放播放器资源
			mPlayerIsRelease = true;

			{
				stopVideo();// 1) 手动停止当前的播放
				mWebView.stopLoading();
				mWebView.clearHistory();
				mWebView.clearCache(true);
				mWebView.destroyDrawingCache();

				mVideoLoading.setVisibility(View.GONE);
				mCoverImg.setVisibility(View.VISIBLE);
				if (TDNewsCst.DEBUG) {
					LogUtils.d("视频h5详情-->onPause,进入下一页的时候没有开始播放，回收播放器资源");
				}
			}
		} else {
			mIsResumePlay = true;
			pasueVideo();
			if (TDNewsCst.DEBUG) {
				LogUtils.d("视频h5详情-->onPause,进入下一页的时候开始播放，暂停当前播放器");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes fullscreen video; the page closes only when nothing was full screen.
		boolean isClose = closeFullScreen();
		if (!isClose) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (TDNewsCst.DEBUG) {
			LogUtils.d("h5视频详情：onDestroy");
		}

		// The WebView is stopped, cleared and detached from its parent before destroy; setting it
		// to null turns the later play, pause and stop calls into no-ops.
		stopVideo();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		if (mWebView.getParent() instanceof ViewGroup) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
		}
		mWebView.destroy();
		mWebView = null;
		mPlayIsNeedAlyts = false;// 是否需要统计播放次数

		// Each presenter is destroyed, and EventBus unregistered, before the base class finishes
		// destruction.
		if (mActionPresenter != null) {
			mActionPresenter.destroy();
		}
		if (mPresenter != null) {
			mPresenter.destroy();
		}
		if (mCmtPresenter != null) {
			mCmtPresenter.destroy();
		}

		if (webPresenter != null) {
			webPresenter.destroy();
		}

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
