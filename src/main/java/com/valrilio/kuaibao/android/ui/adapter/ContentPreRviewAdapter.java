/*
 * Binds a list of ContentPreview entries to a RecyclerView, choosing one of several item layouts
 * per entry from its content type and show style: small picture, big picture, three pictures,
 * gallery, native ads, a banner, short text posts and video cards. onCreateViewHolder inflates and
 * pre-sizes the layout for the view type that getAdapterItemViewType returns, and onBindViewHolder
 * routes each position to an init method that fills text, images, colors and click handlers.
 * Picture sizes are derived once in the constructor from the screen width and reused by every
 * bind. Item actions (collect, like, share, delete) call ActionPresenter, change the bound
 * ContentPreview in place and refresh the row at its index in datas plus getStart(). In fragment
 * type 4 a delete mode shows checkboxes whose states are kept in mDeletMap.
 */
package com.valrilio.kuaibao.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.ActionPresenter;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.listener.BannerInScreenListener;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.listener.OnShareListener;
import com.valrilio.kuaibao.android.ui.view.NewItemView;
import com.valrilio.kuaibao.android.ui.widget.ZdyItemPicLayout;
import com.valrilio.kuaibao.android.ui.widget.banner.BannerLayout;
import com.valrilio.kuaibao.android.ui.widget.banner.NetworkImageHolderView;
import com.valrilio.kuaibao.android.ui.widget.banner.ViewHolderCreator;
import com.valrilio.kuaibao.android.utils.CollectionUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.utils.YoutbUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页 关注的文章列表展示adapter
 * 
 */
public class ContentPreRviewAdapter extends BaseRecycleViewAdapter<ContentPreview> implements ItemActionListener {
	private static final String TAG = ContentPreRviewAdapter.class.getSimpleName();
	/**
	 * Within this class only the value 4 changes behavior: it enables the delete checkboxes, hides
	 * id_funcView on short posts and posts an event after a delete; the value is also handed to
	 * NewItemView.syncData.
	 */
	private int mFgtType = 1;// 1表示首页，2表示频道，3表示二级频道，4表示个人中心
	/**
	 * Gap in pixels (8dp) added after the checkbox width when a row's content is shifted right in
	 * delete mode.
	 */
	private int mCbRgtM = 0;
	private int mBigPicW = 0;// 大图宽度
	private int mBigPicH = 0;// 大图高度
	private int mSmallPicW = 0;// 小图宽度
	private int mSmallPicH = 0;// 小图高度
	private boolean mDeleteMode = false;
	/**
	 * Selection per entry in delete mode, keyed by the ContentPreview objects themselves, so
	 * lookups rely on ContentPreview equality; unchecking stores false rather than removing the
	 * key.
	 */
	private Map<ContentPreview, Boolean> mDeletMap = new HashMap<ContentPreview, Boolean>();// 待删除的item
	/**
	 * One params object shared by every banner bind: full screen width and a 16:9 height, e.g.
	 * 1080 px wide gives 1080 * 9 / 16 = 607 after integer division.
	 */
	private LinearLayout.LayoutParams LAYOUTPARAMS = new LinearLayout.LayoutParams(SCREENW, SCREENW * 9 / 16);

	/**
	 * Right margin for the text block of the small-picture layout so text ends before the picture:
	 * one small picture width plus 8dp.
	 */
	private int mRightMargin;
	/**
	 * Impression listener taken from the most recently bound banner; replaced on each banner bind.
	 */
	public BannerInScreenListener mListener;

	public ContentPreRviewAdapter(Context ctx, List<ContentPreview> datas, int fgtType) {
		super(ctx, datas);
		this.mFgtType = fgtType;
		mCbRgtM = DensityUtil.dip2px(mContext, 8);

		// Big picture spans the screen minus 12dp on each side with a 16:9 height, dividing by 16
		// first; if one dp is 3 px on a 1080 px screen, width is 1008 and height 63 * 9 = 567.
		mBigPicW = SCREENW - DensityUtil.dip2px(ctx, 12) * 2;
		mBigPicH = (mBigPicW / 16) * 9;
		// Small picture fits three across in the same padded width with two 3dp gaps, and its
		// height is two thirds of the width, again dividing first; at 3 px per dp on 1080 px this
		// gives (1080 - 72 - 18) / 3 = 330 wide and 110 * 2 = 220 high.
		mSmallPicW = (SCREENW - DensityUtil.dip2px(ctx, 12) * 2 - DensityUtil.dip2px(ctx, 3) * 2) / 3;
		mSmallPicH = (mSmallPicW / 3) * 2;

		mRightMargin = mSmallPicW + DensityUtil.dip2px(ctx, 8);

		if (TDNewsCst.DEBUG) {
			LogUtil.d("------> SCREEN_WIDTH:" + TDNewsApplication.mDevice.getWidth() + ",SCREEN_HEIGHT:"
					+ TDNewsApplication.mDevice.getHeight() + ",mBigPicW:" + this.mBigPicW + ",mBigPicH:" + mBigPicH
					+ ",mSmallPicW:" + mSmallPicW + ",mSmallPicH:" + mSmallPicH);
		}

	}

	/**
	 * List used only as the banner's pages in initBanner; rows themselves come from datas, not
	 * from this list.
	 */
	private List<ContentPreview> contentPreviews;

	public List<ContentPreview> getContentPreviews() {
		return contentPreviews;
	}

	public void setContentPreviews(List<ContentPreview> contentPreviews) {
		this.contentPreviews = contentPreviews;
	}

	public ContentPreRviewAdapter(Context ctx, int fgtType) {
		this(ctx, null, fgtType);
	}

	/**
	 * Defaults the fragment type to 1.
	 */
	public ContentPreRviewAdapter(Context ctx, List<ContentPreview> datas) {
		this(ctx, datas, 1);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new BaseViewHolder(mContext, view);
	}

	/**
	 * Each case inflates with attachToRoot false so the RecyclerView attaches the view itself;
	 * most article layouts are wrapped by ZdyItemPicLayout with the same ripple settings, while
	 * ads (5, 6) and the banner (7) are inflated plain.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		View itemView = null;
		switch (viewType) {
		case 0:
			itemView = ZdyItemPicLayout.on(mLayoutInflater.inflate(R.layout.layout_contentpreview_item_type_a1, parent, false))
					.rippleOverlay(true).rippleAlpha(0.2f).rippleColor(0xFF9E9EA0).create();
			break;
		case 1:
		// View type 8 is produced for content type 2 and reuses the small-picture layout; the
		// difference is only in the title, which gets # marks at bind time.
		case 8:
			itemView = ZdyItemPicLayout.on(mLayoutInflater.inflate(R.layout.layout_contentpreview_item_type_a, parent, false))
					.rippleOverlay(true).rippleAlpha(0.2f).rippleColor(0xFF9E9EA0).create();
			View mView = itemView.findViewById(R.id.id_midLayout);
			// The view_tag_cacl_size tag marks a view as already sized; rightMarginToPic and
			// caclSmallImgSize set it, so each view is resized at most once here.
			if (mView.getTag(R.id.view_tag_cacl_size) == null || !(Boolean) mView.getTag(R.id.view_tag_cacl_size))
				rightMarginToPic(mView);
			View tView = itemView.findViewById(R.id.id_itemImg);
			if (tView.getTag(R.id.view_tag_cacl_size) == null || !(Boolean) tView.getTag(R.id.view_tag_cacl_size))
				caclSmallImgSize(tView);
			break;
		case 2:
			itemView = ZdyItemPicLayout.on(mLayoutInflater.inflate(R.layout.layout_contentpreview_item_type_c, parent, false)).rippleOverlay(true)
					.rippleAlpha(0.2f).rippleColor(0xFF9E9EA0).create();
			break;
		case 3:
			itemView = ZdyItemPicLayout.on(mLayoutInflater.inflate(R.layout.layout_contentpreview_item_type_b, parent, false))
					.rippleOverlay(true).rippleAlpha(0.2f).rippleColor(0xFF9E9EA0).create();
			// All three pictures are forced to the small picture size, giving three equal tiles
			// side by side.
			ImageView sImg1 = (ImageView) itemView.findViewById(R.id.id_imgFirst);
			if (sImg1.getTag(R.id.view_tag_cacl_size) == null || !(Boolean) sImg1.getTag(R.id.view_tag_cacl_size))
				caclSmallImgSize(sImg1);
			ImageView sImg2 = (ImageView) itemView.findViewById(R.id.id_imgSecond);
			if (sImg2.getTag(R.id.view_tag_cacl_size) == null || !(Boolean) sImg2.getTag(R.id.view_tag_cacl_size))
				caclSmallImgSize(sImg2);
			ImageView sImg3 = (ImageView) itemView.findViewById(R.id.id_imgThird);
			if (sImg3.getTag(R.id.view_tag_cacl_size) == null || !(Boolean) sImg3.getTag(R.id.view_tag_cacl_size))
				caclSmallImgSize(sImg3);
			break;
		case 4:
			itemView = ZdyItemPicLayout.on(mLayoutInflater.inflate(R.layout.layout_contentpreview_item_type_d, parent, false)).rippleOverlay(true)
					.rippleAlpha(0.2f).rippleColor(0xFF9E9EA0).create();
			break;
		case 5:
			itemView = mLayoutInflater.inflate(R.layout.layout_facebook_custom_ads, parent, false);
			break;
		case 6:
			itemView = mLayoutInflater.inflate(R.layout.layout_facebook_custom_ads_image, parent, false);
			break;
		case 7:
			itemView = mLayoutInflater.inflate(R.layout.layout_banner, parent, false);
			break;
		case 9:
			itemView = ZdyItemPicLayout.on(mLayoutInflater.inflate(R.layout.layout_contentpreview_item_type_duanzi, parent, false)).rippleOverlay(true)
					.rippleAlpha(0.2f).rippleColor(0xFF9E9EA0).create();
			break;
		case 10:
			// When YoutbUtil.ytbIsValid returns true the video layout is inflated plain; otherwise
			// it gets the same ripple wrapper as the article rows.
			if (YoutbUtil.ytbIsValid(mContext)) {
				itemView = mLayoutInflater.inflate(R.layout.layout_contentpreview_item_type_video, parent, false);
			} else {
				itemView = ZdyItemPicLayout.on(mLayoutInflater.inflate(R.layout.layout_contentpreview_item_type_video, parent, false))
						.rippleOverlay(true).rippleAlpha(0.2f).rippleColor(0xFF9E9EA0).create();
			}

			break;

		}
		return new BaseViewHolder(mContext, itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
		// The view type is recomputed from the entry with the same mapping used at creation, so
		// the cast holder matches the layout built for it.
		int itemType = getAdapterItemViewType(position);
		ContentPreview cp = getItem(position);

		boolean isNight = TDNewsApplication.mPrefer.isNight();
		switch (itemType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 8:
			initViewData(itemType, cp, (BaseViewHolder) holder, isNight);
			break;
		case 5:
			initAds(cp, (BaseViewHolder) holder, position);
			break;
		case 6:
			initAdsImage(cp, (BaseViewHolder) holder, position);
			break;
		case 7:
			initBanner((BaseViewHolder) holder);
			break;
		case 9:
			initViewDz(cp, (BaseViewHolder) holder, isNight);
			break;
		case 10:
			// View type 10 comes either from content type 31 with show style 2 or from any entry
			// other than types 2 and 4 whose show style is 10; only show style 2 gets the video
			// card, the rest are bound as ordinary articles.
			if (cp.getShowStyle() == 2) {
				initViewVideo(cp, (BaseViewHolder) holder, isNight);
			} else {
				initViewData(itemType, cp, (BaseViewHolder) holder, isNight);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public int getAdapterItemViewType(int position) {
		// Mapping: content type 2 gives 8, type 4 gives 9, type 31 with show style 2 gives 10;
		// every other entry, including type 31 with another style, uses its show style directly,
		// e.g. a type 3 entry with style 2 becomes view type 2 (big picture). An empty adapter or
		// a null item yields 1.
		if (getAdapterItemCount() > 0) {
			ContentPreview cp = getItem(position);
			if (cp != null) {
				switch (cp.getType()) {
					case 2:
						return 8;
					case 4:
						return 9;
					case 31:
						if (cp.getShowStyle() == 2) {
							return 10;
						}
						break;
					default:
						break;
				}
				return cp.getShowStyle();
			}
		}
		return 1;
	}

	/**
	 * to initialize {@link BannerLayout}
	 */
	@SuppressWarnings({ "unchecked" })
	private void initBanner(BaseViewHolder holder) {

		// The banner is reconfigured on every bind; its pages come from contentPreviews, not from
		// this row's entry, and each page holder casts mContext to Activity, so the adapter must
		// be built with an Activity context.
		BannerLayout bannerLayout = (BannerLayout) holder.getView(R.id.banner_layout);
		bannerLayout.setLayoutParams(LAYOUTPARAMS);
		// The listener is kept in mListener so later impressions can be reported through it; the
		// inScreen call below reports the first one right after setup.
		mListener = bannerLayout.onListener();
		bannerLayout.setPages(new ViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView((Activity) mContext);
			}
		}, contentPreviews).setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused }).setPageIndicatorAlign(
				BannerLayout.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

		// initial banner impression;
		if (mListener != null) {
			mListener.inScreen();
		}

	}

	/**
	 * 根据屏幕宽度来动态设置图片的宽高
	 */
	private void caclImgWH(ContentPreview cp, View view) {
		// Content types 3 and 6 get the fixed 16:9 big size and the channel tag so initViewData
		// skips them next time; other types take full width and the entry's imgH when it is
		// positive, otherwise the view keeps whatever size it already has.
		if (cp != null && view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (3 == cp.getType() || 6 == cp.getType()) {
				params.width = mBigPicW;
				params.height = mBigPicH;
				view.setTag(R.id.view_tag_cacl_size_channel, true);
			} else {
				if (cp.imgH > 0) {
					params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					params.height = cp.imgH;
				}
			}
			view.setLayoutParams(params);
		} else {
			LogUtil.e("------> caclImgWH cp or view is null");
		}

	}

	/**
	 * Video cover spans the full screen at 16:9, e.g. 1080 wide gives 607 high; unlike the tagged
	 * sizing methods it is reapplied on every bind.
	 */
	private void caclVideoWH(View view){
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = SCREENW;
		params.height = SCREENW * 9 / 16;
		view.setLayoutParams(params);
	}

	/**
	 * Sets the small tile size and tags the view so onCreateViewHolder does not size it again.
	 */
	private void caclSmallImgSize(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = mSmallPicW;
		params.height = mSmallPicH;
		view.setLayoutParams(params);
		view.setTag(R.id.view_tag_cacl_size, true);
	}

	/**
	 * 动态设置类型A的右边边距
	 */
	private void rightMarginToPic(View view) {
		// The cast requires the view to sit in a RelativeLayout, or a ClassCastException is
		// thrown; the height is set to the small picture height alongside the right margin.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.height = mSmallPicH;
		params.rightMargin = mRightMargin;
		view.setLayoutParams(params);
		view.setTag(R.id.view_tag_cacl_size, true);
	}

	/**
	 * Does work only for fragment type 4; every other type leaves checkbox and row offset
	 * untouched.
	 */
	private void initAction(final ContentPreview cp, BaseViewHolder holder) {
		switch (mFgtType) {
		case 4:
			final View moveV = holder.getView(R.id.id_iMoveLayout);
			final CheckBox deleteCb = (CheckBox) holder.getView(R.id.id_deleteCb);
			deleteCb.measure(0, 0);

			if (deleteCb != null && moveV != null) {
				// The old listener is dropped before setChecked so restoring a recycled checkbox's
				// state does not write into mDeletMap through the listener of the entry the view
				// showed before.
				deleteCb.setOnCheckedChangeListener(null);
				// An entry with no key in the map counts as unchecked.
				deleteCb.setChecked((mDeletMap.get(cp) == null) ? false : mDeletMap.get(cp));
				if (!mDeleteMode) {
					// Binding any row outside delete mode empties the whole selection, so leaving
					// delete mode, which rebinds every row, drops all selections.
					if (mDeletMap != null) {
						mDeletMap.clear();
					}
					deleteCb.setVisibility(View.GONE);
					moveV.setTranslationX(0);
				} else {
					deleteCb.setVisibility(View.VISIBLE);
					// Shifts the row content right by the checkbox width plus 8dp; the measure(0,
					// 0) call above gives the checkbox a measured width before layout so this
					// offset is known on first bind.
					moveV.setTranslationX(deleteCb.getMeasuredWidth() + mCbRgtM);
					// The listener below records a change only when the checkbox carries a tag,
					// which this line supplies.
					deleteCb.setTag("onClick");

					deleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (buttonView.getTag() != null) {
								mDeletMap.put(cp, isChecked);
							}
						}
					});
				}
			}
			break;
		}
	}

	/**
	 * Shares a clone whose title is rewritten by TDNewsUtil.shareCommentList, so the listed entry
	 * keeps its own title; if cloning throws CloneNotSupportedException no dialog is shown and
	 * only the stack trace is printed.
	 */
	private void showShareDlg(View v, ContentPreview cp) {
		try {
			String shareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();
			ContentPreview cloneCp = cp.clone();
			cloneCp.setTitle(TDNewsUtil.shareCommentList(cp.getTitle()));
			new SharePopupWindow(mContext, 1, cloneCp.getId(), shareContent, cloneCp, this, true).showOnAnchor(v);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds a short text post (view type 9): read entries (readStatus 1) get a dimmer title color,
	 * night mode switches the border and divider colors, and the collect and like icons follow
	 * hasCollect and hasLike.
	 */
	private void initViewDz(final ContentPreview cp, BaseViewHolder holder, boolean isNight) {
		initAction(cp, holder);
		// Fragment type 4 hides the id_funcView row for these posts.
		if (mFgtType == 4) {
			holder.setVisibility(R.id.id_funcView, false);
		}

		int colorId, borderId, lineId;
		if (isNight) {
			colorId = (cp.getReadStatus() == 1) ? com.wanews.ctv.imageload.R.color.color_707070 : com.wanews.ctv.imageload.R.color.color_bcbcbc;
			borderId = R.drawable.layout_border_night;
			lineId = com.wanews.ctv.imageload.R.color.color_6c6c6c;

		} else {
			colorId = (cp.getReadStatus() == 1) ? com.wanews.ctv.imageload.R.color.color_757575 : com.wanews.ctv.imageload.R.color.color_444444;
			borderId = R.drawable.layout_border;
			lineId = com.wanews.ctv.imageload.R.color.color_dddddd;
		}
		holder.setTitleTextAndColor(R.id.id_desc, cp.getTitle(), colorId).setText(R.id.id_zanTxt, cp.getLikeCount() + "") // 赞的数量
				.setText(R.id.id_plTxt, cp.getCommentNum() + "");// 评论的数量
		holder.setBackgroundResource(R.id.id_dzBorder, borderId).setBackgroundResource(R.id.id_favLine, lineId).setBackgroundResource(R.id.id_shareLine, lineId)
				.setBackgroundResource(R.id.id_plLine, lineId)
				.setImageResource(R.id.id_favIcon, (cp.getHasCollect() == 1) ? R.drawable.icon_pl_faved : R.drawable.icon_pl_fav) // fav的icon
				.setImageResource(R.id.id_zanIcon, (cp.getHasLike() == 1) ? R.drawable.icon_pl_zaned : R.drawable.icon_pl_zan);
		holder.setOnClickListener(R.id.id_favBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collect toggles: the presenter is called first, then the local flag flips
				// between 1 and 0 and the row is rebound, which swaps the icon.
				mActionPresenter.onCollect(cp, true, false, TAG);
				cp.setHasCollect(cp.getHasCollect() == 1 ? 0 : 1);
				final Animation anim = AnimationUtils.loadAnimation(mContext, com.wanews.ctv.imageload.R.anim.common_fade_in);
				v.startAnimation(anim);

				// getPositonById gives the index in datas and getStart() turns it into the adapter
				// position that notifyItemChanged expects.
				notifyItemChanged(getPositonById(cp.getId()) + getStart());
			}
		}).setOnClickListener(R.id.id_shareBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDlg(v, cp);

				EventUtil.setEventParameter((Activity)mContext, EAnalyticsEvent.CHANNEL_DUANZI_SHARE_CLK.getEventId());
			}
		}).setOnClickListener(R.id.id_zanBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Likes are one-way: an already liked entry only shows a toast; otherwise the flag
				// is set and the count raised by one locally, e.g. 41 becomes 42 on screen right
				// away.
				if (cp.getHasLike() == 1) {
					ToastUtil.showToastCtmViewRight(mContext, R.string.channel_item_like_tip);
				} else {
					mActionPresenter.onLike(cp, false, TAG);
					cp.setHasLike(1);
					cp.setLikeCount(cp.getLikeCount() + 1);
					notifyItemChanged(getPositonById(cp.getId()) + getStart());
				}

			}
		}).setOnClickListener(R.id.id_plBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first boolean passed to goCooperativeDetailUi is true only when the native
				// switch is off and the cooperate status is NONE or NoneCooperateOptimization;
				// every other case passes false.
				if (!TDNewsApplication.mPrefer.getNativeSwitchValue()
						&& (cp.getCooperateStatus() == ECooperateStatus.NONE.getValue() || cp.getCooperateStatus() == ECooperateStatus.NoneCooperateOptimization
								.getValue())) {
					DispatchManager.goCooperativeDetailUi(mContext, cp, true, false);
				} else {
					DispatchManager.goCooperativeDetailUi(mContext, cp, false, false);
				}
			}
		});

	}

	/**
	 * Video card for show style 2 entries with view type 10. Duration and play count come from the
	 * video info; a play count of 1200 shows as "1200播放", while a zero count or missing info
	 * leaves an empty string that setTextEmptyToGone hides.
	 */
	private void initViewVideo(final ContentPreview cp, BaseViewHolder holder, boolean isNight) {
		String videoTime = "", playCount = "";
		if (cp.getVideoVoInfo() != null) {
			videoTime = cp.getVideoVoInfo().endTime;
			if (cp.getVideoVoInfo().getPlayNum() > 0) {
				playCount = cp.getVideoVoInfo().getPlayNum() + "播放";
			} else {
				playCount = "";
			}
		}

		View cImg = holder.getView(R.id.id_coverImg);
		caclVideoWH(cImg);

		// The cover is resized before its image is requested so the image loads into the 16:9 box;
		// the bottom layout opens the video detail and the share button uses the same share popup
		// as short posts.
		holder.imageDisplay(R.id.id_coverImg, cp.imgUrl, isNight).setText(R.id.id_video_title, cp.getTitle()).setText(R.id.id_time, videoTime).imageDisplay(R.id.id_webImg, cp.getLogo(), isNight).setText(R.id.id_webName, cp.webNameStr)
				.setTextEmptyToGone(R.id.id_playCount, playCount).setTextEmptyToGone(R.id.id_count, ContentPreviewUtil.caclNumStr(cp))
				.setOnClickListener(R.id.id_btmLayout, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DispatchManager.goVideoDetailActivity(mContext, cp, false);

					}
				}).setOnClickListener(R.id.id_shareBtn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showShareDlg(v, cp);
					}
				});

	}

	/**
	 * 初始化除视频和段子之外的数据,其中首页文章类型是图片、视频、专题以及图集背景特殊处理
	 */
	private void initViewData(int itemType, final ContentPreview cp, BaseViewHolder holder, boolean isNight) {
		// Serves view types 0 to 4, 8 and the non-video 10 case. Titles are parsed as HTML and an
		// empty or null title becomes an empty string; type 8 wraps the title in # marks, so
		// "News" shows as "# News #".
		initAction(cp, holder);
		int colorId;
		if (isNight) {
			colorId = (cp.getReadStatus() == 1) ? com.wanews.ctv.imageload.R.color.color_707070 : com.wanews.ctv.imageload.R.color.color_bcbcbc;
		} else {
			colorId = (cp.getReadStatus() == 1) ? com.wanews.ctv.imageload.R.color.color_757575 : com.wanews.ctv.imageload.R.color.color_212121;
		}
		if (itemType == 8) {
			holder.setTitleTextAndColor(R.id.id_title, !TextUtils.isEmpty(cp.getTitle()) ? Html.fromHtml("# " + cp.getTitle() + " #") : "", colorId);
		} else {
			holder.setTitleTextAndColor(R.id.id_title, !TextUtils.isEmpty(cp.getTitle()) ? Html.fromHtml(cp.getTitle()) : "", colorId);
		}

		NewItemView itemView = (NewItemView) holder.getView(R.id.id_btmView);

		// NewItemView fills the bottom info bar from the entry and decides isLimit, which is read
		// below to show or hide the two tag labels.
		itemView.syncData(cp, mFgtType, this, isNight);
		boolean isLimit = itemView.isLimit();
		switch (itemType) {
		case 2:
			View bView = holder.getView(R.id.id_bigView);
			// For types 3 and 6 the fixed big size is applied once per view, guarded by the
			// channel tag; other types are resized on each bind because their height follows the
			// entry's imgH.
			if (3 == cp.getType() || 6 == cp.getType()) {
				if (bView.getTag(R.id.view_tag_cacl_size_channel) == null || !(Boolean) bView.getTag(R.id.view_tag_cacl_size_channel))
					caclImgWH(cp, bView);
			} else {
				caclImgWH(cp, bView);
			}

			TextView littleTxt;
			View littleBLayout = holder.getView(R.id.id_littleLayout);
			View playIcon = holder.getView(R.id.id_playIcon);
			// Both overlays are hidden first so a recycled view does not keep the badge of its
			// previous entry; they are shown again only for a type 3 entry with video info or a
			// type 6 gallery.
			holder.setVisibility(littleBLayout, false).setVisibility(playIcon, false);
			if (cp.getType() == 3) {
				littleTxt = (TextView) holder.getView(R.id.id_littleTxt);
				if (cp.getVideoVoInfo() != null) {
					holder.setVisibility(littleBLayout, true).setVisibility(playIcon, true).setVisibility(R.id.id_littleIcon, false).setVisibility(littleTxt, true) // 视频的时间
							.setText(littleTxt, cp.getVideoVoInfo().endTime);
				}
			} else if (cp.getType() == 6) {
				// The gallery badge shows the image count followed by 圖, e.g. 12 images give
				// "12圖".
				holder.setVisibility(littleBLayout, true).setImageResource(R.id.id_littleIcon, R.drawable.icon_pics) // 图集的数量
						.setText(R.id.id_littleTxt, cp.getImageCount() + "圖");// 图片的数量
			}
			holder.imageDisplay(R.id.id_itemImg, cp.imgUrl, isNight);
			break;
		// Gallery layout: the count label shows the bare number and tapping id_picClk opens the
		// gallery screen for this entry.
		case 4:
			final ImageView itemImg = (ImageView) holder.getView(R.id.id_itemImg);
			caclImgWH(cp, itemImg);
			holder.imageDisplay(itemImg, cp.imgUrl, isNight).setText(R.id.cp_item_photo_count_iv, cp.getImageCount() + "").setOnClickListener(R.id.id_picClk, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DispatchManager.goGalleryActivity(mContext, cp);
				}
			});
			break;
		case 1:
		case 8:
			View littleSLayout = holder.getView(R.id.id_littleLayout);
			holder.setVisibility(littleSLayout, false).imageDisplay(R.id.id_itemImg, cp.imgUrl, isNight);
			// Types 3 and 31 with video info show a play icon and the duration; type 6 shows the
			// picture count; all other types keep the badge hidden.
			if (cp.getType() == 3 || cp.getType() == 31) {
				if (cp.getVideoVoInfo() != null) {
					holder.setVisibility(littleSLayout, true).setImageResource(R.id.id_littleIcon, R.drawable.icon_play_small) // 播放的icon
							.setText(R.id.id_littleTxt, cp.getVideoVoInfo().endTime); // 视频的时间
				}
			} else if (cp.getType() == 6) {
				holder.setVisibility(littleSLayout, true).setImageResource(R.id.id_littleIcon, R.drawable.icon_pics) // 图集的数量
						.setText(R.id.id_littleTxt, cp.getImageCount() + "圖");// 图片的数量
			}

			break;
		case 3:
			View littleMLayout = holder.getView(R.id.id_littleLayout);
			// The three tiles take startImgUrl, imgUrl and endImgUrl in that order, the same
			// fields updateCacheCp fills from the first, second and later images.
			holder.setVisibility(littleMLayout, false).imageDisplay(R.id.id_imgFirst, cp.startImgUrl, isNight).imageDisplay(R.id.id_imgSecond, cp.imgUrl, isNight)
					.imageDisplay(R.id.id_imgThird, cp.endImgUrl, isNight);
			if (cp.getType() == 3 || cp.getType() == 31) {
				if (cp.getVideoVoInfo() != null) {
					holder.setVisibility(littleMLayout, true).setImageResource(R.id.id_littleIcon, R.drawable.icon_play_small) // 播放的icon
							.setText(R.id.id_littleTxt, cp.getVideoVoInfo().endTime); // 视频的时间
				}
			} else if (cp.getType() == 6) {
				holder.setVisibility(littleMLayout, true).setImageResource(R.id.id_littleIcon, R.drawable.icon_pics) // 图集的数量
						.setText(R.id.id_littleTxt, cp.getImageCount() + "圖");// 图片的数量
			}

			break;
		}
		// itemType is never 9 here, since type 9 binds through initViewDz, so the tag labels are
		// always set: tag1 from the entry's tag and tag2 by isLimit.
		if (itemType != 9) {
			holder.setVisibilityByText(R.id.id_tag1Txt, cp.getTag(), isLimit).setVisibility(R.id.id_tag2Txt, isLimit);
		}
	}

	/**
	 * fb广告 小封面
	 */
	private void initAds(ContentPreview cp, final BaseViewHolder holder, int position) {
		// Small-icon native ad: icon, body, title and call to action are copied from the NativeAd,
		// and registerViewForInteraction ties the whole row to the ad's click handling; an entry
		// with no ad is removed from the list at its position during this bind.
		NativeAd ad = cp.getNativeAd();

		if (ad != null) {
			NativeAd.downloadAndDisplayImage(cp.getNativeAd().getAdIcon(), (ImageView) holder.getView(R.id.native_ad_icon));
			holder.setText(R.id.native_ad_body, ad.getAdBody()).setText(R.id.native_ad_title, ad.getAdTitle())
					.setText(R.id.native_ad_call_to_action, !TextUtils.isEmpty(ad.getAdCallToAction()) ? ad.getAdCallToAction() : "");
			ad.registerViewForInteraction(holder.itemView);
		} else {
			remove(position);
		}
	}

	/**
	 * fb广告 大图
	 */
	private void initAdsImage(ContentPreview cp, final BaseViewHolder holder, int position) {
		NativeAd ad = cp.getNativeAd();
		if (ad != null) {
			ImageView nativeAdIcon = (ImageView) holder.getView(R.id.native_ad_icon);

			// The cover takes full width and the entry's imgH when it is positive; otherwise the
			// layout's own size stays.
			if (cp.imgH > 0) {
				ViewGroup.LayoutParams params = nativeAdIcon.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				params.height = cp.imgH;
				nativeAdIcon.setLayoutParams(params);
			}

			NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), nativeAdIcon);
			// The body line uses the ad's social context, unlike the small ad, which uses the ad
			// body.
			holder.setText(R.id.native_ad_body, ad.getAdSocialContext()).setText(R.id.native_ad_title, ad.getAdTitle())
					.setText(R.id.native_ad_call_to_action, !TextUtils.isEmpty(ad.getAdCallToAction()) ? ad.getAdCallToAction() : "");
			ad.registerViewForInteraction(holder.itemView);
		} else {
			remove(position);
		}
	}

	@Override
	public void shareToFackbook(ContentPreview cp, String url) {
		// Works only when the context implements OnShareListener; otherwise the call does nothing.
		// The share text is the app's share text with its HTML markup stripped.
		if (mContext instanceof OnShareListener) {
			String content = Html.fromHtml(TDNewsApplication.mShareText).toString();
			((OnShareListener) mContext).onFacebookShare(cp.getTitle(), url, content, cp.getId());
		}

	}

	@Override
	public void delItem(ContentPreview cp) {
		// getPositonById returns 0 for an unknown id, so the id comparison with datas.get(pos)
		// turns an unknown entry into a no-op; the emptiness check runs first so get is never
		// called on an empty list.
		int pos = getPositonById(cp.getId());
		if (ListUtil.isNotEmpty(datas) && cp.getId().equals(datas.get(pos).getId())) {
			mActionPresenter.onDel(cp, false, TAG);
			datas.remove(pos);
			notifyItemRemoved(getStart() + pos);

			// In fragment type 4 a HomeItemEvent with action 17 and the entry id is posted on the
			// default EventBus for any subscribers.
			if (4 == mFgtType) {
				EventBus.getDefault().post(new HomeItemEvent().setAction(17).setObject(cp.getId()));
			}
		}
	}

	@Override
	public void fav(ContentPreview cp) {
		// Same toggle as the short post's collect button, without the fade animation.
		mActionPresenter.onCollect(cp, true, false, TAG);
		cp.setHasCollect(cp.getHasCollect() == 1 ? 0 : 1);
		notifyItemChanged(getPositonById(cp.getId()) + getStart());
	}

	/**
	 * -1 is what indexOf returns for a missing entry and is ignored; pos indexes datas and is
	 * offset by getStart() only for the notification.
	 */
	public void delItemByPos(int pos) {
		if (pos != -1) {
			datas.remove(pos);
			notifyItemRemoved(getStart() + pos);
		}
	}

	public void delItemByCp(ContentPreview cp) {
		// Finds the entry by ContentPreview.equals, not by comparing ids as delItem does.
		delItemByPos(datas.indexOf(cp));
	}

	public void updateDetailUrl(ContentPreview cp) {
		// Copies only the detail URL onto the stored entry equal to cp, skipping blank ids and
		// blank URLs; no row refresh is issued because the URL is not displayed.
		if (cp == null || !StringUtil.isNotBlank(cp.getId())) {
			return;
		}
		int pos = datas.indexOf(cp);
		if (pos < 0) {
			return;
		}
		ContentPreview temp = datas.get(pos);
		if (temp != null && StringUtil.isNotBlank(cp.getDetailUrl())) {
			temp.setDetailUrl(cp.getDetailUrl());
		}
	}

	/**
	 * 更新阅读状态
	 */
	public void updateCpReadStatus(ContentPreview cp) {
		// Marks the stored entry read and rebinds it, so the title switches to the dimmer read
		// color.
		if (cp != null) {

			int pos = datas.indexOf(cp);
			if (pos >= 0) {
				ContentPreview temp = datas.get(pos);
				if (temp != null) {
					temp.setReadStatus(1);
					notifyItemChanged(getStart() + pos);
				}
			}
		}
	}

	/**
	 * 更新文章由缓存cp至主页的缓存cp
	 */
	public void updateCacheCp(ContentPreview sCp, ContentPreview lCp) {
		// Copies image URLs from sCp onto lCp by sCp's show style: 1 takes the first image, 2 and
		// 4 the cover image, 3 spreads images over start, middle and end. lCp is written directly;
		// datas is only searched by equals to find the row to refresh.
		if (sCp == null || lCp == null) {
			return;
		}
		int pos = datas.indexOf(lCp);
		if (pos >= 0) {
			switch (sCp.getShowStyle()) {
			case 1:
				if (ListUtil.isNotEmpty(sCp.getImages())) {
					ImageBean img1 = sCp.getImages().get(0);
					lCp.imgUrl = ContentPreviewUtil.getImageUrl(mContext, img1);
				}
				break;
			case 2:
			case 4:
				ImageBean dBean = sCp.getCoverImage();
				if (dBean != null && !TextUtils.isEmpty(dBean.getImageUrl())) {
					lCp.imgUrl = dBean.getImageUrl();
				}

				break;
			case 3:
				int imageSize = sCp.getImages().size();
				for (int j = 0; j < imageSize; j++) {
					ImageBean img = sCp.getImages().get(j);

					// With four images, index 0 goes to startImgUrl, 1 to imgUrl, and 2 then 3
					// both go to endImgUrl, so the last image wins the third tile.
					switch (j) {
					case 0:
						lCp.startImgUrl = ContentPreviewUtil.getImageUrl(mContext, img);
						break;
					case 1:
						lCp.imgUrl = ContentPreviewUtil.getImageUrl(mContext, img);
						break;

					default:
						lCp.endImgUrl = ContentPreviewUtil.getImageUrl(mContext, img);
						break;
					}
				}

				break;
			}

			notifyItemChanged(getStart() + pos);
		}
	}

	/**
	 * Only rebinds the row holding an entry equal to cp; nothing on the entry itself changes.
	 */
	public void updatePlayerViewIndex(ContentPreview cp) {
		if (cp == null || null == cp.getVideoVoInfo()) {
			return;
		}
		int pos = datas.indexOf(cp);
		if (pos >= 0) {
			ContentPreview temp = datas.get(pos);
			if (temp != null) {
				notifyItemChanged(getStart() + pos);
			}
		}
	}

	// 更新视频播放数
	public void updateCpPlayCount(ContentPreview cp) {
		// Copies the play count into the stored entry's video info and rebinds it, so
		// initViewVideo shows the new count; entries without video info are ignored.
		if (cp == null || null == cp.getVideoVoInfo()) {
			return;
		}
		int pos = datas.indexOf(cp);
		if (pos >= 0) {
			ContentPreview temp = datas.get(pos);
			if (temp != null) {
				temp.getVideoVoInfo().setPlayNum(cp.getVideoVoInfo().getPlayNum());
				notifyItemChanged(getStart() + pos);
			}
		}
	}

	/**
	 * @param isDelete
	 *            是否为删除模式
	 */
	public void isDeleteMode(boolean isDelete) {
		// Rebinds every row so each initAction call shows or hides its checkbox; turning the mode
		// off also empties mDeletMap during those binds.
		this.mDeleteMode = isDelete;
		notifyDataSetChanged();
	}

	/**
	 * 待删除的item集合
	 */
	public Map<ContentPreview, Boolean> getDeleteItems() {
		// Returns the live map rather than a copy, so callers see later checkbox changes.
		return mDeletMap;
	}

	public void setSelectedItems(Map<ContentPreview, Boolean> items) {
		// A null or empty map leaves the current selection in place; otherwise the given map
		// becomes the live selection map, and rows are rebound in both cases.
		if (items != null && items.size() > 0) {
			this.mDeletMap = items;
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空选中的item集合
	 */
	public void clearSelectedItems() {
		if (!mDeletMap.isEmpty()) {
			mDeletMap.clear();
		}
	}

	/**
	 * Linear scan for the first entry with this id; returns 0 when the list is empty or nothing
	 * matches, which is the same result as a match at index 0. id must not be null.
	 */
	private int getPositonById(String id) {
		int position = 0;
		if (ListUtil.isNotEmpty(datas)) {
			int size = datas.size();
			for (int pos = 0; pos < size; pos++) {
				if (id.equals(datas.get(pos).getId())) {
					position = pos;
					break;
				}
			}
		}
		return position;
	}

	@Override
	public void addFirst(List<ContentPreview> list) {
		// Prepends only the entries of list that CollectionUtil.subtract leaves after removing
		// those already in datas, then rebinds every row.
		List<ContentPreview> newDatas = CollectionUtil.subtract(list, this.datas);
		this.datas.addAll(0, newDatas);
		notifyDataSetChanged();
	}

	/**
	 * Instance initializers run after the super constructor returns and before the constructor
	 * body, so the presenter receives whatever mContext holds at that moment.
	 */
	private final ActionPresenter mActionPresenter = new ActionPresenter(mContext);

}
