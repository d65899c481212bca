package com.valrilio.kuaibao.android.ui.listener;

/**
 * 分享接口
 * 
 * 
 */
public interface OnShareListener {

	/**
	 * Overloaded; the other form takes a title, description, link and extra strings.
	 */
	void onFacebookShare();// 分享到facebook

	/**
	 * Share to facebook.
	 *
	 */
	void onFacebookShare(String title, String desc, String btmLink, String... args);

	void onLineShare();// 分享到line

	void onEmailShare();// 分享到email

	void onOtherShare(); // 分享到除上述列表外渠道

	void onCloseShare();
}
