/*
 * Shows a popup beside a list item offering favourite, share and delete actions for one
 * ContentPreview, and hands each choice to the ItemActionListener. The constructor fixes the width
 * at 7/8 of the screen width, then calls onCreate, which inflates the layout, wires the three
 * buttons to onClick and picks day or night drawables. showOnAnchor(View) places the window above
 * the anchor when the anchor sits in the lower half of the screen, otherwise below it, and reveals
 * the matching arrow. It then animates the content: a circular reveal on API 21 and above, a
 * scale-and-slide on older versions, plus an alpha fade. mIsTop is written during placement and
 * read by the older-version animation, so placement has to run first.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.utils.DensityUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

public class ItemPopupWindow extends BasePopupWindow implements View.OnClickListener {
	/**背景透明度*/
	private static final float SHOW_ALPHA = 0.9f;
	
	private ContentPreview mCp;
	private ItemActionListener mListener;
	/**分别用于显示文章的收藏转发删除按钮*/
	private Button mFavBtn,mShareBtn,mDelBtn;
	
	// true在上，false在下
	private boolean mIsTop = true;
	private ImageView itemArrowTop,itemArrowBtm;
	private int mCViewWidth;
	private View mItemMid;

	public ItemPopupWindow(Context context, ContentPreview cp,
			ItemActionListener listener) {
		super(context, SHOW_ALPHA);
		mCp= cp;
		this.mListener = listener;
		
		// 拿屏幕宽度的 7/8
		mCViewWidth = mScreenValue[0] * 7 / 8;
		this.setWidth(mCViewWidth);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// On API 21 and above the window's own animation is turned off, so only the circular
		// reveal in circularReveal is seen.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			setAnimationStyle(0);
		}
		// Has to run after mCp is assigned, because onCreate reads mCp.getHasCollect() to label
		// the favourite button.
		onCreate();
	}

	@Override
	protected void onCreate() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.include_item_popupwindow, null);
		this.setContentView(view);

		mItemMid = view.findViewById(R.id.id_itemMid);
		itemArrowTop = (ImageView) view.findViewById(R.id.id_itemArrowTop);
		itemArrowBtm = (ImageView) view.findViewById(R.id.id_itemArrowBtm);
		
		mFavBtn = (Button) view.findViewById(R.id.id_favClk);
		mFavBtn.setOnClickListener(this);
		mShareBtn = (Button) view.findViewById(R.id.id_shareClk);
		mShareBtn.setOnClickListener(this);
		mDelBtn = (Button) view.findViewById(R.id.id_delClk);
		mDelBtn.setOnClickListener(this);
		
		//被收藏时候 显示取消收藏，否则只显示收藏
		mFavBtn.setText(mCp.getHasCollect()== 1?"取消收藏":"收藏");
		
		boolean isNight = TDNewsApplication.mPrefer.isNight();
		mItemMid.setBackgroundResource(isNight?R.drawable.night_main_item_more_pw_bg:R.drawable.day_main_item_more_pw_bg);
		mFavBtn.setBackgroundResource(isNight?R.drawable.night_btn_item_clickstate:R.drawable.day_btn_item_clickstate);
		mShareBtn.setBackgroundResource(isNight?R.drawable.night_btn_item_clickstate:R.drawable.day_btn_item_clickstate);
		mDelBtn.setBackgroundResource(!isNight?R.drawable.day_btn_item_clickstate:R.drawable.night_btn_item_clickstate);
		itemArrowTop.setImageResource(isNight?R.drawable.icon_more_top_night:R.drawable.icon_more_top);
		itemArrowBtm.setImageResource(isNight?R.drawable.icon_more_btm_night:R.drawable.icon_more_btm);
	}

	@Override
	public void onClick(View v) {
		// With no preview or no listener the click is ignored and the popup stays open.
		if (mCp == null || mListener ==null) {
			return;
		}
		// The popup is closed before the action runs, so the share popup below opens in its place
		// rather than on top of it.
		dismiss();
		switch (v.getId()) {
		case R.id.id_favClk:
			mListener.fav(mCp);
			break;
		case R.id.id_shareClk:
			try {
				String mShareText = Html.fromHtml(TDNewsApplication.mShareText).toString();
				// Works on a clone so that replacing the title for sharing leaves the item's own
				// preview unchanged.
				ContentPreview cloneCp=mCp.clone();
				cloneCp.setTitle(TDNewsUtil.shareCommentList(mCp.getTitle()));
				SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext,
						1,cloneCp.getId(),mShareText,cloneCp,mListener,true);
				sharePopupWindow.showOnAnchor(v);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		
			break;
		case R.id.id_delClk:
			mListener.delItem(mCp);
			break;
		default:
			break;
		}
	}

	@Override
	public void showOnAnchor(@NonNull View v) {
		// Uses no extra vertical offset; the content view is already attached once this returns,
		// which the posted animations rely on.
		this.showOnAnchor(v, 0);
		if(Build.VERSION.SDK_INT >= 21) {//LOLLIPOP
			circularReveal(v);
		} else {
			circularLowVerShow(v);
		}
		showAlphaAnim();
	}
	
	/**
	 * 显示至锚点上方或下方
	 * @param v  锚点
	 * @param yo  偏移量
	 */
	public void showOnAnchor(@NonNull View v, int yo) {  
		View contentView = getContentView();
		// Measuring with unspecified specs gives the content's natural height before the window
		// has been laid out.
		contentView.measure(0, 0);  
		int cVh = contentView.getMeasuredHeight();  
		
		int[] location = new int[2]; 
		v.getLocationOnScreen(location); 
		
		int y = 0;
		// 视图显示在上面
		if ( location[1]  >= mScreenValue[1] * 1 / 2) {
			mIsTop = true;
			// showAsDropDown places the window under the anchor by default, so this lifts it by
			// the anchor height, content height and a 2 dp gap; anchor 100 px, content 300 px and
			// 2 dp = 6 px gives y = -406.
			y = yo-(v.getHeight() + cVh + DensityUtil.dip2px(mContext, 2));
			itemArrowBtm.setVisibility(View.VISIBLE);
			
		} else {
			// 视图显示在下面
			mIsTop = false;
			// Shifts the window up 8 dp so it slightly overlaps the anchor's bottom edge.
			y = yo-DensityUtil.dip2px(mContext, 8);
			itemArrowTop.setVisibility(View.VISIBLE);
		}
		
		// With a 1080 px screen, 945 px popup, anchor x of 900 and 20 dp = 60 px, x = -945 + (1080
		// - 900 - 60) = -825.
		int x =  -mCViewWidth + (mScreenValue[0] -location[0] -  DensityUtil.dip2px(mContext, 20));
		//兼容写法
		PopupWindowCompat.showAsDropDown(this, v, x, y, Gravity.CENTER_HORIZONTAL);
		
		// Slides whichever arrow was made visible horizontally so that it points at the anchor.
		if(itemArrowBtm.getVisibility() == View.VISIBLE){
			itemArrowBtm.setTranslationX((location[0]-v.getWidth() - DensityUtil.dip2px(mContext, 6)));
		} else if(itemArrowTop.getVisibility() == View.VISIBLE){
			itemArrowTop.setTranslationX((location[0]-v.getWidth() - DensityUtil.dip2px(mContext, 6)));
		}
	}
	
	/**
	 * 5.0及以上版本启动揭露动画
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void circularReveal(@NonNull final View anchor) {
		final View contentView = getContentView();
		//动画启动前获取视图宽高

		contentView.post(new Runnable() {
			@Override
			public void run() {
				//计算偏移
				int[] contentViewLocation = new int[2];
				int[] anchorViewLocation = new int[2];
				int x = 0;
				int y = 0;
				int offset = 0;
				contentView.getLocationOnScreen(contentViewLocation);
				anchor.getLocationOnScreen(anchorViewLocation);
				// The reveal centre is the anchor's centre expressed in the content view's
				// coordinates, so it can fall outside the view.
				offset = anchorViewLocation[0] - contentViewLocation[0] + anchor.getWidth() / 2;//x轴偏移量
				x = offset;//圆揭露动画的中心O的x坐标
				offset = anchorViewLocation[1] - contentViewLocation[1] + anchor.getHeight() / 2;//y轴偏移量
				y = offset;//圆揭露动画的中心O的y坐标

				contentView.measure(0, 0);
				// Uses the larger distance from the centre to each edge, so the final radius
				// reaches the farthest corner.
				int w = Math.max(x, contentView.getMeasuredWidth() - x);
				int h = Math.max(y, contentView.getMeasuredHeight() - y);

				// For example, width 945 with x = 900 gives w = 900, and height 300 with y = -50
				// gives h = 350, so the radius is about 966.
				float f = (float) Math.hypot(w, h);
				Animator animator = ViewAnimationUtils.createCircularReveal(contentView, x, y, 0, f);
				animator.setDuration(500);
				animator.start();
			}
		});
	}

	/**
	 *5.0以下版本启动的缩放动画
	 */
	private void circularLowVerShow(@NonNull final View anchor){
		final View contentView = getContentView();
		contentView.post(new Runnable() {
			@Override
			public void run() {
				contentView.measure(0, 0);
				AnimatorSet animator = new AnimatorSet();
				animator.setDuration(260);
				animator.setInterpolator(new DecelerateInterpolator());

				float scaleXfrom,scaleYfrom;
				float scaleXto,scaleYto;
				float tranXfrom,tranYfrom;
				float tranXto,tranYto;
				int[] anchorLocation = new int[2];
				anchor.getLocationOnScreen(anchorLocation);

				scaleXfrom = scaleYfrom = 0.2f;
				scaleXto = scaleYto =1f;

				TDNewsUtil.dbgLog("测试：anchorLocation[0] ＝ "+anchorLocation[0]+"－－》anchorLocation[1] = "+anchorLocation[1]);
				// The content starts shifted toward the anchor's horizontal position and slides
				// back to its laid-out place at 0.
				tranXfrom = anchorLocation[0] - anchor.getWidth()/2 - contentView.getWidth()/2;
				tranXto = 0;
				// An upper popup starts lower, below its place next to the anchor, and rises; a
				// lower popup starts above its place and drops.
				if(mIsTop) {//在锚点上面
					tranYfrom = contentView.getHeight() + anchor.getHeight();
					tranYto = 0;
				} else {//在锚点下面
					tranYfrom = -(contentView.getHeight() + anchor.getHeight());
					tranYto = 0;
				}

				animator.playTogether(
						//大小
						ObjectAnimator.ofFloat(contentView, "scaleX", new float[]{scaleXfrom, scaleXto}),
						ObjectAnimator.ofFloat(contentView, "scaleY", new float[]{scaleYfrom, scaleYto}),
						//位置
						ObjectAnimator.ofFloat(contentView, "translationX", new float[]{tranXfrom, tranXto}),
						ObjectAnimator.ofFloat(contentView, "translationY", new float[]{tranYfrom, tranYto})
				);
				animator.start();
			}
		});
	}
}
