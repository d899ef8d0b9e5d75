package com.example.beely.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.example.beely.application.MyApplication;

import base.BaseActivity;
import app.log.Logger;

/**
 * Entry point for incoming links. It forwards the link to HomeActivity and then closes itself; with
 * no Unity activity alive, it goes through UnityPlayerActivity, which hands it on to the home.
 */
public class LaunchAppIndexing extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();
        String url = data != null ? data.toString() : null;
        Logger.log("DeepLinking" , "url : " + url);
        Intent forwardIntent = new Intent(this , MyApplication.unityPlayerActivity != null ? HomeActivity.class : UnityPlayerActivity.class);
        forwardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        forwardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A missing or empty URL sends no "deeplinkurl" extra, so HomeActivity starts as usual.
        if (url != null && !url.equalsIgnoreCase("")) {
            forwardIntent.putExtra("deeplinkurl" , url);
        }
        startActivity(forwardIntent);
        finish();
    }
}
