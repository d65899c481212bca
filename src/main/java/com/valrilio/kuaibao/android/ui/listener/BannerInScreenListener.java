package com.valrilio.kuaibao.android.ui.listener;

/**
 * Banner图是否可见
 * 
 *
 */
public interface BannerInScreenListener {

	/**
	 * banner图出现在屏幕中
	 */
	public void inScreen();

	/**
	 * banner图从屏幕中消失
	 */
	public void unScreen();
}
