/*
 * Runs the splash screen, which waits for either an interstitial ad or a timeout and then opens
 * UnityPlayerActivity. The "details" extra chooses the notification or the splash variant. Two
 * static flags are shared by the timer, the ad callbacks and the back button: launched stops the
 * timer once an ad is showing, and adFinished makes sure only the first path that navigates does
 * so. While the screen is resumed, a local broadcast receiver handles FCM registration and push
 * messages; it is unregistered on pause.
 */
package com.example.beely.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.log.Logger;
import app.video.core.analytics.event.helper.AnalyticsHelper;
import cf.AdRequestFactory;
import app.bundle.PrefsHelper;

public class SplashScreen extends AppCompatActivity {
    /**
     * Set when an ad has loaded and is being shown, or when ads are off; the timer does nothing
     * once it is true.
     */
    public static boolean launched=false;
    /**
     * Set by whichever path navigates first, or by Back; each ad callback and the timer check it
     * before starting UnityPlayerActivity.
     */
    public static boolean adFinished=false;
    public BroadcastReceiver screenReceiver;

    public static boolean isLaunched(){return launched;}
    /**
     * Assigns the flag and returns the new value.
     */
    public static boolean setLaunched(boolean val){return launched=val;}

    public static boolean isAdFinished(){return adFinished;}
    public static boolean setAdFinished(boolean val){return adFinished=val;}

    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Logger.info("FCM","SplashScreen call");
        // These are statics and keep their values from an earlier splash in the same process, so
        // each new instance resets them.
        adFinished=false;
        launched=false;

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try{
                    // A null action throws here and is caught below, so the broadcast is ignored.
                    if (intent.getAction().equals("registrationComplete")) {

                        Logger.info("FCM","Subscribe Call");

                        // now subscribe to `global` topic to receive app wide
                        // notifications
                        FirebaseMessaging.getInstance().subscribeToTopic("global");

                    } else if (intent.getAction().equals("pushNotification")) {

                        // new push notification is received
                        String message = intent.getStringExtra("message");
                        Logger.info("FCM"," "+message);
                    }
                }catch (Exception e){e.printStackTrace();}

            }
        };

        try {
            String ad_id;
            // The "details" extra marks a launch from a notification. The notification pref
            // defaults to "off", so no ad is shown unless the pref is set; the splash pref
            // defaults to "0", so its ad loads unless the pref says "off".
            if(getIntent().hasExtra("details"))
            {
                ad_id = PrefsHelper.getInstance(SplashScreen.this).getString("tag_bly_blk_bg_notification_int", "off");
                if(ad_id.equalsIgnoreCase("off")){
                    // Setting both flags keeps the timer from starting UnityPlayerActivity a
                    // second time.
                    adFinished=true;
                    launched=true;
                    startActivity(new Intent(SplashScreen.this, UnityPlayerActivity.class));
                    finish();
                }
                else {
                    loadInterstitial(getString(R.string.admob_interstitial_notification_id));
                }
            }
            else {
                ad_id = PrefsHelper.getInstance(SplashScreen.this).getString("tag_bly_blk_bg_splash_int", "0");
                if(ad_id.equalsIgnoreCase("off")){
                    adFinished=true;
                    launched=true;
                    startActivity(new Intent(SplashScreen.this, UnityPlayerActivity.class));
                    finish();
                }
                else {
                    loadInterstitial(getString(R.string.admob_interstitial_splash_id));
                }
            }
        }
        catch (Exception e){
            Logger.info("Splash","Error : "+e.getMessage());
            e.printStackTrace();
        }

        // Timeout in milliseconds. A pref of "4000" waits 4 s; a non-numeric pref throws before
        // the assignment, so the 6000 ms default stays.
        int pref_splash_waiting_time = 6000;
        try {
            pref_splash_waiting_time = Integer.parseInt(PrefsHelper.getInstance(SplashScreen.this).getString(
                    "pref_splash_waiting_time", "6000"));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        Logger.info("AdsSplash","Waiting Time : "+pref_splash_waiting_time);


        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                // onAdLoaded() sets launched, so once it has run the timer stays out of the way. Navigation
                // is then left to onAdClosed() or onAdFailedToLoad(). A timer redirect sets adFinished, so a later
                // callback does nothing.
                if(launched==false && adFinished==false){

                    adFinished=true;
                    Logger.info("AdsSplash","postDelayed call and redirect");
                    Intent i = new Intent(SplashScreen.this, UnityPlayerActivity.class);
                    startActivity(i);
                    finish();
                }
                else
                    Logger.info("AdsSplash","postDelayed call but not redirect");
            }
        }, pref_splash_waiting_time);
    }


    /**
     * Builds the interstitial, attaches the listener and starts loading. Each callback checks
     * adFinished first, so a late load, failure or close after the timer has fired does nothing.
     */
    public void loadInterstitial(String ad_id){
        try {
            interstitialAd =new InterstitialAd(this);
            interstitialAd.setAdUnitId(ad_id);
            interstitialAd.setAdListener(new AdListener(){

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // This check stops a second start of UnityPlayerActivity when the timer or onAdClosed()
                    // got there first.
                    if(!isAdFinished()) {
                        setAdFinished(true);
                        Intent unityIntent = new Intent(SplashScreen.this, UnityPlayerActivity.class);
                        if(getIntent().hasExtra("details")) {
                            Logger.info("AdsSplash", "int_failed_notification_screen");
                            MyApplication.getAnalytics().logEvent("int_failed_notification_screen", new Bundle());
                        }
                        else {
                            Logger.info("AdsSplash", "int_failed_splash");
                            MyApplication.getAnalytics().logEvent("int_failed_splash", new Bundle());
                        }
                        startActivity(unityIntent);
                        finish();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(!isAdFinished()) {
                        // Only launched is set here, not adFinished, so onAdClosed can still
                        // navigate once the shown ad is dismissed.
                        setLaunched(true);
                        if(getIntent().hasExtra("details")){
                            MyApplication.getAnalytics().logEvent("int_load_notification_screen", new Bundle());
                            Logger.info("AdsSplash", "OnAdLoaded Notification");
                        } else{
                            MyApplication.getAnalytics().logEvent("int_splash_load", new Bundle());
                            Logger.info("AdsSplash", "OnAdLoaded Splash");
                        }
                        // Shows the ad as soon as it loads; navigation then waits for onAdClosed.
                        getInterstitialAd(SplashScreen.this).show();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Sets adFinished before starting the activity, so no other path repeats the
                    // redirect.
                    if(!isAdFinished()) {
                        setAdFinished(true);
                        Intent unityIntent = new Intent(SplashScreen.this, UnityPlayerActivity.class);
                        if(getIntent().hasExtra("details")){
                            Logger.info("AdsSplash", "onAdClosed Notification");
                            MyApplication.getAnalytics().logEvent("int_close_notification_screen", new Bundle());
                        }
                        else{
                            Logger.info("AdsSplash", "onAdClosed Splash");
                            MyApplication.getAnalytics().logEvent("int_splash_close", new Bundle());}
                        startActivity(unityIntent);
                        finish();

                    }
                }
            });
            try {
                interstitialAd.loadAd(new AdRequestFactory().create(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){e.printStackTrace();}

    }


    public static InterstitialAd getInterstitialAd(SplashScreen screen){return screen.interstitialAd;}

    @Override
    public void onBackPressed() {
        // Marks the flow finished so the timer and any later ad callback don't open
        // UnityPlayerActivity after the user has left.
        adFinished=true;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; one LocalBroadcastManager unregister removes
        // every filter registered for this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // register FCM registration complete receiver
            LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver,
                    new IntentFilter("registrationComplete"));

            // register new push message receiver
            // by doing this, the activity will be notified each time a new message arrives
            LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver,
                    new IntentFilter("pushNotification"));

            // Runs on every resume, not just the first.
            AnalyticsHelper.start(this);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("UnityError",e.getMessage());
        }
    }
}
