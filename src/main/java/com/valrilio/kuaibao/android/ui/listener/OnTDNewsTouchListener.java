package com.valrilio.kuaibao.android.ui.listener;

import android.view.View;

/**
 * 标题监听
 * 
 *
 */
public interface OnTDNewsTouchListener {
	
	/**
	 * 标题滚动
	 */
    void onTouch(View  view);
}
