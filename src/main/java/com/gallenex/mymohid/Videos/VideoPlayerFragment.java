/*
 * Plays a YouTube video inside a fragment, with the title and video id taken from the host
 * activity through IVideoId. The title is set when the view is built, and the id is read only once
 * the player is ready.
 */
package com.gallenex.mymohid.Videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gallenex.mymohid.IVideoId;
import com.gallenex.mymohid.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoPlayerFragment extends Fragment {

    private View v;
    /**
     * Holds the last id loaded, set in onReady.
     */
    private String v_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in a field because initializeUI looks up its views from it.
        v = inflater.inflate(R.layout.fragment_video_player, container, false);
        initializeUI();
        return v;
    }

    private void initializeUI() {
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) v.findViewById(R.id.youtube_player_view);
        // Tied to the view's lifecycle, so each player is released with the view that shows it.
        getViewLifecycleOwner().getLifecycle().addObserver(youTubePlayerView);

        TextView videoTitleText = (TextView) v.findViewById(R.id.videoTitleText);
        // The host activity must implement IVideoId, or this cast throws ClassCastException.
        videoTitleText.setText(((IVideoId) getActivity()).getVideoTitleToPlay());

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // The id is read when the player becomes ready, not when the view is built, so it
                // is whatever the activity reports at that moment.
                v_id = ((IVideoId) getActivity()).getVideoIdToPlay();
                youTubePlayer.loadVideo(v_id, 0);
            }
        });

    }

}
