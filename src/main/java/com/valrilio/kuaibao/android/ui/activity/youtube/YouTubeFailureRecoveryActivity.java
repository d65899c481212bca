/*
 * Handles a failed YouTube player start. A user-recoverable error shows the library's error dialog
 * under request code 1; any other error shows its description in a long toast. When a result for
 * that request code comes back, the player is initialized again through the provider that the
 * subclass supplies.
 */
package com.valrilio.kuaibao.android.ui.activity.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Shows the YouTube recovery dialog when the player cannot start, and initializes the player again
 * when the user comes back from it.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries for any result code of the recovery dialog, not only for success.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Subclasses return the player view or fragment that should be initialized again.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
