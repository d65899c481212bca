/*
 * Shows one video item: a YouTube player, its title, a recommendation header and the latest
 * comments. When mOc is already set, initDetailContent runs at once; otherwise DetailPresenter
 * loads the detail by the "video_id" extra and renderOldDataComple continues from there.
 * initDetailContent asks for dynamic data, and renderDynamicData fills in the counts and the
 * recommendation list, then asks CommentPresenter for comments, which renderData appends. Pages
 * opened with "is_frmtj" true listen for HomeItemEvent action 16 on EventBus and close when the
 * event carries their own content id.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.CommentPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.DetailPresenter;
import com.valrilio.kuaibao.android.mvp.view.ChannelListView;
import com.valrilio.kuaibao.android.mvp.view.DetailPreView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.youtube.YouTubeShareActivity;
import com.valrilio.kuaibao.android.ui.adapter.CommentAdapter;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.view.VideoRecommendView;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullListViewAdapter;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullViewHolder;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 视频Native详情
 */
public class VideoNativeDetailActivity extends YouTubeShareActivity implements View.OnClickListener,
		DetailPreView<ObjectContent>, ChannelListView<Comment>, ItemActionListener {
	/**
	 * True when the intent extra "is_frmtj" was set; only then does a matching action-16 event
	 * finish this page.
	 */
	private boolean mIsFrmTj;
	private TextView mTitleTv;
	private RecyclerView mRecyclerView;
	private CommentAdapter mAdapter;
	private DetailPresenter mPresenter;
	private CommentPresenter mCmtPresenter;
	private VideoRecommendView mRecommendView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_native_detail);
		mIsFrmTj = getIntent().getBooleanExtra("is_frmtj", false);
		// Registered before any loading starts so an action-16 event can reach this page at any
		// time; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		mPresenter = new DetailPresenter(this);
		mPresenter.setView(this);
		mCmtPresenter = new CommentPresenter(this);
		mCmtPresenter.setView(this);

		playerView = (YouTubePlayerView) findViewById(R.id.id_playerView);
		mTitleTv = (TextView) findViewById(R.id.id_videoTitle);
		findViewById(R.id.id_topMoreIv).setOnClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Starts with no comments; renderData later appends pages to it.
		mAdapter = new CommentAdapter(this, null, new boolean[] { true });
		mRecyclerView.setAdapter(mAdapter);

		// 只有video_id（内容ID）时，先按ID加载详情
		if (mOc != null) {
			initDetailContent();
		} else {
			mPresenter.getObjectDetail(getIntent().getStringExtra("video_id"), null, false);
		}
	}

	/**
	 * Needs mOc to be set. It creates mRecommendView before requesting dynamic data, because
	 * renderDynamicData writes into that view.
	 */
	private void initDetailContent() {
		mTitleTv.setText(mOc.getTitle());
		// Passes this activity as the listener for the player's initialization result.
		playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
		mRecommendView = new VideoRecommendView(this, mOc);
		mAdapter.setHeaderView(mRecommendView.getView(), mRecyclerView);
		mPresenter.getObjectDetailDynamic(mOc.getId(), mOc.getChannelId(), false);
	}

	@Override
	public void onClick(View v) {
		// Before the detail has loaded, mOc is null and a tap on the more button does nothing.
		if (mOc != null) {
			ContentPreview cp = new ContentPreview();
			cp.setId(mOc.getId());
			cp.setTitle(TDNewsUtil.shareCommentList(mOc.getTitle()));
			// The share URL is rebuilt from both the share URL and the source URL of the content.
			cp.setShareUrl(ContentPreviewUtil.rewriteShareUrl(mOc.getShareUrl(), mOc.getSrcUrl()));
			cp.setCooperateStatus(mOc.getCooperateStatus());
			new SharePopupWindow(mAct, 6, cp.getId(), mShareContent, cp, this).showOnAnchor(v);
		}
	}

	@Override
	public void shareToFackbook(ContentPreview cp, String url) {
		// A blank URL skips the Facebook share; the title and id come from mOc, not from cp.
		if (StringUtil.isNotBlank(url)) {
			onFacebookShare(mOc.getTitle(), url, mShareContent, mOc.getId());
		}
	}

	@Override
	public void fav(ContentPreview cp) {
	}

	@Override
	public void delItem(ContentPreview cp) {
	}

	@Override
	public void renderOldDataComple(ObjectContent data) {
		// Stores the loaded detail and the player video id, then runs the same setup as when the
		// detail was passed in directly.
		mOc = data;
		if (data.getVideoVoInfo() != null) {
			mVideoId = data.getVideoVoInfo().getVid();
		}
		initDetailContent();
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

	@Override
	public void renderDynamicData(final ObjectContent oc) {
		if (oc != null) {
			// Only the comment and play counts are copied onto mOc, so the rest of the loaded
			// detail stays as it was.
			mOc.setCommentNum(oc.getCommentNum());
			mOc.setPlayNum(oc.getPlayNum());
			mRecommendView.updateData(mOc);
			if (ListUtil.isNotEmpty(oc.getRecommend())) {// 推荐列表
				mRecommendView.setRelativeBorderVis(View.VISIBLE);
				mRecommendView.setRelativeTipVis(View.VISIBLE);
				mRecommendView.getNestFullLv().setAdapter(new NestFullListViewAdapter<Recommend>(R.layout.layout_object_related,
						oc.getRecommend()) {

					@Override
					public void onBind(int pos, final Recommend recommend, NestFullViewHolder holder) {
						// Uncooperative sources open in the in-app web page and report a read.
						// Cooperative ones go by type: 31 opens the video detail, 9 opens the
						// default browser when srcUrl is non-blank, and any other type opens the
						// cooperative detail. Only the cooperative branch posts action 16 with
						// this page's content id.
						holder.getConvertView().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (recommend.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {
									DispatchManager.goWebActivity(mAct, recommend.getSrcUrl(), recommend.getObjectId());
									TDNewsApplication.mNewHttpFuture.readnumDetail(recommend.getId(),
											recommend.getCooperateStatus());
								} else {// 是合作账号
									if (recommend.getType() == 31) {// 是视频
										DispatchManager.goVideoDetailActivity(mAct,
												ContentPreviewUtil.cloneCpByRecommend(recommend), true);
									} else if (recommend.getType() == 9) {
										if (StringUtil.isNotBlank(recommend.getSrcUrl())) {
											DispatchManager.goDefaultBrowser(mAct, recommend.getSrcUrl());
										}
									} else {
										DispatchManager.goCooperativeDetailUi(mAct,
												ContentPreviewUtil.cloneCpByRecommend(recommend), true, true);
									}
									// 关闭推荐页面需要
									EventBus.getDefault().post(new HomeItemEvent().setAction(16).setObject(oc.getId()));
								}
							}
						});

						View coverLayout = holder.getView(R.id.id_coverImgLayout);
						View hasImgLayout = holder.getView(R.id.id_hasImgV);
						// Both layouts are hidden first because holders are reused; exactly one is
						// shown again below, depending on whether the item has images.
						hasImgLayout.setVisibility(View.GONE);
						View notImgLayout = holder.getView(R.id.id_notImgV);
						notImgLayout.setVisibility(View.GONE);

						holder.setText(R.id.id_title, recommend.getTitle());

						TextView timeTv = (TextView) holder.getView(R.id.id_timeTxt);
						timeTv.setVisibility(View.GONE);
						// The duration is shown only for positive times; for example 125 seconds
						// goes through secToTime as the int 125.
						if ((recommend.getVideoVoInfo() != null) && (recommend.getVideoVoInfo().getTime() > 0)) {
							timeTv.setVisibility(View.VISIBLE);
							timeTv.setText(ContentPreviewUtil.secToTime((int) recommend.getVideoVoInfo().getTime()));
						}

						View line = holder.getView(R.id.id_related_line);
						// Hides the divider under the last row: with 3 recommendations, only
						// position 2 has no line.
						line.setVisibility(pos == oc.getRecommend().size() - 1 ? View.GONE : View.VISIBLE);

						String date = TDNewsUtil.getXQFormatDate(getApplicationContext(), recommend.getCreatedAt(),
								"yyyy/MM/dd HH:mm");
						if (ListUtil.isNotEmpty(recommend.getImages())) {
							coverLayout.setVisibility(View.VISIBLE);
							hasImgLayout.setVisibility(View.VISIBLE);
							// Only the first image is loaded; the display options follow the
							// night-mode preference.
							String url = TDNewsUtil.checkImageBean(recommend.getImages().get(0), 200);
							ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.id_itemImg),
									TDNewsApplication.mPrefer.isNight() ? ImageLoadUtil.mListNightOptions
											: ImageLoadUtil.mListDayOptions);
							holder.setText(R.id.id_web, recommend.getWebName());
							holder.setText(R.id.id_date, date);
						} else {
							coverLayout.setVisibility(View.GONE);
							notImgLayout.setVisibility(View.VISIBLE);
							holder.setText(R.id.id_webTxt, recommend.getWebName());
							holder.setText(R.id.id_dateTxt, date);
						}
					}
				});
			}

			// 有评论时查询最新评论，否则显示沙发
			if (oc.getCommentNum() > 0) {
				mRecommendView.setShafaVis(View.GONE);
				// Comments are requested only when the dynamic count is positive; the result
				// arrives in renderData.
				mCmtPresenter.getLatestComments(mOc.getChannelId(), false, mOc.getId(), 0);
			} else {
				mRecommendView.setShafaVis(View.VISIBLE);
			}
		}
	}

	@Override
	public void renderDynamicDataFinish(int state) {
	}

	@Override
	public void renderData(List<Comment> data) {
		// An empty or null page adds nothing; otherwise the comments go to the end of the adapter.
		if (ListUtil.isNotEmpty(data)) {
			mAdapter.addDataEnd(data);
		}
	}

	@Override
	public void renderDataFromLocal(List<Comment> data) {
	}

	@Override
	public void renderFinish() {
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	public void onEventMainThread(HomeItemEvent event) {
		// 从推荐打开的页面，在打开下一条推荐后关闭
		if ((event != null) && (event.getActionType() == 16) && mIsFrmTj && (mOc != null)
				&& mOc.getId().equals(event.getObject())) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		mPresenter.destroy();
		mCmtPresenter.destroy();
		// mRecommendView exists only once initDetailContent has run, which never happens if the
		// detail load does not complete.
		if (mRecommendView != null) {
			mRecommendView.onDestory();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
