/*
 * Plays one video whose location arrives in the "videoPath" intent extra, starting as soon as the
 * screen is created.
 */
package com.example.beely.videogallary.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity {
    public String videoPath="";
    public VideoView videoView;

    public final void setupListeners() {
    }

    public final void bindViews() {
        videoView=findViewById(R.id.vvvideo);
    }

    /**
     * Expects the extra to be set. The string is parsed as a URI and handed straight to the
     * VideoView, with no media controller attached.
     */
    public final void playVideo() {
        videoPath=getIntent().getStringExtra("videoPath");
        new File(videoPath);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();
        Logger.log("viewSelectMusicviewSelectMusic",videoPath+"::::::::::");
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_play);
        bindViews();
        playVideo();
        setupListeners();
    }
}
