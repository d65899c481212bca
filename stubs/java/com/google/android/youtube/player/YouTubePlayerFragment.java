// Stand-in for the YouTube Android Player API: a fragment holding a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayerView mView;
    private String mDeveloperKey;
    private YouTubePlayer.OnInitializedListener mListener;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mDeveloperKey = developerKey;
        mListener = listener;
        if (mView != null) {
            mView.initialize(developerKey, listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new YouTubePlayerView(getActivity());
        if (mListener != null) {
            mView.initialize(mDeveloperKey, mListener);
        }
        return mView;
    }
}
