/*
 * Shows one topic: a collapsing header with image, "# title #", like count and HTML description,
 * above a paged list of content previews. The topic id comes from an ACTION_VIEW URI (last path
 * segment, else the "id" query parameter) or from a serialized ContentPreview "data" extra.
 * initData asks GetTopicPresenter for network data when online, otherwise for locally stored data.
 * Results return through renderData and renderDataFromLocal, and a failed network call falls back
 * to the local source. Network paging is tracked by page and local paging by offset. EventBus
 * events keep collect, like and night-mode state in sync, and app bar offset changes recolor the
 * toolbar.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.table.Topic;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.ActionPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.GetTopicPresenter;
import com.valrilio.kuaibao.android.mvp.view.TopicView;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.base.WBaseListAndShareActivity;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;
import com.wanews.ctv.imageload.listener.ListScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends
		WBaseListAndShareActivity<ContentPreRviewAdapter> implements
		TopicView, AppBarLayout.OnOffsetChangedListener, ItemActionListener {
	private AppBarLayout mAppBarLayout;
	/**
	 * Measured in the runnable posted by initData and read by caclAppBarHgt; both stay 0 until
	 * that runnable has run.
	 */
	private int mAppBarHgt;
	private int mToolBarHgt;
	private GetTopicPresenter mGetTopicPresenter;
	/**
	 * Network page index: reset to 0 on refresh and incremented after each non-empty network page.
	 */
	private int page = 0;
	private String topicId;
	private ImageView headImageView;
	private ChannelLocalDataSource dataSource;
	private ContentPreview mContentPreview;// 主题实体信息
	private List<ContentPreview> dataList;
	private View mLayout;
	private boolean mPushFlag;
	private boolean mIsFrmForegroundPush;
	private Toolbar mToolbar;
	private TextView toolbarTitle;
	private ImageView mShareImg;
	private ActionPresenter mActionPresenter;
	private String channelId;
	/**
	 * Number of items already read from the local source, used as the next local read offset.
	 */
	private int offset = 0;
	private String mShareId;
	private String mShareUrl;
	private TextView topicTitle;
	private TextView topicZanNum;
	private TextView topicDescription;
	private ImageView topicHeadviewBg;
	/**
	 * Title wrapped as "# title #", shown in the toolbar and header and passed to the Facebook
	 * share.
	 */
	private String mOriginalTitle;
	/**
	 * Lets showLoading display the dialog only once for the activity's lifetime.
	 */
	private boolean mIsFirst = true;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {  
		// The theme is chosen before super.onCreate so it is in place before any view is created.
		boolean isNight= TDNewsApplication.mPrefer.isNight();
		 if(isNight){
			 setTheme(R.style.NightTheme);
		 }else{
			 setTheme(R.style.DayTheme);
		 }
	    super.onCreate(savedInstanceState);		       
	 }   
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				String url = uri.getPath();
				// For a path "/topic/123" this gives "123"; a path ending in "/" yields an empty
				// id, so the "id" query parameter is used instead.
				topicId = url.substring(url.lastIndexOf("/") + 1);
				if (StringUtil.isBlank(topicId))
					topicId = uri.getQueryParameter("id");

			}
		} else {
			// For non-VIEW launches topicId is filled later from this preview in initData.
			mContentPreview = (ContentPreview) getIntent().getSerializableExtra(
					"data");

		}
		mPushFlag = getIntent().getBooleanExtra("push_flag",
				Boolean.FALSE);
		mIsFrmForegroundPush = getIntent().getBooleanExtra(
				"is_frm_foreground_push", Boolean.FALSE);
		mGetTopicPresenter = new GetTopicPresenter(this);
		mGetTopicPresenter.setView(this);
		mActionPresenter = new ActionPresenter(this);
		dataSource = Injection
				.provideChannelDataSource(getApplicationContext());
		// The share id prefers the URI topic id, then the preview's id, and is null when neither
		// exists.
		mShareId=StringUtil.isNotBlank(topicId) ? topicId : (mContentPreview != null ? mContentPreview
                .getId() : null);
		// Registers for HomeItemEvent delivery to onEventMainThread; the matching unregister is in
		// onDestroy.
		EventBus.getDefault().register(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
		TDNewsApplication.mPrefer.setItemClickState(true);
		
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_topic);
	}

	@Override
	protected void initSwipeBackData() {
		super.initSwipeBackData();
		this.swipeIsEnable(mPushFlag, mIsFrmForegroundPush);
	}

	@Override
	protected void initViews() {
		
		mLayout = findViewById(R.id.topicLayout);
		mAppBarLayout = (AppBarLayout) findViewById(R.id.id_appBar);
		mToolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
		mToolbar.setBackgroundResource(R.drawable.topic_toolbar_bg);
		toolbarTitle = (TextView) findViewById(R.id.topic_toolbar_title);
		mShareImg = (ImageView) findViewById(R.id.topic_toolbar_share);
		mEmptyV = (TextView) findViewById(R.id.topic_list_empty_text);

		headImageView = (ImageView) findViewById(R.id.topic_image);
		// Header image spans the screen width at a 5:3 ratio, e.g. width 1080 gives height
		// 1080*3/5 = 648.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mScreenW, mScreenW * 3 / 5);
		headImageView.setLayoutParams(params);
		topicHeadviewBg = (ImageView) findViewById(R.id.topice_item_headview_bg);
		topicTitle = (TextView) findViewById(R.id.topic_title);
		topicZanNum = (TextView) findViewById(R.id.topic_zanNum);
		topicDescription = (TextView) findViewById(R.id.topic_description);
		mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
		mXRefreshView.setAutoLoadMore(false);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// The adapter starts with no data; rows arrive through renderData or renderDataFromLocal.
		mAdapter = new ContentPreRviewAdapter(this, null,
				2);
		mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());
		// Called only after the refresh view, recycler view and adapter are assigned, so the base
		// setup sees them set.
		super.initViews();
		initData();
		initListener();
	}
	
	@Override
	protected void setupColorful() {
		super.setupColorful();
		mColorful = new Colorful.Builder(mAct).backgroundDrawable(mLayout,
				R.attr.view_bg).create();
	}
	private void initData() {
		// Posting defers the read until after layout; read earlier, getHeight would return 0.
		mAppBarLayout.post(new Runnable() {
			@Override
			public void run() {
				mAppBarHgt = mAppBarLayout.getHeight();
				mToolBarHgt = mToolbar.getHeight();
			}
		});
		dataList = new ArrayList<ContentPreview>();
		if (mContentPreview != null) {
			topicId = mContentPreview.getId();
			mShareUrl = mContentPreview.getShareUrl();
			channelId = mContentPreview.getChannelId();
		}
		// With no topic id, no request is made and the list stays empty.
		if (StringUtil.isNotBlank(topicId)) {
			if (NetworkUtil.isNetAvailable(this)) {
				mGetTopicPresenter.getTopicContent(true, channelId, topicId,
						page, mSize);
			} else {
				mGetTopicPresenter.getTopicFromLocal(true, offset, mSize,
						topicId);
			}
		}
	}

	private void initListener() {
		mAppBarLayout.addOnOffsetChangedListener(this);// 监听toolbar伸缩状态
		mXRefreshView.setOnRecyclerViewScrollListener(new ListScrollListener());
		mShareImg.setOnClickListener(this);
		findViewById(R.id.common_back_arrow).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_arrow:
			ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag,
					mIsFrmForegroundPush);
			break;
		case R.id.topic_toolbar_share:
			new SharePopupWindow(mAct,2, mShareId,
					mShareContent, mContentPreview,this).showOnAnchor(v);
			break;
		}
		// The base handler runs after the cases above for every click.
		super.onClick(v);
	}

	@Override
	public void renderData(boolean isFirstReq, Topic data, boolean success) {
		boolean notMore = false;
		if (success) {
			if (data != null) {
				if (StringUtil.isNotBlank(data.getTopicId())) {
					topicId = data.getTopicId();
				}
				if (StringUtil.isNotBlank(data.getTitle())) {
					// For the title "Travel" this yields "# Travel #".
					mOriginalTitle = "# " + data.getTitle() + " #";
					toolbarTitle.setText(mOriginalTitle);
					topicTitle.setText(mOriginalTitle);
				}
				topicZanNum.setText(data.getLikeNum() + "讚");
				ImageLoader.getInstance().displayImage(
						data.getImageVo().getImageUrl(), headImageView,
						ImageLoadUtil.mImageOptions);
				topicHeadviewBg.setImageResource(R.drawable.topic_item_headview_bg);

				if (StringUtil.isNotBlank(data.getDesc())) {
					topicDescription.setText(Html.fromHtml(data.getDesc()));
				}
				if (ListUtil.isNotEmpty(data.getSimpleObjectVoList())) {
					dataList = data.getSimpleObjectVoList();
					ContentPreviewUtil.syncNewData(this, dataList,itemWidth,maxItemHeight);
					if (isFirstReq) {
						mAdapter.replaceAll(dataList);
					} else {
						mAdapter.add(dataList);
					}
					page++;
				} else {
					if (!isFirstReq) {
						notMore = true;
						ToastUtil
								.toast(this, R.string.common_topic_nodata_toast);
					}
				}
				if (StringUtil.isNotBlank(data.getShareUrl())) {
					mShareUrl = data.getShareUrl();
				}
			}
		} else {
			if (!isFirstReq) {
				// A failed load-more resumes local reading after the rows already shown; a failed
				// first request keeps offset as it is.
				offset = mAdapter.getAdapterItemCount();
			}
			mGetTopicPresenter.getTopicFromLocal(isFirstReq, offset, mSize,
					topicId);
		}
		if (isFirstReq) {
			mXRefreshView.stopRefresh();
		} else {
			mXRefreshView.stopLoadMore(true, notMore, true);
		}
		// Auto load-more is enabled only once at least one full page is shown, e.g. with mSize 20,
		// 12 items turns it off and 20 turns it on.
		if (mAdapter.getItemCount() >= mSize) {
			mXRefreshView.setAutoLoadMore(true);
		} else {
			mXRefreshView.setAutoLoadMore(false);
		}
		
	}
	@Override
	public void onStop() {
		super.onStop();
		// Hides the load-more footer 120 ms after the activity stops.
		mXRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mXRefreshView.hideFootView();
			}
		}, 120);
		
	}
	@Override
	public void renderDataFromLocal(boolean isFirstReq, Topic data) {
		boolean notMore = false;
		if (data != null) {
			if (StringUtil.isNotBlank(data.getTitle())) {
				mOriginalTitle = "# " + data.getTitle() + " #";
				toolbarTitle.setText(mOriginalTitle);
				topicTitle.setText(mOriginalTitle);
				if (mContentPreview != null) {
					topicZanNum.setText(mContentPreview.getLikeCount() + "讚");
				}
			}

			ImageLoader.getInstance().displayImage(
					data.getImageVo().getImageUrl(), headImageView,
					ImageLoadUtil.mImageOptions);
			topicHeadviewBg.setImageResource(R.drawable.topic_item_headview_bg);

			if (StringUtil.isNotBlank(data.getDesc())) {
				topicDescription.setText(Html.fromHtml(data.getDesc()));
			}
			if (ListUtil.isNotEmpty(data.getSimpleObjectVoList())) {
				dataList = data.getSimpleObjectVoList();
				ContentPreviewUtil.syncNewData(this, dataList,itemWidth,maxItemHeight);
				mAdapter.add(dataList);
				// E.g. offset 0 plus a 20-item list gives offset 20, the start of the next local
				// read.
				offset += data.getSimpleObjectVoList().size();
			} else {
				if (!isFirstReq) {
					notMore = true;
					ToastUtil.toast(this, R.string.common_topic_nodata_toast);
				}
			
			}
			if (StringUtil.isNotBlank(data.getShareUrl())) {
				mShareUrl = data.getShareUrl();
			}
		} else {
			if (mAdapter.getAdapterItemCount() == 0) {
				mEmptyV.setVisibility(View.VISIBLE);
			}
		}
		if (isFirstReq) {
			mXRefreshView.stopRefresh();
		} else {
			mXRefreshView.stopLoadMore(true, notMore, true);
		}
		if (mAdapter.getItemCount() >= mSize) {
			mXRefreshView.setAutoLoadMore(true);
		} else {
			mXRefreshView.setAutoLoadMore(false);
		}
		
	}

	@Override
	public void shareToFackbook(ContentPreview cp, String shareUrl) {
		// Shares only after both a share URL and a title have been set; otherwise the call does
		// nothing.
		if (StringUtil.isNotBlank(mShareUrl) && StringUtil.isNotBlank(mOriginalTitle)) {
			mShareContentId = mShareId;
			onFacebookShare(mOriginalTitle, shareUrl,
					mShareContent,mShareContentId);
		}
	}

	@Override
	public void fav(ContentPreview cp) {
		mActionPresenter.onCollect(cp, true,true, mClaName);
		// Flips the local collect flag right after notifying the presenter, e.g. 1 becomes 0 and 0
		// becomes 1.
		cp.setHasCollect(cp.getHasCollect() == 1 ? 0 : 1);
		
	}

	@Override
	public void delItem(ContentPreview cp) {

	}

	@Override
	public void setOnItemClick(BaseRecyclerAdapter adapter, View v) {
		super.setOnItemClick(adapter, v);
		// mPostion is read only after the base handler has run.
		final ContentPreview cp = mAdapter.getItem(mPostion);
		if(cp!=null){
		final String objectId = cp.getId();			
			if (!TextUtils.isEmpty(objectId)) {			
				// The channel id is overwritten with "Topic" before the item is opened.
				cp.setChannelId("Topic");
				// Read status is recorded only when the item opened and a user is signed in. When
				// the database update reports success, the row is marked read and redrawn 500 ms
				// later.
				if(ContentPreviewUtil.onClickItemView(mAct, cp)){
				boolean result = false;
				if (TDNewsApplication.mUser != null) {
					result = dataSource.updateReadStatus(
							TDNewsApplication.mUser.getId(), objectId);
				}
				if (result)
					mRecyclerView.postDelayed(new Runnable() {
						@Override
						public void run() {
							cp.setReadStatus(1);
							mAdapter.notifyItemChanged(mPostion);
						}
					}, 500);
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Back is routed through closeCurrActByPush with the push flags instead of calling super.
		ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag,
				mIsFrmForegroundPush);
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (mGetTopicPresenter != null) {
			mGetTopicPresenter.destroy();
		}
		super.onDestroy();
	}
	@Override
	public void showLoading() {
		// After the first show, mIsFirst blocks further shows, while hideLoading can still dismiss
		// the dialog.
		if (mLoading != null && !isFinishing() && mIsFirst) {
			mLoading.show();
			mIsFirst = false;
		}
	}

	@Override
	public void hideLoading() {
		if (mLoading != null && !isFinishing()) {
			mLoading.dismiss();
		}
	}
	
	/**
	 * Action 1 syncs collect state and action 2 syncs like state and count, each matched by id,
	 * and only the first matching row is updated. Action 52 carries a Boolean night flag that
	 * switches the background and colors.
	 */
	public void onEventMainThread(HomeItemEvent event) {
		if (event != null) {
			switch (event.getActionType()) {
			case 1:
				ObjectContent collCon = (ObjectContent) event.getObject();
				if (collCon != null) {
					List<ContentPreview> contentPreviews = mAdapter
							.getDatas();
					if (ListUtil.isNotEmpty(contentPreviews)) {
						for (int i = 0, size = contentPreviews.size(); i < size; i++) {
							ContentPreview currCont = contentPreviews.get(i);
							if (collCon.getId().equals(currCont.getId())) {
								currCont.setHasCollect(collCon.getHasCollect());
								mAdapter.notifyItemChanged(i);
								break;

							}

						}
					}

				}
				break;
			case 2:
				ObjectContent likeCon = (ObjectContent) event.getObject();
				if (likeCon != null) {
					List<ContentPreview> contentPreviews = mAdapter
							.getDatas();
					if (ListUtil.isNotEmpty(contentPreviews)) {
						for (int i = 0, size = contentPreviews.size(); i < size; i++) {
							ContentPreview currCont = contentPreviews.get(i);
							if (likeCon.getId().equals(currCont.getId())) {
								currCont.setHasLike(likeCon.getHasLike());
								currCont.setLikeCount(likeCon.getLikeNum());
								// Keeps the display string in step with the numeric like count
								// just set.
								currCont.likeCountStr = String.valueOf(currCont
										.getLikeCount());
								mAdapter.notifyItemChanged(i);
								break;

							}
						}

					}

				}
				break;
			
			case 52:
				if (event.getObject() != null&&mAdapter!=null) {
					boolean isNight = (boolean) event.getObject();
					mLayout.setBackgroundResource(isNight ? R.color.night_view_bg
							: R.color.day_view_bg);
					ColorFulUtil.changeTheme(mColorful, isNight);
					// Every row is redrawn so the adapter picks up the new theme.
					mAdapter.notifyDataByCount();
				}
				break;
			}	
		}	
	}

	@Override
	public void onRefresh() {
		if (NetworkUtil.isNetAvailable(this)) {
			page = 0;
			mGetTopicPresenter.getTopicContent(true, channelId, topicId, page,
					mSize);
		} else {
			mXRefreshView.stopRefresh();
			
		}
		
	}

	@Override
	public void onLoadMore(boolean isSlience) {
		if (NetworkUtil.isNetAvailable(this) && mAdapter != null) {
			// While online, nothing is requested when the list is empty.
			if (mAdapter.getItemCount() > 0) {
				// The next page comes from the item count, e.g. 45 items with mSize 20 gives 45/20
				// + 1 = 3. A larger existing page is kept, so the page never moves backwards.
				int tmpPage = mAdapter.getItemCount() / mSize;
				tmpPage += 1;
				if (page > tmpPage) {
					tmpPage = page;
				}
				page = tmpPage;
				mGetTopicPresenter.getTopicContent(false, channelId, topicId,
						page, mSize);
			}
		} else {
			// Offline, local reading continues from the number of rows already shown.
			offset = mAdapter.getAdapterItemCount();
			mGetTopicPresenter.getTopicFromLocal(false, offset, mSize, topicId);
		}
		
	}
	@Override
	public void caclAppBarHgt(int endY){
		// The bar counts as gone whenever it is shifted up. That is cleared when endY is negative
		// and the bar has moved up by exactly its height minus the toolbar height, or when endY is
		// positive and the bar sits at 0.
		boolean isGone = mAppBarLayout.getY()<0;		
			if(endY<0&&Math.abs(mAppBarLayout.getY())==mAppBarHgt-mToolBarHgt){
				isGone=false;				
		    }else if(endY>0&&mAppBarLayout.getY()==0){
		    	isGone=false;
			}					
		mXRefreshView.toolBarIsGone(isGone);	
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout,
			int verticalOffset) {
		// There are three states: offset 0 uses a white title and icon on the header background.
		// Full collapse uses a black title with a night-dependent icon and background. Anything in
		// between uses a grey title.
		if (verticalOffset == 0) {//完全展开了
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toolbarTitle.setTextColor(ContextCompat.getColor(
							mAct, com.wanews.ctv.imageload.R.color.common_white));					
					mShareImg.setImageResource(R.drawable.topic_white_point);
					mToolbar.setBackgroundResource(R.drawable.topic_toolbar_bg);		
				}
			});			
	
		} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//完全隐藏掉了
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toolbarTitle.setTextColor(ContextCompat.getColor(
							mAct, com.wanews.ctv.imageload.R.color.color_000000));
					boolean isNight=TDNewsApplication.mPrefer.isNight();
					mShareImg.setImageResource(isNight?R.drawable.topic_white_point:R.drawable.icon_detail_more);
					mToolbar.setBackgroundResource(isNight?R.color.night_view_bg:R.color.day_view_bg);
					
				}
			});			
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toolbarTitle.setTextColor(ContextCompat.getColor(
							mAct, com.wanews.ctv.imageload.R.color.color_bdbdbd));
					mShareImg.setImageResource(R.drawable.topic_white_point);
					mToolbar.setBackgroundResource(R.drawable.topic_toolbar_bg);
				}
			});	
		}
	}	
}
