/*
 * Streams one video from the backend with the standard playback controls, starting as soon as the
 * screen is created.
 */
package com.tormevex.cbtchildnurses.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tormevex.cbtchildnurses.custom.AppConstants;
import com.tormevex.cbtchildnurses.custom.BaseActivity;
import com.tormevex.cbtmentalhealth.R;

/** Plays the video the "VideoId" extra names, from the backend. */
public class VideoPlayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The address is built under the backend base: a VideoId extra of "3" gives baseUrl +
        // "video/3".
        videoView.setVideoURI(Uri.parse(AppConstants.baseUrl + "video/" + getIntent().getStringExtra("VideoId")));
        videoView.start();
    }
}
