/*
 * Forwards a click to onNoDoubleClick only when more than 800 ms have passed since the last
 * forwarded click; clicks at 0, 500 and 900 ms forward the ones at 0 and 900.
 */
package com.valrilio.kuaibao.android.ui.listener;

import android.view.View;

/**
 * 防止多次点击
 * 
 *
 */
public abstract class NoRepeatClkListener implements View.OnClickListener {

	/** 最小间隔时间(毫秒) */
	public static final int MIN_CLICK_DELAY_TIME = 800;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);
}
