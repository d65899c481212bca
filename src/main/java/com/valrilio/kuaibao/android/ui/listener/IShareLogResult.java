/*
 * Callback pair reporting whether a share log attempt succeeded or failed.
 */
package com.valrilio.kuaibao.android.ui.listener;

public interface IShareLogResult {
	
	void onShareLogSuccess();
	
	void onShareLogFailure();

}
