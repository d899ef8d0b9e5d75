package com.root.bridge;

import android.app.Activity;
import android.content.Intent;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.bundle.PrefsHelper;
import app.log.Logger;

/**
 * The Java side of the Unity bridge: the interstitial that the export flow loads and that the
 * creation screen shows on its way back home.
 */
public class AndroidPluginClass {
    /** The loaded "after create video" interstitial, or null while none is ready. */
    public static InterstitialAd interstitialAd;
    /** "yes" while a shown interstitial is to end on the home screen; HomeActivity resets it. */
    public static String returnHomeFlag = "no";

    public static void LoadIntAds(Activity activity) {
        String id = PrefsHelper.getInstance(activity).getString("admob_interstitial_after_create_video_id",
                activity.getString(R.string.admob_interstitial_after_create_video_id));
        InterstitialAd.load(activity, id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
                Logger.debug("IntMediation", "AndroidPluginClass load failed: " + error.getMessage());
            }
        });
    }

    public static void ShowIntAdFromCreation(final Activity activity, String returnHome) {
        returnHomeFlag = returnHome;
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            goHome(activity);
            return;
        }
        // One ad is shown once.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                goHome(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {
                goHome(activity);
            }
        });
        ad.show(activity);
    }

    static void goHome(Activity activity) {
        if ("yes".equalsIgnoreCase(returnHomeFlag)) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }
}
