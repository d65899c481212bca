/*
 * Shows one photo gallery (atlas) in a swipeable pager with a top toolbar, a bottom comment bar
 * and a caption panel. onCreate builds a GalleryPresenter and registers for EventBus and a
 * broadcast action. initViews then binds the views and starts loading. The presenter calls back
 * into renderData, dynamicLoadSucc, preLoadComments, galleryLoadErr and commitCommentSucc. Those
 * callbacks fill the pager adapter, refresh the like/favourite/comment counts and may append a
 * recommendation page. HomeItemEvent actions keep the shared ContentPreview and the bars in step
 * with other screens, and onDestroy undoes the registrations.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.ObjectDetailDynamic;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.GalleryPresenter;
import com.valrilio.kuaibao.android.mvp.view.GalleryView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.GalleryAdapter;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.ui.dialog.AppGuideDialog;
import com.valrilio.kuaibao.android.ui.dialog.ObjectCommentDialog;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.listener.OnGalleryFunctionOperateListener;
import com.valrilio.kuaibao.android.ui.listener.OnShareListener;
import com.valrilio.kuaibao.android.ui.view.CmtBarStaticView;
import com.valrilio.kuaibao.android.ui.view.PicDescView;
import com.valrilio.kuaibao.android.ui.widget.PhotoViewPager;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GalleryImagesFragment extends WBaseFullFragment implements GalleryView<ObjectContent>, ViewPager.OnPageChangeListener,
                                               View.OnClickListener, CmtBarStaticView.CommentBarListener, ItemActionListener {

	/**
	 * Description given to the appended recommendation placeholder; onPageSelected detects that
	 * page by comparing against this exact text.
	 */
	private static final String RECOMMEND_DESC = "图片推荐";
	private GalleryPresenter mPresenter;
	private GalleryAdapter mAdapter;
	private ContentPreview mCp;
	private ViewStub mErrorView;
	private ImageButton commonBack;
	private PhotoViewPager photoViewPager;
	private AppGuideDialog mGuideDlg;
	private CmtBarStaticView mCommentBarView;
	private View mWebBtn;
	private TextView mErrorDesc;
	private PicDescView mPicDescView;
	private ProgressHUBDialog mloadingDialog;
	/**
	 * URL of the currently selected image, passed to the share popup; set to the first image on
	 * render and updated on every page change.
	 */
	private String mImgUrl;
	private List<ImageBean> mImageBeans;
	/**
	 * Natural height of the top toolbar, measured once and handed to the adapter for the
	 * recommendation page.
	 */
	private int mTopViewHgt;
	private View mTopView;
	private View mBtmView;
	/**
	 * Bitmap delivered by HomeItemEvent action 50 and passed to the share popup; recycled in
	 * onDestroy.
	 */
	private Bitmap mBitmap;
	/**
	 * When true, onDestroy tells the favourites list to drop cancelCollectItemObjectId because the
	 * item was un-favourited here.
	 */
	private boolean isCancelCollect = false;
	private String cancelCollectItemObjectId;
	private List<Comment> mPreCmts;
	/**
	 * Remembered from the comment event (action 9) so the comment returned by commitCommentSucc
	 * carries the same Facebook-share flag.
	 */
	private boolean mIsShareFacebook;

	// 记录图片总数
	private int mImageCount = 1;
	/**
	 * Whether the user has toggled the toolbar and bottom bar off (HomeItemEvent action 19);
	 * reapplied on every normal page change.
	 */
	private boolean mIsHideTopBtm;
	// 记录是否隐藏下载按钮
	private boolean mIsHideDownBtn;

	/**
	 * Wraps the preview in the arguments under the key "data", which onCreate reads back, so the
	 * fragment can be recreated by the system.
	 */
	public static GalleryImagesFragment newInstance(ContentPreview contentPreview) {
		GalleryImagesFragment fragment = new GalleryImagesFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", contentPreview);
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must have been set through newInstance; otherwise getArguments() is null here.
		mCp = (ContentPreview) getArguments().getSerializable("data");
		mPresenter = new GalleryPresenter(mAct);
		mPresenter.setView(this);
		// The guide dialog is built up front and only shown later from dynamicLoadSucc.
		mGuideDlg = new AppGuideDialog(mAct, 4);
		// Another component can send this broadcast to make the host activity switch from this
		// native gallery to the web version (see onReceive).
		registerAction(".action.GALLERY_FRAGMENT_NATIVE_TO_WEB");
		EventBus.getDefault().register(this);
	}

	/** 初始化布局 */
	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_gallery_images);
	}

	/** 初始化view */
	@Override
	protected void initViews() {
		// Runs first so mTopViewHgt is known before any recommendation data arrives. initListener
		// and initData must come after all the findViewById calls because they use those views.
		initTopBtmView();
		mWebBtn = findViewById(R.id.id_webBtn);
		commonBack = (ImageButton) findViewById(R.id.common_back_arrow);
		photoViewPager = (PhotoViewPager) findViewById(R.id.gallery_view_pager);
		mErrorView = (ViewStub) findViewById(R.id.id_errorLayout);
		mloadingDialog = ProgressHUBDialog.createDialog(mAct);
		mCommentBarView = (CmtBarStaticView) findViewById(R.id.id_commBarView);
		mCommentBarView.selTheme(true);
		mPicDescView = (PicDescView) findViewById(R.id.id_descLayout);
		initListener();
		initData();
	}

	private void initTopBtmView() {
		mTopView = findViewById(R.id.gallery_toolbar);
		// measure(0, 0) passes UNSPECIFIED specs, giving the toolbar's natural height even before
		// layout has run.
		mTopView.measure(0, 0);
		mTopViewHgt = mTopView.getMeasuredHeight();
		mBtmView = findViewById(R.id.id_btmLayout);
	}

	private void initListener() {
		// Keeps four pages on each side of the current one alive, so nearby images are not
		// reloaded while swiping.
		photoViewPager.setOffscreenPageLimit(4);
		photoViewPager.addOnPageChangeListener(this);
		commonBack.setOnClickListener(this);
		mCommentBarView.setCommentBarListener(this);
		mWebBtn.setOnClickListener(this);
		findViewById(R.id.id_moreBtn).setOnClickListener(this);
	}

	private void initData() {

		mImageCount = mCp.getImageCount();
		// The initial request passes the preview's image count; the retry in galleryLoadErr uses
		// the overload without it.
		mPresenter.gallery(mCp.getChannelId(), TDNewsApplication.mUser.getId(), mCp.getId(), mImageCount);
		// Preloads the first comment page (index 0) so clkPl can hand it to the comment screen.
		mPresenter.getPreComments(mCp.getChannelId(), mCp.getId(), 0);
		// Seeds the favourite state from the preview; later updates come through HomeItemEvent
		// action 1.
		updateCollect(mCp.getHasCollect(), mCp.getId());
		mCommentBarView.changeZanState(mCp.getLikeCount(), mCp.getHasLike());
		mCommentBarView.changeFavState(mCp.getHasCollect());
		mCommentBarView.changeCommentNum(mCp.getCommentNum());
		mWebBtn.setVisibility(isShowWebIcon() ? View.VISIBLE : View.GONE);
	}


	/**
	 * The web button appears only for non-cooperating sources (status NONE or
	 * NoneCooperateOptimization) that also have a non-empty source URL.
	 */
	private boolean isShowWebIcon() {
		boolean isShow = false;
		if ((mCp.getCooperateStatus() == ECooperateStatus.NONE.getValue() || 
				mCp.getCooperateStatus() == ECooperateStatus.NoneCooperateOptimization.getValue() ) && !TextUtils.isEmpty(mCp.getSrcUrl())) {
			isShow = true;
		}
		return isShow;
	}

	private void refeshBtmData(ObjectDetailDynamic odd) {
		mCommentBarView.changeZanState(odd.getLikeNum(), odd.getHasLike());
		mCommentBarView.changeFavState(odd.getHasCollect());
		mCommentBarView.changeCommentNum(odd.getCommentNum());
		// Adds the recommendation page only once real images are loaded. A non-null mImageBeans
		// also means renderData has already created mAdapter. The placeholder does not raise
		// mImageCount, so captions keep counting real images only.
		if (!ListUtil.isEmpty(mImageBeans) && !ListUtil.isEmpty(odd.getRecommend())) {
			mAdapter.setReCommendList(odd.getRecommend(), mTopViewHgt);
			ImageBean ib = new ImageBean();
			ib.setDesc(RECOMMEND_DESC);
			mAdapter.add(ib);
		}
	}

	@Override
	public void galleryLoadErr(int errorCode) {
		// Making the ViewStub visible inflates its layout, so the error text and retry button can
		// only be looked up after this line.
		mErrorView.setVisibility(View.VISIBLE);
		mErrorDesc = (TextView) findViewById(R.id.id_errorDesc);
		findViewById(R.id.id_retryBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPresenter.gallery(mCp.getChannelId(), TDNewsApplication.mUser.getId(), mCp.getId());
			}
		});
		// Codes -1 (no network), 0 (bad response) and 404 (image missing) get their own message;
		// any other code leaves the inflated layout's text unchanged.
		switch (errorCode) {
		case -1: // 没网
			mErrorDesc.setText(R.string.gallery_net_conn_error);
			break;
		case 0: // 返回数据异常
			mErrorDesc.setText(R.string.gallery_net_error);
			break;
		case 404: // 图片不存在
			mErrorDesc.setText(R.string.gallery_img_not_exist);
			break;
		default:
			break;
		}
	}

	@Override
	public void renderData(ObjectContent data) {
		mErrorView.setVisibility(View.GONE);
		// Only a non-empty share URL from the server replaces the one in the preview.
		if (!TextUtils.isEmpty(data.getShareUrl())) {
			mCp.setShareUrl(data.getShareUrl());
		}

		mImageCount = data.getImages().size();
		// The dynamic request is sent after the content arrives; its reply (dynamicLoadSucc) may
		// append the recommendation page to the adapter built below.
		mPresenter.getObjectDetailDynamic(mCp.getId(), mCp.getChannelId());
		mImageBeans = data.getImages();
		if (ListUtil.isNotEmpty(mImageBeans)) {
			mImgUrl = mImageBeans.get(0).getImageUrl();
		}
		mAdapter = new GalleryAdapter(getChildFragmentManager(), mImageBeans, mCp.getChannelId());
		photoViewPager.setAdapter(mAdapter);
		// Called by hand because ViewPager does not report the initial page, and the caption, URL
		// and bars must be set for image one.
		onPageSelected(0);
	}

	@Override
	public void preLoadComments(List<Comment> cmts) {
		mPreCmts = cmts;
	}

	@Override
	public void dynamicLoadSucc(ObjectDetailDynamic odd) {
		if (TDNewsCst.DEBUG) {
			LogUtils.d("测试：native动态接口的评论数 ＝ " + odd.getCommentNum());
		}
		refeshBtmData(odd);
		// The atlas guide appears at most while the stored preference says it has not been shown,
		// and only when there is at least one comment to point at.
		if (mGuideDlg != null && !TDNewsApplication.mPrefer.getGuideAtlasShow() && odd.getCommentNum() > 0) {
			mGuideDlg.showOnAnchor(mCommentBarView.getCommentIconView());
		}
	}

	@Override
	public void commitCommentSucc(Comment cmt) {
		cmt.setShareToFacebook(mIsShareFacebook);
		mCommentBarView.addCmtNum();
		// Copies the incremented bar count back into the preview so the events below carry the new
		// total.
		mCp.setCommentNum(mCommentBarView.getCommentNum());
		if (TDNewsCst.DEBUG) {
			LogUtils.d("测试：native评论提交成功后的评论数 ＝ " + mCp.getCommentNum());
		}
		// Action 40 carries the updated preview (this fragment also receives it and refreshes its
		// bar). Action 10 carries the new comment keyed by object id. The comment screen is then
		// opened, showing the fresh comment.
		EventBus.getDefault().post(new HomeItemEvent().setAction(40).setObject(mCp));
		EventBus.getDefault().post(new HomeItemEvent().setAction(10).setObjFj(mCp.getId()).setObject(cmt));
		DispatchManager.goSubCommentActivity(mAct, mCp, true, cmt);

	}

	/**
	 * A value of 1 means favourited; any other value counts as un-favourited and records the id
	 * for the clean-up in onDestroy.
	 */
	private void updateCollect(int hasCollect, String id) {
		mCommentBarView.changeFavState(hasCollect);
		if (hasCollect == 1) {// 收藏
			isCancelCollect = false;
		} else {// 取消收藏
			isCancelCollect = true;
			cancelCollectItemObjectId = id;
		}
	}

	private void shareDlg(View v, boolean isHideFc) {
		try {
			String shareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();
			// Works on a clone so the share-specific title does not overwrite mCp's title. If
			// cloning fails, the trace is printed and no popup is shown.
			ContentPreview cloneCp = mCp.clone();
			cloneCp.setTitle(TDNewsUtil.shareCommentList(mCp.getTitle()));
			// The more button passes false and lets the current page decide whether to hide
			// download (hidden on the recommendation page). The comment-bar share passes true and
			// always sends false for that flag.
			if (!isHideFc) {
				new SharePopupWindow(mAct, 5, cloneCp.getId(), shareContent, cloneCp, mImgUrl, mBitmap, this, isHideFc,
						mIsHideDownBtn).showOnAnchor(v);
			} else {
				new SharePopupWindow(mAct, 5, cloneCp.getId(), shareContent, cloneCp, mImgUrl, mBitmap, this, isHideFc,
						false).showOnAnchor(v);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clkComment() {
		// The "tag_tuji" tag comes back in HomeItemEvent action 9, letting this fragment ignore
		// comments submitted from other screens.
		ObjectCommentDialog dialog = ObjectCommentDialog.newInstance(mCp.getId(), new String[] { "tag_tuji" });
		dialog.show(mAct.getSupportFragmentManager(), "tag_tuji");
	}

	@Override
	public void clkFav() {
		if (mAct instanceof OnGalleryFunctionOperateListener) {
			((OnGalleryFunctionOperateListener) mAct).collectOperation();
		}

	}

	@Override
	public void clkShare(View v) {
		shareDlg(v, true);
	}

	@Override
	public void clkZan() {
		if (mAct instanceof OnGalleryFunctionOperateListener) {
			// A preview already liked (hasLike == 1) only shows a tip. Nothing is sent when the
			// host activity does not implement the gallery listener.
			if (mCp.getHasLike() == 1) {
				ToastUtil.showToastCtmViewRight(mAct, R.string.channel_item_like_tip);
				return;
			}
			((OnGalleryFunctionOperateListener) mAct).likeOperation();
		}
	}

	@Override
	public void clkPl() {
		// Passes the preloaded comments when present so the comment screen can show them without
		// waiting.
		if (ListUtil.isNotEmpty(mPreCmts)) {
			DispatchManager.goSubCommentActivity(mAct, mCp, true, mPreCmts);
		} else {
			DispatchManager.goSubCommentActivity(mAct, mCp, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_moreBtn:
			shareDlg(v, false);
			EventUtil.setEventParameter(mAct, EAnalyticsEvent.ATLAS_RIGHT_TOP_BTN.getEventId());

			break;
		case R.id.common_back_arrow:
			if (mAct instanceof OnGalleryFunctionOperateListener) {
				((OnGalleryFunctionOperateListener) mAct).closePage();
			}
			break;
		case R.id.id_webBtn:
			if (mAct instanceof OnGalleryFunctionOperateListener) {
				((OnGalleryFunctionOperateListener) mAct).switchFragment(ECooperateStatus.HalfCooperate.getValue());
			}
			break;
		default:
			break;
		}
		// Called after the local cases so the base fragment still handles clicks it manages
		// itself.
		super.onClick(v);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Reset on every page so the download option only stays hidden while the recommendation
		// page is selected.
		mIsHideDownBtn = false;
		if (!ListUtil.isEmpty(mImageBeans) && (mImageBeans.get(position) != null)) {
			ImageBean imageBean = mImageBeans.get(position);
			mImgUrl = imageBean.getImageUrl();
			mPicDescView.setVisibility(View.VISIBLE);
			// On the recommendation page the caption is hidden and the bars are forced visible.
			// mIsHideTopBtm is left unchanged, so swiping back to an image restores the user's
			// hidden state.
			if ((!TextUtils.isEmpty(imageBean.getDesc()) && (imageBean.getDesc().equals(RECOMMEND_DESC)))) {
				mIsHideDownBtn = true;
				mPicDescView.setVisibility(View.GONE);
				if (mTopView.getVisibility() == View.GONE) {
					showTopAndBtmView();
				}
			} else {
				if (mIsHideTopBtm) {// 影藏上下view
					mTopView.setVisibility(View.GONE);
					mBtmView.setVisibility(View.GONE);
				} else {
					mTopView.setVisibility(View.VISIBLE);
					mBtmView.setVisibility(View.VISIBLE);
				}
				// Position is zero-based, so the third of five images shows 3 of 5.
				mPicDescView.setTextDesc(position + 1, mImageCount, mCp.getTitle(), imageBean.getDesc());
			}
		}
		// Action 22 broadcasts the selected position to other listeners; it is posted even when no
		// image data exists yet.
		EventBus.getDefault().post(new HomeItemEvent().setAction(22).setObject(position));
	}
	/**
	 * 显示上下view
	 */
	private void showTopAndBtmView() {
		mTopView.setVisibility(View.VISIBLE);
		mBtmView.setVisibility(View.VISIBLE);
		// Fades both bars from 10% to full opacity over 250 ms, slowing towards the end.
		AlphaAnimation am = new AlphaAnimation(0.1f, 1.0f);
		am.setDuration(250);
		am.setInterpolator(new DecelerateInterpolator());
		mTopView.startAnimation(am);
		mBtmView.startAnimation(am);
	}
	/**
	 * 隐藏view
	 * 
	 * @param isAnim
	 */
	private void hideTopAndBtmView(boolean isAnim) {
		if (isAnim) {
			AlphaAnimation am = new AlphaAnimation(1.0f, 0.1f);
			am.setDuration(250);
			am.setInterpolator(new AccelerateInterpolator());
			mTopView.startAnimation(am);
			mBtmView.startAnimation(am);
		}
		// Visibility is set to GONE right after the fade starts, whether or not isAnim is set.
		mTopView.setVisibility(View.GONE);
		mBtmView.setVisibility(View.GONE);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@SuppressWarnings("unchecked")
	public void onEventMainThread(HomeItemEvent event) {
		if (null != event) {
			switch (event.getActionType()) {
			case 1:
				// 收藏
				if (event.getObject() != null) {
					ObjectContent oc = (ObjectContent) event.getObject();
					mCp.setHasCollect(oc.getHasCollect());
					// Copies the favourite flag and a count from the event's content into the
					// shared preview, then applies it to the bar.
					mCp.setCollectNum(oc.getLikeNum());
					updateCollect(oc.getHasCollect(), oc.getId());
				}
				break;
			case 2:
				// 赞
				if (event.getObject() != null) {
					ObjectContent ocLike = (ObjectContent) event.getObject();
					mCp.setHasLike(ocLike.getHasLike());
					mCp.setLikeCount(ocLike.getLikeNum());
					mCommentBarView.changeZanState(ocLike.getLikeNum(), ocLike.getHasLike());
				}
				break;
			case 9:
				// 评论
				Comment cmt = (Comment) event.getObject();
				String[] flag = (String[]) event.getObjFj();
				// Handles only comments tagged "tag_tuji" for this same object id. flag must be a
				// non-null String array with at least one element, or this throws.
				if (cmt != null && flag[0].equals("tag_tuji")) {
					if (mCp.getId().equals(cmt.getObjectId())) {
						if (TDNewsCst.DEBUG) {
							LogUtils.d("评论:图集页提交评论");
						}
						mIsShareFacebook = cmt.isShareToFacebook();
						mPresenter.replyComment(cmt.getObjectId(), cmt.getContent());
					}
				}
				break;
			case 19:
				// 隐藏或显示上下View
				if (mIsHideTopBtm) {
					showTopAndBtmView();
				} else {
					hideTopAndBtmView(true);
				}
				mIsHideTopBtm = !mIsHideTopBtm;
				break;
			case 20:
				// 重新加载评论，并更新评论数
				mPresenter.getPreComments(mCp.getChannelId(), mCp.getId(), 0);

				// Expects a String array of object id then comment count as decimal text, for
				// example {id, "12"}; a non-numeric count makes parseInt throw.
				String[] str = (String[]) event.getObject();
				if (str[0].equals(mCp.getId())) {
					int cmtNum = Integer.parseInt(str[1]);
					mCp.setCommentNum(cmtNum);
					mCommentBarView.changeCommentNum(cmtNum);
				}
				break;
			case 40:
				//评论成功更新ContentPreview
				if(event.getObject()!=null){
					ContentPreview cp = (ContentPreview) event.getObject();
					if (mCp.getId().equals(cp.getId())) {
						if (TDNewsCst.DEBUG) {
							LogUtils.d("测试：native评论提交成功后接收到的评论数 ＝ " + event.getObject());
						}
						mCommentBarView.changeCommentNum(cp.getCommentNum());
					}
				}
				break;
			case 50:
				// 接收下载Bitmap
				if (event.getObject() == null) {
					mBitmap = null;
				} else {
					mBitmap = (Bitmap) event.getObject();
				}
				if (TDNewsCst.DEBUG) {
					LogUtils.d("下载：mBitmap = " + mBitmap);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		// Same action string as registered in onCreate; the switch to web mode needs the host
		// activity to implement the gallery listener.
		if (intent.getAction().equals(".action.GALLERY_FRAGMENT_NATIVE_TO_WEB")) {
			if (mAct instanceof OnGalleryFunctionOperateListener) {
				((OnGalleryFunctionOperateListener) mAct).switchFragment(ECooperateStatus.HalfCooperate.getValue());
			}
		}
	}

	// 显示加载对话框
	@Override
	public void showLoading() {
		// Skipped while the activity is finishing, so the dialog is not shown or dismissed on a
		// window that is going away.
		if (mloadingDialog != null && !mAct.isFinishing()) {
			mloadingDialog.show();
		}
	}

	// 隐藏加载对话框
	@Override
	public void hideLoading() {
		if (mloadingDialog != null && !mAct.isFinishing()) {
			mloadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it is not left attached to the
		// activity window.
		if (mloadingDialog != null && mloadingDialog.isShowing()) {
			mloadingDialog.dismiss();
		}
		super.onDestroy();
		if (mPresenter != null) {
			mPresenter.destroy();
		}
		if (photoViewPager != null) {
			photoViewPager.removeOnPageChangeListener(this);
		}
		// Recycles the shared bitmap once and clears the field so it cannot be reused.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		unregisterAction(".action.GALLERY_FRAGMENT_NATIVE_TO_WEB");
		// Tells the favourites screen to drop the item only if the last known state here is
		// un-favourited.
		if (isCancelCollect) {
			DispatchManager.sendDeleteDataWhenDetailBackToCollect(mAct, cancelCollectItemObjectId);
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void shareToFackbook(ContentPreview cp , String url) {
		// Builds the share text from the application's HTML share template and forwards it to the
		// host activity, when that activity implements OnShareListener.
		if (mAct instanceof OnShareListener) {
			String content = Html.fromHtml(TDNewsApplication.mShareText).toString();
			((OnShareListener) mAct).onFacebookShare(cp.getTitle(), url, content ,cp.getId());
		}
	}

	/**
	 * Left empty; deleting items does nothing on this screen.
	 */
	@Override
	public void delItem(ContentPreview cp) {
	}

	/**
	 * Left empty; favouriting goes through clkFav and the host activity instead.
	 */
	@Override
	public void fav(ContentPreview cp) {
	}

}
