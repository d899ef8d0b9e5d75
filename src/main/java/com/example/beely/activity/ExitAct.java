/*
 * Exit screen with two buttons: Exit closes the other activities that MyApplication holds and then
 * the whole task affinity, and Rate opens this app's store page. Each click, and back, increments
 * the shared clickCount.
 */
package com.example.beely.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import base.BaseActivity;

public class ExitAct extends BaseActivity {

    public Button btnRate;
    public Context context;

    public ExitAct() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        context = this;
        Button btnExit = findViewById(R.id.btnExit);
        btnRate = findViewById(R.id.btnRate);


        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    MyApplication.getInstance().clickCount++;

                    // Each registered activity is finished only if it is set, so a null reference
                    // does not abort the exit.
                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        MyApplication.getInstance().unityPlayerActivity.finish();
                    }
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    try {
                        // finishAffinity closes this activity and those below it with the same
                        // affinity; if it throws, the error is only logged.
                        finishAffinity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    // If anything earlier throws, at least this screen is closed.
                    finish();
                    e2.printStackTrace();
                }


            }


        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                openPlayStore(context);
            }
        });

        // The container is looked up, but nothing in this method uses it.
        LinearLayout llAdContainer = findViewById(R.id.llAdContainer);


    }


    /**
     * Builds a market URI from this app's package name. If no installed app handles it,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        finish();
    }
}
