package com.valrilio.kuaibao.android.ui.activity;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayerView;
import com.valrilio.kuaibao.android.ui.activity.youtube.YouTubeShareActivity;

/**
 * Native (YouTube player) video detail. Started with the extras "data" (ContentPreview) and
 * "is_frmtj"; the base class reads the video id and plays it once the player is initialized.
 */
public class VideoNativeDetailActivity extends YouTubeShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new YouTubePlayerView(this);
        setContentView(playerView);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }
}
