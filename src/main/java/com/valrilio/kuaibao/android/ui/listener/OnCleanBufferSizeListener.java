/*
 * Callback with a single method asking the implementer to adjust a buffer size.
 */
package com.valrilio.kuaibao.android.ui.listener;

public interface OnCleanBufferSizeListener {
	
	/**
	 * 调整缓存size
	 */
	public void adjustBufferSize();
	
}
