/*
 * Plays a sound from an app raw resource id or from a path, using one Android MediaPlayer per
 * instance. Every play call first stops and resets that player through checkMediaPlayState, then
 * sets looping and the source, prepares synchronously and starts. Failures are logged and
 * swallowed. A pause flag ties onPause to onResume, and non-looping sounds call onStop when they
 * complete.
 */
package com.valrilio.kuaibao.android.multimedia.sound.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.multimedia.AbsMediaPlay;
import com.valrilio.kuaibao.android.multimedia.sound.ISoundPlayer;

import java.io.IOException;

public class SoundPlayer extends AbsMediaPlay implements ISoundPlayer {

	/**
	 * ISoundPlayer extends IMediaPlay, which extends Serializable, so the class pins its
	 * serialization version.
	 */
	private static final long serialVersionUID = 1L;

	private static ISoundPlayer instance = null;

	private MediaPlayer mediaPlayer;

	/** Set by onPause; onResume starts only a paused player, and onStop clears it. */
	private boolean mPaused = false;

	private SoundPlayer(Context context) {
		super(context);
		init();
	}

	public static ISoundPlayer getInstance(Context context) {
		// Each call constructs a fresh SoundPlayer with its own MediaPlayer, overwrites the static
		// field with it and returns it.
		instance = new SoundPlayer(context);
		return instance;
	}

	@Override
	public void init() {
		// The constructor calls this, so a new instance already has an idle player before its
		// first play call.
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * 返回音频文件
	 * 
	 * @param resId
	 */
	public void onPlay(int resId) {
		onPlay(resId, false);
	}

	/**
	 * 返回音频文件
	 * 
	 * @param resPath
	 */
	public void onPlay(String resPath) {
		onPlay(resPath, false);
	}

	/**
	 * Brings the player to the idle state that setDataSource needs. A playing player is stopped,
	 * which also clears mPaused, and then reset; a null one is replaced by a new player. Errors
	 * are only logged.
	 */
	private void checkMediaPlayState() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					onStop();
				}
				mediaPlayer.reset();
			} catch (Exception e) {
				LogUtil.d("Exception:" + e.getMessage());
			}
		} else {
			mediaPlayer = new MediaPlayer();
		}
	}

	public void onPlay(int resId, boolean isLooping) {
		checkMediaPlayState();
		try {
			float volumn = this.getAudioVolumn();
			float maxVolumn = this.getAudioMaxVolumn();
			LogUtil.d("------> 系统音量:" + volumn);
			LogUtil.d("------> 系统最大音量:" + maxVolumn);
			// Playback volume is 10% of the stream maximum, not the current volume: the player takes
			// a 0-1 scalar, so that is 0.1f. The current volume is only logged.
			maxVolumn = maxVolumn * 0.1f;
			LogUtil.d("------> 缩小后的音量:" + maxVolumn);

			mediaPlayer.setVolume(0.1f, 0.1f);

			mediaPlayer.setLooping(isLooping);

			if (!isLooping) {
				// Only one-shot sounds get a completion hook; it calls onStop, so a finished
				// player ends stopped with the pause flag cleared.
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						onStop();
					}
				});
			}

			mediaPlayer.setDataSource(mContext, Uri.parse("android.resource://" + mContext.getPackageName() + "/" + resId));

			// prepare blocks the calling thread until the source is ready, and start is valid only
			// after it.
			mediaPlayer.prepare();

			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			LogUtil.d("IllegalArgumentException:" + e.getMessage());
		} catch (SecurityException e) {
			LogUtil.d("SecurityException:" + e.getMessage());
		} catch (IllegalStateException e) {
			LogUtil.d("IllegalStateException:" + e.getMessage());
		} catch (IOException e) {
			LogUtil.d("IOException:" + e.getMessage());
		}
	}

	@Override
	public void onPlay(String resPath, boolean isLooping) {
		checkMediaPlayState();

		try {
			mediaPlayer.setLooping(isLooping);

			if (!isLooping) {
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						onStop();
					}
				});
			}
			// The path goes straight to MediaPlayer, so it can be a local file path or a URL that
			// MediaPlayer accepts.
			mediaPlayer.setDataSource(resPath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			LogUtil.d("IllegalArgumentException:" + e.getMessage());
		} catch (SecurityException e) {
			LogUtil.d("SecurityException:" + e.getMessage());
		} catch (IllegalStateException e) {
			LogUtil.d("IllegalStateException:" + e.getMessage());
		} catch (IOException e) {
			LogUtil.d("IOException:" + e.getMessage());
		}
	}

	public void onStop() {
		LogUtil.d("------> onStop");
		if (mediaPlayer != null) {
			LogUtil.d("------> onStop do");
			mediaPlayer.stop();
			mPaused = false;
		}
	}

	@Override
	public void onRelease() {
		LogUtil.d("------> onRelease");
		if (mediaPlayer != null) {
			LogUtil.d("------> onRelease do");
			mediaPlayer.release();
		}
	}

	public void onPause() {
		LogUtil.d("------> onPause");
		if (mediaPlayer != null) {
			LogUtil.d("------> onPause do");
			mediaPlayer.pause();
			mPaused = true;
		}
	}

	public void onResume() {
		LogUtil.d("------> onResume");
		// Restarts only a player that onPause paused, so a call after onStop or with no earlier
		// pause does nothing.
		if (mediaPlayer != null && mPaused) {
			LogUtil.d("------> onResume do");
			mPaused = false;
			mediaPlayer.start();
		}
	}
}
