// Stand-in for the YouTube Android Player API: a plain view that shows the video id and its
// state; a tap plays or pauses. Play, pause, seek and the time are reported to the app's listeners.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This view works in any activity, unlike the real one, which needs a YouTubeBaseActivity as its
 * host.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mText;
    private Player mPlayer;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.WHITE);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else if (mPlayer != null) {
                    mPlayer.play();
                }
            }
        });
    }

    /**
     * The developer key is ignored, and onInitializationFailure is never called: initialization
     * always succeeds.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        final Player player = new Player();
        mPlayer = player;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private String mVideoId;
        private int mPosition;
        private long mStartedAt;
        private boolean mPlaying;
        private boolean mReleased;
        private PlaybackEventListener mPlaybackListener;
        private PlayerStateChangeListener mStateListener;

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(final String videoId, final int timeMillis) {
            mVideoId = videoId;
            mPosition = timeMillis;
            mPlaying = false;
            show();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mReleased) {
                        return;
                    }
                    if (mStateListener != null) {
                        mStateListener.onLoading();
                        mStateListener.onLoaded(videoId);
                    }
                    play();
                    if (mStateListener != null) {
                        mStateListener.onVideoStarted();
                    }
                }
            });
        }

        @Override
        public void play() {
            // The real player throws once it has been released; this stub returns without doing
            // anything.
            if (mPlaying || mReleased || mVideoId == null) {
                return;
            }
            mStartedAt = SystemClock.uptimeMillis();
            mPlaying = true;
            show();
            if (mPlaybackListener != null) {
                mPlaybackListener.onPlaying();
            }
        }

        @Override
        public void pause() {
            if (!mPlaying) {
                return;
            }
            mPosition = getCurrentTimeMillis();
            mPlaying = false;
            show();
            if (mPlaybackListener != null) {
                mPlaybackListener.onPaused();
            }
        }

        @Override
        public void seekToMillis(int millis) {
            mPosition = millis;
            mStartedAt = SystemClock.uptimeMillis();
            show();
            if (mPlaybackListener != null) {
                mPlaybackListener.onSeekTo(millis);
            }
        }

        @Override
        public int getCurrentTimeMillis() {
            // The position keeps growing because this stub has no video length, so onVideoEnded
            // and onAdStarted are never called.
            return mPlaying ? mPosition + (int) (SystemClock.uptimeMillis() - mStartedAt) : mPosition;
        }

        @Override
        public boolean isPlaying() {
            return mPlaying;
        }

        @Override
        public void release() {
            mPlaying = false;
            mReleased = true;
            mPlaybackListener = null;
            mStateListener = null;
            if (mPlayer == this) {
                mPlayer = null;
            }
        }

        /**
         * This stub ignores fullscreen and style settings and never calls the fullscreen listener.
         */
        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            mPlaybackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }

        private void show() {
            int seconds = getCurrentTimeMillis() / 1000;
            mText.setText(mVideoId + "\n" + (mPlaying ? "playing " : "paused ") + seconds / 60 + ":" + String.format("%02d", seconds % 60));
        }
    }
}
