/*
 * Plays one YouTube video full-page, with the title in a toolbar that has an accent-tinted back
 * arrow. Both values come from the launching Intent: "vTitle" sets the title, and "vid" is loaded
 * once the player reports ready.
 */
package com.gallenex.mymohid.Videos;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gallenex.mymohid.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSupportActionBar must run before initializeUI, which relies on getSupportActionBar
        // being non-null.
        setContentView(R.layout.activity_video_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initializeUI();
    }

    private void initializeUI(){
        // The launching Intent must carry extras, or getExtras returns null and this throws.
        String vTitle = getIntent().getExtras().getString("vTitle");
        getSupportActionBar().setTitle(vTitle);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);


        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Registering the player view as an observer ties its playback and release to the
        // activity's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                String vid = getIntent().getExtras().getString("vid");
                // Starts playback from 0 seconds.
                youTubePlayer.loadVideo(vid, 0);
            }
        });
    }

}
