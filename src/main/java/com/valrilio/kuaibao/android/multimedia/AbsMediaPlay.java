/*
 * Abstract base for media players: keeps the Android Context given to its constructor and reads
 * the music stream's current and maximum volume through the system AudioManager for subclasses.
 */
package com.valrilio.kuaibao.android.multimedia;

import android.content.Context;
import android.media.AudioManager;

public abstract class AbsMediaPlay {

	private static final long serialVersionUID = 1L;
	
	protected Context mContext;

	protected AbsMediaPlay(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 获取系统音量
	 */
	protected int getAudioVolumn() {
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}
	
	/**
	 * 获取系统音量最大值
	 */
	protected int getAudioMaxVolumn() {
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Top of the music stream's volume scale, the upper bound for what getAudioVolumn returns.
		int mVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return mVolume;
	}
	
}
