/*
 * Receives a boolean when either the ITurboMute setting or the push-allow setting changes.
 */
package com.valrilio.kuaibao.android.ui.listener;

/**
 * 设置选项改变时通知listener
 *
 */
public interface OnConfigurationChangeListener {

	public void onITurboMuteChange(boolean isExist);

	public void onPushAllowChange(boolean isExist);

}
