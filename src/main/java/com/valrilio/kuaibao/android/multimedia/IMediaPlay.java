package com.valrilio.kuaibao.android.multimedia;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations declare serialVersionUID.
 */
public interface IMediaPlay extends Serializable {
	/**
	 * 停止播放
	 */
	void onStop();
	
	/**
	 * 释放资源
	 */
	void onRelease();
	
	/**
	 * 暂停，调用后{@link #onResume()}来重新开始播放。
	 * @see #onResume()
	 */
	void onPause();

	/**
	 * 重新开始播放之前暂停的音频，如果之前没有暂停过那么将无效
	 * @see #onPause()
	 */
	void onResume();
}
