/*
 * Settings screen in which each row opens another screen or action, and a switch stores the
 * notification preference as the string "1" or "0". onCreate registers this instance in
 * MyApplication.settingsActivity, binds the views, sets the switch from the stored value and only
 * then attaches listeners. onDestroy clears the registration only if it still points at this
 * instance. Most row actions finish this screen after navigating, and back returns to
 * HomeActivity.
 */
package com.example.beely.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.general_my_creation.activity.VideoCreationActivity;

import base.BaseActivity;

import app.bundle.PrefsHelper;
import app.dialogs.RateUsDialog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public SwitchCompat notificationSwitch;
    public RateUsDialog rateUsDialog;

    /**
     * Every row is routed to onClick, where the view id picks the action.
     */
    public final void setupClickListeners() {
        findViewById(R.id.llNotification).setOnClickListener(this);
        findViewById(R.id.llLanguage).setOnClickListener(this);
        findViewById(R.id.llFeedback).setOnClickListener(this);
        findViewById(R.id.llRateUs).setOnClickListener(this);
        findViewById(R.id.llMyCreation).setOnClickListener(this);
        findViewById(R.id.llShareApp).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llFlag).setOnClickListener(this);
        findViewById(R.id.llDraf).setOnClickListener(this);
        findViewById(R.id.llPrimium).setOnClickListener(this);

        // Attached after loadNotificationState, so setting the initial switch state does not write
        // the preference back.
        notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                PrefsHelper.obtain(SettingsActivity.this).putString("pref_is_notification_active", "1");
            else
                PrefsHelper.obtain(SettingsActivity.this).putString("pref_is_notification_active", "0");
        });

        backButton.setOnClickListener(view -> onBackPressed());
    }

    public final void bindViews() {
        backButton = (ImageView) findViewById(R.id.ivback);
        notificationSwitch = findViewById(R.id.swNotification);
    }

    /**
     * Opens feedback without finishing, so back returns here.
     */
    public final void openFeedback()
    {
        startActivity(new Intent(this, FeedbackDetailedActivity.class));
    }

    public final void shareApp()
    {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The click is counted before the custom transition to HomeActivity, and this screen is
        // then closed.
        MyApplication.getInstance().clickCount += 1;
        startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
        overridePendingTransition(R.anim.enter,R.anim.exit);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every row click is counted first, including taps on ids that no case handles.
        MyApplication.getInstance().clickCount += 1;
        switch (v.getId())
        {
            case R.id.llLanguage:
                // Opens the language screen in preview mode with isFromMain true, so the saved
                // languages are pre-checked; isFromLyrics false makes its done and back buttons
                // return to HomeActivity.
                startActivity(new Intent(this, SelectCountryAndLanguage.class).putExtra("isFromMain", true).putExtra("isFromLyrics", false).putExtra("isPreview", true));
                finish();
                break;
            case R.id.llFeedback:
                openFeedback();
                break;
            case R.id.llMyCreation:
                startActivity(new Intent(this, VideoCreationActivity.class).putExtra("isHome", false));
                finish();
                break;
            case R.id.llRateUs:
                rateUsDialog = RateUsDialog.newInstance(2);
                rateUsDialog.show(getSupportFragmentManager(), "LanguageDialog");
                break;
            case R.id.llShareApp:
                shareApp();
                break;
            case R.id.llPrivacy:
                // Opening the privacy page in a browser is wrapped so that a missing handler does
                // not crash the screen.
                try{
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("http://app-policy.example/privacy-policy.html"));
                    startActivity(browserIntent);
                }catch (Exception e){e.printStackTrace();}
                break;
            case R.id.llFlag:
                startActivity(new Intent(this, FlagAsActivity.class).putExtra("isHome", false));
                finish();
                break;
            case R.id.llDraf:
                startActivity(new Intent(this, DrafActivity.class).putExtra("isHome", false));
                finish();
                break;
            case R.id.llPrimium:
                startActivity(new Intent(this, PremiumActivity.class).putExtra("isHome",false));
                finish();
                break;
            case R.id.llNotification:
                // toggle flips the switch, whose listener writes the new "1" or "0" value before
                // the notification screen opens.
                notificationSwitch.toggle();
                startActivity(new Intent(SettingsActivity.this, NewNotificationActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_activity);
        // Registered so other code can reach this instance through MyApplication.
        MyApplication.settingsActivity=SettingsActivity.this;
        bindViews();
        loadNotificationState();
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's registration from being cleared when an
        // older instance is destroyed.
        if (MyApplication.settingsActivity == SettingsActivity.this) {
            MyApplication.settingsActivity = null;
        }
        super.onDestroy();
    }

    public final void loadNotificationState() {
        // A value that was never stored defaults to "1", so notifications show as on.
        if (PrefsHelper.obtain(this).getString("pref_is_notification_active", "1").equals("1"))
            notificationSwitch.setChecked(true);
        else
            notificationSwitch.setChecked(false);
    }
}
