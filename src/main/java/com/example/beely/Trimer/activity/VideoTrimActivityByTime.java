package com.example.beely.Trimer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Trimer.videotrimer.VideoTrimmerByTime;
import com.example.beely.application.MyApplication;

import base.BaseActivity;
import listener.TrimVideoListener;

import java.io.IOException;

/**
 * The trim screen: hosts VideoTrimmerByTime on the video picked in the gallery (extra
 * "SelectedVideoUri", a content uri, kept in path for the trimmer) with the longest clip of
 * extra "Time" seconds. Done exports the selection: the trimmer sends the clip to Unity and
 * closes this screen.
 */
public class VideoTrimActivityByTime extends BaseActivity implements TrimVideoListener {
    /** The picked video's uri, read by VideoTrimmerByTime. */
    public static String path;
    /** Set when a video template (not the plain video editor) asked for the video. */
    public static boolean isTemplateMode;

    public VideoTrimmerByTime trimmer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim_by_time);
        MyApplication.videoTrimActivity = this;
        path = getIntent().getStringExtra("SelectedVideoUri");
        trimmer = findViewById(R.id.videoTrimmer);
        trimmer.setMaxDuration(getIntent().getIntExtra("Time", 30));
        trimmer.setOnTrimVideoListener(this);
        if (path != null) {
            trimmer.setVideoURI(Uri.parse(path));
        }
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            try {
                trimmer.exportVideo();
            } catch (IOException e) {
                onError(e.getMessage());
            }
        });
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
