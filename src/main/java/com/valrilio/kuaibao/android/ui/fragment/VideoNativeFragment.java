/*
 * Embeds a YouTube player fragment sized to the screen width at a 16:9 ratio, loads the video id
 * of the supplied ContentPreview, and hands the live player to a CurrPlayerListener.
 * Initialization starts in onCreate; the success callback wires this fragment in as the playback
 * and state listener, and those callbacks then drive the playing flags. The playback position is
 * stored in TDNewsApplication.mPrefer on pause and on event 43, and the video id is stored on
 * event 43 and in onDestroy, so that a later playback of the same id seeks back to it. The host
 * must call setmPlayerVp and setmPlayerContainer; without both views, removal of the container is
 * skipped. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.utils.LogUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.Web404Presenter;
import com.valrilio.kuaibao.android.utils.AsyncUtil;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

/**
 * 侧边栏视频播放器界面
 * Use the {@link VideoNativeFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public final class VideoNativeFragment extends YouTubePlayerFragment implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener {

    private static final String ARG_PARAM_CP = "param_video_cp";
    /**
     * Gates every debug log call in this class on the app-wide debug constant.
     */
    private static final boolean IS_PRINT_LOG = TDNewsCst.DEBUG;

    private ContentPreview mCp;

    private YouTubePlayer mPlayer;
    /**
     * Set only by onError for UNAUTHORIZED_OVERLAY or PLAYER_VIEW_TOO_SMALL, so that the onStopped
     * that follows does not clear mIsPlaying; onStopped, onPlaying, onBuffering and the end and
     * error paths clear it.
     */
    private boolean mIsOverlay;
    private boolean mIsPlaying;
    /**
     * Ensures the saved-position seek in onPlaying runs once per playback, because onPlaying fires
     * again after every pause or buffering stall.
     */
    private boolean mIsAlreadyPlay;
    /**
     * Guards onVideoStarted so the play count is reported once; onVideoEnded and onError clear it
     * so a replay is counted again.
     */
    private boolean mIsVideoPlayed = false;
    public CurrPlayerListener mListener;
    //播放器添加到的目标ViewGroup
    private ViewGroup mPlayerVp;
    /**
     * The view removed from mPlayerVp whenever playback ends, fails or is torn down.
     */
    private ViewGroup mPlayerContainer;
    public void setmPlayerVp(ViewGroup mPlayerVp) {
		this.mPlayerVp = mPlayerVp;
	}

	public void setmPlayerContainer(ViewGroup mPlayerContainer) {
		this.mPlayerContainer = mPlayerContainer;
	}

	/**
	 * Screen width in pixels, read in onCreate before onCreateView uses it for the player size.
	 */
	private int mWidth;
    private Web404Presenter mWpresenter;

    /**
     * common method for VideoNativeFragment
     * @param cp a ContentPreview Object
     * @return A new instance of fragment VideoNativeFragment.
     */
    public static VideoNativeFragment newInstance(ContentPreview cp) {
        // The video is passed through the arguments Bundle rather than a field, so it is restored
        // when the system recreates the fragment.
        VideoNativeFragment fragment = new VideoNativeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_CP, cp);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCp = (ContentPreview) getArguments().getSerializable(ARG_PARAM_CP);
        }

        // Must run before onCreateView, which sizes the player from this width.
        mWidth = DeviceUtil.getDevice(getActivity()).getWidth();

        EventBus.getDefault().register(this);
        mWpresenter = new Web404Presenter(getActivity());
        try {
            // Success or failure arrives later through onInitializationSuccess or
            // onInitializationFailure; only an IllegalStateException thrown synchronously is
            // handled here.
            initialize("YOUR_YOUTUBE_API_KEY", this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recyclePlayer();
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) super.onCreateView(layoutInflater, viewGroup, bundle);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Overrides the MATCH_PARENT width with the measured screen width so the height can be
        // derived from it.
        params.width = mWidth;
        //视频比例为16:9，根据宽获取高
        params.height = mWidth * 9 / 16;
        youTubePlayerView.setLayoutParams(params);

        return youTubePlayerView;
    }

    /**
     * 移除播放封面(移除的过程中判断父控件是否已持有该子控件)
     *
     * @param isReleasePlayer
     */
    private void removeCoverAndRecyclePlayer(boolean isReleasePlayer, boolean isResetView) {
        try {
            // Does nothing, not even clearing the flags, until the host has supplied both views;
            // any exception is printed and swallowed.
            if (mPlayerVp != null && mPlayerContainer != null) {
                mIsPlaying = false;
                mIsAlreadyPlay = false;
                // indexOfChild returns -1 when the container is not a child, so removal runs only
                // when it sits at position 1 or later in mPlayerVp.
                if (mPlayerVp.indexOfChild(mPlayerContainer) > 0) {//indexOfChild方法安全
                    mPlayerVp.removeView(mPlayerContainer);
                }
                if (isReleasePlayer) {
                    recyclePlayer();
                }
                if (mListener != null && isResetView) {
                    mListener.resetViewAutoPull();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * recycle player
     */
    private void recyclePlayer() {
        // Releasing and nulling the player, then passing null to the listener, stops both this
        // fragment and the listener from using a released player; a second call finds mPlayer null
        // and does nothing.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            if (mListener != null) {
                mListener.getCurrPlayer(null);
            }
        }
    }
    /**
     * 移除播放封面
     *
     * @param isResetView 是否复原侧边栏view(从而放开拉动绑定)
     */
    private void removeCover(boolean isResetView) {
        // Unlike removeCoverAndRecyclePlayer, this keeps the player alive and leaves
        // mIsAlreadyPlay set, so a resumed playback does not seek again.
        mIsPlaying = false;
        if (mPlayerVp.indexOfChild(mPlayerContainer) > 0) {
            mPlayerVp.removeView(mPlayerContainer);
        }
        if (mListener != null && isResetView) {
            mListener.resetViewAutoPull();
        }
    }

    /**
     * EventBus calls methods with this name on the main thread for every posted HomeItemEvent;
     * only action type 43 is handled.
     */
    public void onEventMainThread(HomeItemEvent event) {
        if (event != null) {
            switch (event.getActionType()) {
                case 43:
                    if (TDNewsCst.DEBUG) {
                        LogUtils.d("侧边栏视频：收到事件onEventMainThread");
                    }
                    // The position is saved only when the player has advanced past zero, so an
                    // unstarted player does not overwrite a stored position.
                    if (mCp != null && mCp.getVideoVoInfo() != null && !TextUtils.isEmpty(mCp.getVideoVoInfo().getVid())
                            && mPlayer != null && mPlayer.getCurrentTimeMillis() > 0) {
                        //保存播放到的视频Id
                        savePrefPlayerId();
                        //保存视频播放时长
                        TDNewsApplication.mPrefer.setPlayerTime(mPlayer.getCurrentTimeMillis());
                        if (IS_PRINT_LOG) {
                            LogUtils.d("视频：onEventMainThread-->播放了" + TDNewsApplication.mPrefer.getPlayerTime() + "秒");
                        }
                    }
                    // Runs even when nothing was saved, releasing the player and letting the
                    // listener reset its view.
                    removeCoverAndRecyclePlayer(true, true);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Called when initialization of the provider is successful.
     *
     * @param provider          the provider used to initialize the player
     * @param youTubePlayer     the initialized player
     * @param wasPlayerRestored true if the player was restored from a previously saved instance
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasPlayerRestored) {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onInitializationSuccess");
        }
        // The listener receives the player before the video is loaded.
        mPlayer = youTubePlayer;
        if (mPlayer != null && mListener != null) {
            mListener.getCurrPlayer(mPlayer);
        }
        // With the custom-layout flag the player leaves fullscreen layout changes to the app, and
        // the default fullscreen button is hidden below.
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        //Add some Listener to the player for responding to specific events
        youTubePlayer.setPlaybackEventListener(this);
        youTubePlayer.setPlayerStateChangeListener(this);
        //Hide the fullscreen default button
        youTubePlayer.setShowFullscreenButton(false);
        try {
            if (mCp != null && mCp.getVideoVoInfo() != null
                    && !TextUtils.isEmpty(mCp.getVideoVoInfo().getVid()) && youTubePlayer != null) {
                // A restored player already holds its video and only needs play(); otherwise the
                // video is loaded by its id, which also starts playback.
                if (wasPlayerRestored) {
                    youTubePlayer.play();
                } else {
                    youTubePlayer.loadVideo(mCp.getVideoVoInfo().getVid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from loading releases the player and notifies the listener with null.
            recyclePlayer();
        }
    }

    /**
     * Called when initialization of the provider fails.
     *
     * @param provider                       the provider that failed to initialize
     * @param youTubeInitializationResult the reason for the failure
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                         YouTubeInitializationResult youTubeInitializationResult) {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onInitializationFailure");
        }
        mPlayer = null;
        if (mPlayerVp != null && mPlayerContainer != null) {
            mIsPlaying = false;
            // Unlike the other removal paths, this removes the container without first checking
            // that it is a child of mPlayerVp.
            mPlayerVp.removeView(mPlayerContainer);
            if (mListener != null) {
                mListener.resetViewAutoPull();
            }
        }
    }

    /**
     * This method will tell you when the video is playing
     */
    @Override
    public void onPlaying() {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频列表：onPlaying");
        }
        mIsPlaying = true;
        mIsOverlay = false;
        try {
            if (mCp != null && mCp.getVideoVoInfo() != null
                    && !TextUtils.isEmpty(mCp.getVideoVoInfo().getVid()) && mPlayer != null) {
                //获取当前播放Id
                if (IS_PRINT_LOG) {
                    LogUtils.d("视频列表：onPlaying->currPlayId = " + mCp.getVideoVoInfo().getVid()
                            + "-->内存ID = " + TDNewsApplication.mPrefer.getPlayerId()
                            + "-->播放时长 = " + TDNewsApplication.mPrefer.getPlayerTime());
                }
                // Example: the stored id equals the current id and the stored time is 42000 ms, so
                // the first onPlaying seeks to 42000 and later ones skip the seek. A different
                // stored id resets the stored time to 0 so its position is not applied to this
                // video.
                if (mCp.getVideoVoInfo().getVid().equals(TDNewsApplication.mPrefer.getPlayerId())
                        && TDNewsApplication.mPrefer.getPlayerTime() > 0 && !mIsAlreadyPlay) {
                    mIsAlreadyPlay = true;
                    mPlayer.seekToMillis(TDNewsApplication.mPrefer.getPlayerTime());
                } else if (!mCp.getVideoVoInfo().getVid().equals(TDNewsApplication.mPrefer.getPlayerId())) {
                    resetPrefPlayerTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will tell you when the video stops playing temporary
     */
    @Override
    public void onPaused() {
        mIsPlaying = false;
        // Only the position is saved here; the matching id is written on event 43 and in
        // onDestroy.
        if (mCp != null && mCp.getVideoVoInfo() != null && !TextUtils.isEmpty(mCp.getVideoVoInfo().getVid())
                && mPlayer != null && mPlayer.getCurrentTimeMillis() > 0) {
            //保存视频播放时长
            TDNewsApplication.mPrefer.setPlayerTime(mPlayer.getCurrentTimeMillis());
        }
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onPaused，播放了" + TDNewsApplication.mPrefer.getPlayerTime() + "秒");
        }
    }

    /**
     * This method will tell you when the video stops playing
     */
    @Override
    public void onStopped() {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onStopped");
        }

        // A stop caused by an overlay error keeps mIsPlaying as it is; any other stop clears it.
        if (!mIsOverlay && mIsPlaying && mPlayerVp != null && mPlayerContainer != null) {
            mIsPlaying = false;
        }
        mIsOverlay = false;
    }

    /**
     * This method tells you when the player has started or stopped buffering
     */
    @Override
    public void onBuffering(boolean isBuffering) {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onBuffering,是否在缓冲 = " + isBuffering);
        }
        mIsOverlay = false;
    }

    /**
     * This method tells you when the player position changes
     */
    @Override
    public void onSeekTo(int i) {

    }

    /**
     * This method will tell you when the video starts to load
     */
    @Override
    public void onLoading() {

    }

    /**
     * This method will tell you when a video is loaded
     *
     * @param videoId The loaded video's id
     */
    @Override
    public void onLoaded(String videoId) {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onLoaded");
        }
    }

    /**
     * This method will tell you when an ad is starting to show
     */
    @Override
    public void onAdStarted() {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onAdStarted");
        }
    }

    /**
     * This method will tell you when a video is starting play
     */
    @Override
    public void onVideoStarted() {
        //防止多次调用
        if (!mIsVideoPlayed) {
            if (IS_PRINT_LOG) {
                LogUtils.d("视频：onVideoStarted");
            }
            //加载完, 开始播放视频后调用（记录播放次数）
            if (mCp != null && !TextUtils.isEmpty(mCp.getId())
                    && getActivity() != null && !getActivity().isFinishing()) {
                if (IS_PRINT_LOG) {
                    LogUtils.d("视频列表：调用播放次数统计api");
                }
                AsyncUtil.userPlayVideo(getActivity(), mCp.getId());
            }
            mIsVideoPlayed = true;
        }
    }

    /**
     * This method will tell you when the video ends playing
     */
    @Override
    public void onVideoEnded() {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onVideoEnded");
        }
        mIsOverlay = false;
        mIsPlaying = false;
        mIsVideoPlayed = false;
        if (mPlayerVp != null && mPlayerContainer != null) {
            // Fades the container to 10 percent opacity over 420 ms before it is hidden and
            // removed and the player is released.
            if (mPlayerVp.indexOfChild(mPlayerContainer) > 0) {
                mPlayerContainer
                        .animate()
                        .alpha(0.1f)
                        .setDuration(420)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // onDestroy may have nulled both views before the animation ends,
                                // so the callback then does nothing.
                                if (mPlayerVp == null || mPlayerContainer == null) {
                                    return;
                                }
                                mPlayerContainer.setVisibility(View.GONE);
                                mPlayerVp.removeView(mPlayerContainer);
                                recyclePlayer();
                            }
                        });
            }
        }
    }

    /**
     * This method tells you, if an error occurred
     *
     * @param errorReason The error reason
     */
    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onError-->errorReason = " + errorReason.toString());
        }
        mIsVideoPlayed = false;
        mIsOverlay = false;
        mIsPlaying = false;
        if (mListener != null) {
            mListener.resetViewAutoPull();
        }
        // Reasons are matched by their toString text. The overlay and too-small cases only set the
        // flag and keep the player and container in place.
        if (errorReason.toString().contains("UNAUTHORIZED_OVERLAY") || errorReason.toString().contains("PLAYER_VIEW_TOO_SMALL")) {
            if (IS_PRINT_LOG) {
                LogUtils.d("视频：onError-->播放器被遮挡...");
            }
            mIsOverlay = true;
        } else if (errorReason.toString().contains("UNEXPECTED_SERVICE_DISCONNECTION")) {
            //与Youtobe Server断开：服务器连接失败
            removeCover(true);
            ToastUtil.showToastMid(getActivity(), getString(R.string.video_server_conn_fail));
        } else if (errorReason.toString().contains("INTERNAL_ERROR")) {
            //网络错误，请检查网络
            removeCoverAndRecyclePlayer(true, false);
            ToastUtil.showToastMid(getActivity(), getString(R.string.video_play_net_error));
        } else {
            // Every other reason releases the player and shows a toast only when both views are
            // set.
            if (mPlayerVp != null && mPlayerContainer != null) {
                removeCoverAndRecyclePlayer(true, false);
                ToastUtil.showToastMid(getActivity(), getString(R.string.video_play_error));
            }
            if (mCp != null && !TextUtils.isEmpty(mCp.getId())) {
                if (errorReason.toString().contains("USER_DECLINED_RESTRICTED_CONTENT")
                        || errorReason.toString().contains("NOT_PLAYABLE")) {
                    // For restricted or unplayable videos the item id is also passed to the
                    // presenter with the flag "1".
                    mWpresenter.webDel(mCp.getId(), "1");
                    ToastUtil.showToastMid(getActivity(), getString(R.string.str_video_error));
                }
            }
        }
    }

    /**
     * 保存播放到的视频Id
     */
    private void savePrefPlayerId() {
        // Writes the id only when a non-empty video id exists, so an empty id never replaces a
        // stored one.
        if (mCp != null && mCp.getVideoVoInfo() != null && !TextUtils.isEmpty(mCp.getVideoVoInfo().getVid())) {
            //保存播放到的视频Id
            TDNewsApplication.mPrefer.setPlayerId(mCp.getVideoVoInfo().getVid());
        }
    }

    /**
     * 重置播放时长为0
     */
    private void resetPrefPlayerTime() {
        // Called when a different video plays, so a stale position is not applied to it.
        TDNewsApplication.mPrefer.setPlayerTime(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (IS_PRINT_LOG) {
            LogUtils.d("视频：onPause");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (IS_PRINT_LOG) {
            LogUtils.d("侧边栏视频：onDestroy");
        }
        //保存播放到的视频Id
        savePrefPlayerId();
        if (mWpresenter != null) {
            mWpresenter.destroy();
        }
        // Releases the player directly, so the listener is not passed null here as it is by
        // recyclePlayer.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // The container is removed only while playing, since the end, error and event paths have
        // already removed it otherwise.
        if (mIsPlaying && mPlayerVp != null && mPlayerContainer != null) {
            if (mPlayerVp.indexOfChild(mPlayerContainer) > 0) {
                if (IS_PRINT_LOG) {
                    LogUtils.d("侧边栏视频：onDestroy,移除视图...");
                }
                mPlayerVp.removeView(mPlayerContainer);
            }
        }
        mIsOverlay = false;
        mIsPlaying = false;
        mIsAlreadyPlay = false;
        // Nulling the views makes a pending end-of-video animation callback return early.
        mPlayerVp = null;
        mPlayerContainer = null;
        // Pairs with the registration in onCreate so the destroyed fragment stops receiving
        // HomeItemEvents.
        EventBus.getDefault().unregister(this);
    }

    public YouTubePlayer getPlayer() {
        // Returns null before initialization succeeds and after the player is released.
        return mPlayer;
    }

    public void setListener(CurrPlayerListener listener) {
        this.mListener = listener;
    }

    /**
     * 播放器接口签到：用于传播放器实例给侧边栏Controller处理
     */
    public interface CurrPlayerListener {
        //传播放器实例
        void getCurrPlayer(YouTubePlayer player);

        //告知侧边栏可以滑动
        void resetViewAutoPull();
    }
}
