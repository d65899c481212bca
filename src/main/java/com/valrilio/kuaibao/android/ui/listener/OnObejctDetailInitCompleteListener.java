/*
 * Single callback signaling that a detail view finished initializing.
 */
package com.valrilio.kuaibao.android.ui.listener;

/**
 * detail初始化完成接口
 * 
 *
 */
public interface OnObejctDetailInitCompleteListener {
	void onDetailInitComplete();
}
