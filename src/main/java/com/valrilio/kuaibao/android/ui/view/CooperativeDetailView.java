/*
 * ViewPager that turns a drag against its edge into a two-step exit: the first edge drag asks the
 * callback to show a prompt through closeToast, and the next one calls closePage. Each page
 * selection forwards the position and the prompt flag to refeshBtmUi.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CooperativeDetailView extends ViewPager {
    /** 是否滚动 */
	private boolean isScrolling = false;
	/** 是否弹出提示框 */
	private boolean isClose = false;
	/** 上次滚动的偏移像素 */
	private int lastValue = -1;
	/** 已经弹出提示框或退出 false 没有显示 true 已经显示 */
	private boolean isAleryToast = false;
    private DetailTouchCallBack mCallBack;
	public CooperativeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CooperativeDetailView(Context context) {
		this(context, null);
	}

	public void isAleryToast(boolean isToast) {
		isAleryToast = isToast;
	}

	private void init() {
		this.setOnPageChangeListener(listener);
	}

	/** viewpager监听 */
	private OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			 if(mCallBack != null){
				 mCallBack.refeshBtmUi(position, isAleryToast);
			 }
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
				// 偏移量不再变化说明已滑到边界
				if (isScrolling) {
					isClose = false;

					// During a drag, two consecutive callbacks with the same pixel offset, such as
					// 0 then 0 on the first page, mean the pager cannot move, so the drag is
					// marked as hitting the edge.
					if (lastValue == offsetPixels) {
						isClose = true;
					}
					lastValue = offsetPixels;
				}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// 1 is ViewPager.SCROLL_STATE_DRAGGING; both idle and settling end the drag.
			case 1:// 手势滑动中
				isScrolling = true;
				break;
			default:
				isScrolling = false;
				if (isClose) {
					if (!isAleryToast) {
						if(mCallBack != null){
							mCallBack.closeToast();
							isAleryToast = true;
						}
					} else {
						if(mCallBack != null){
							mCallBack.closePage();
						}
						// Reset so that a later edge drag shows the prompt again.
						isAleryToast = false;
					}
				}
				isClose = false;
				break;
			}
		}
	};

	public void setDetailTouch(DetailTouchCallBack callback){
	  mCallBack = callback;
	}
	
	public interface DetailTouchCallBack{
		/** 刷新底部UI */
		void refeshBtmUi(int position, boolean isShow);
		/** 关闭提示框 */
		void closeToast();
		/** 关闭页面 */
		void closePage();
	}
}
