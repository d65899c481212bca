/*
 * Callbacks for increasing or decreasing font size, plus a notice after the size has changed.
 */
package com.valrilio.kuaibao.android.ui.listener;

/**
 * 字体大小调整
 * 
 *
 */
public interface OnFontsizeAdjustMentListener {
	public void onIncreaseFontSize();

	public void onDecreaseFontSize();

	/**
	 * 字号调整后，刷新评论信息等
	 */
	public void onFontSizeChange();
}
