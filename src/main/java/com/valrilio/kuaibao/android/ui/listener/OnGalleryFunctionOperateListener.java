/*
 * Callbacks from a gallery page's buttons: switching to the fragment at a position, liking,
 * collecting the gallery, and closing the page.
 */
package com.valrilio.kuaibao.android.ui.listener;

/**
 * 外层接口，画廊页面功能按钮点击监听 ， 包括 点赞、收藏、收起画廊功能
 *
 */
public interface OnGalleryFunctionOperateListener {

	public abstract void switchFragment(int position);

	/**
	 * 点赞监听
	 */
	public abstract void likeOperation();

	/**
	 * 收藏画廊
	 */
	public abstract void collectOperation();

	/**
	 * 关闭画廊详情页面
	 */
	public abstract void closePage();
	
	
}
