package com.valrilio.kuaibao.android.multimedia.sound;

import com.valrilio.kuaibao.android.multimedia.IMediaPlay;

/**
 * Int overloads take a raw resource id, String overloads a path; in SoundPlayer one-argument forms
 * delegate with looping off.
 */
public interface ISoundPlayer extends IMediaPlay {
	
	/**
	 * 初始化
	 */
	void init();

	/**
	 * 
	 * 返回音频文件
	 * 
	 * @param resId
	 *            R.raw.filename
	 */
	void onPlay(int resId);

	/**
	 * 返回音频文件
	 * 
	 * @param resPath
	 */
	void onPlay(String resPath);

	/**
	 * 
	 * 返回音频文件，并是否循环播放
	 * 
	 * @param resId
	 *            R.raw.filename
	 * @param isLooping
	 */
	void onPlay(int resId, boolean isLooping);

	/**
	 * 返回音频文件，并是否循环播放
	 * 
	 * @param resPath
	 * @param isLooping
	 */
	void onPlay(String resPath, boolean isLooping);
}
