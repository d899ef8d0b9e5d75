/*
 * Chooses between an AdMob interstitial, a Facebook interstitial and an InterstitialAdManager
 * fallback according to mediationFlag, loads them, and shows whichever is ready. The constructor
 * starts loading at once: flags 0 and 2 begin with AdMob, 1 and 3 with Facebook, and 4 goes
 * straight to the fallback. Load callbacks run later and fill the shared fields admobAd,
 * facebookAd and fallbackAd. A failed load hands over to the other network or to the fallback, so
 * show and isAdsAvailable only see an ad after its callback has run. Under flags 0 to 4, closing a
 * shown ad or finding none to show reports AdEventListener.onAdDismissed. AdMob and Facebook
 * displays set the static MyApplication.appOpenAdMode to "0", and their closes set it back to "1".
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.beely.application.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import app.log.Logger;

/**
 * After an AdMob or Facebook ad is dismissed its field is cleared, and this class does not start
 * another load on its own.
 */
public class InterstitialMediator {
    public Context context;
    public AdEventListener callback;
    /**
     * Used by the Logger.error calls. The Logger.log calls pass the same text as a literal.
     */
    public String logTag = "IntMediation";
    /**
     * 0 means AdMob then fallback; 1 means Facebook then fallback; 2 means AdMob, then Facebook,
     * then fallback; 3 means Facebook, then AdMob, then fallback; 4 means fallback only. Any other
     * value loads nothing, and show then neither displays an ad nor calls the listener.
     */
    public int mediationFlag;
    public String admobAdUnitId, facebookAdUnitId;
    public com.google.android.gms.ads.interstitial.InterstitialAd admobAd;
    public InterstitialAd facebookAd;
    public InterstitialAdManager fallbackAd;
    /**
     * Cache of the last isAdsAvailable answer, written only by that method. Under flag 4 no branch
     * assigns it, so it keeps its previous value, which starts as false.
     */
    public boolean adsAvailable = false;

    public InterstitialMediator(Context context, String admobAdUnitId, String facebookAdUnitId, int mediationFlag, AdEventListener eventListener) {
        this.context = context;
        this.admobAdUnitId = admobAdUnitId;
        this.facebookAdUnitId = facebookAdUnitId;
        this.mediationFlag = mediationFlag;
        this.callback = eventListener;

        Logger.log("IntMediation", "Mediation Flag : " + mediationFlag);

        // Admob first
        if (mediationFlag == 0 || mediationFlag == 2) {
            loadAdmobAd();
        }

        // Facebook first
        else if (mediationFlag == 1 || mediationFlag == 3) {
            loadFacebookAd();
        }

        // Fallback Ad
        else if (mediationFlag == 4) {
            // listener is a field initializer, and Java runs field initializers before the
            // constructor body, so it is already set when passed here.
            fallbackAd = new InterstitialAdManager(context, listener);
        }
    }

    /**
     * Callbacks from the fallback ad. A click error, a close or a show error releases the caller
     * through onAdDismissed. A load error only logs and calls nothing on callback, so no
     * onAdFailed is sent for the fallback.
     */
    public InterstitialAdCallback listener = new InterstitialAdCallback() {
        @Override
        public void onAdClicked() {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_click", bundle);

        }

        @Override
        public void onAdClickError(String err) {
            Bundle bundle = new Bundle();
            bundle.putString("int_error", err);
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_click_error", bundle);
            callback.onAdDismissed();
        }

        @Override
        public void onAdViewReady(View adView) {

            Logger.log("IntMediation", "Our Int OnAdLoaded");
        }

        @Override
        public void onAdLoadError(String err) {
            Logger.log("IntMediation", "ourIntAdFailedToLoad");
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_failed_to_load", bundle);
        }

        @Override
        public void onAdClosed() {
            Logger.log("IntMediation", "ourIntAdClose");
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_close", bundle);
            callback.onAdDismissed();
        }

        @Override
        public void onAdShowError(String err) {
            Logger.log("IntMediation", "ourIntAdOpenError");
            Bundle bundle = new Bundle();
            bundle.putString("int_error", err);
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_open_error", bundle);
            callback.onAdDismissed();
        }
    };

    /**
     * Starts an asynchronous AdMob load and shows nothing. It runs first under flags 0 and 2, and
     * as the second choice after a Facebook error under flag 3.
     */
    public void loadAdmobAd() {

        AdRequest adRequest = new AdRequest.Builder().build();


        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, admobAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error

                Logger.error(logTag, loadAdError.getMessage());
                // onAdFailed is reported on every AdMob failure, even when a Facebook or fallback
                // load follows. The listener can therefore hear of a failure and still get an ad
                // later.
                callback.onAdFailed();

                admobAd = null;

                Logger.log("IntMediation", "Admob onAdFailedToLoad : " + mediationFlag);
                // Only flag 2 tries Facebook next, and flags 0 and 3 go to the fallback. Under
                // flag 3 Facebook has already failed, and under flag 2 a Facebook error goes to
                // the fallback, so the chain ends instead of bouncing between the two networks.
                if (mediationFlag == 2) {
                    loadFacebookAd();
                } else {
                    fallbackAd = new InterstitialAdManager(context, listener);
                }

            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {

                // show and isAdsAvailable treat any non-null admobAd as ready to show.
                admobAd = interstitialAd;
                Logger.error(logTag, "onAdLoaded");
                new InterstitialEventLogger(context).logLoadEvent(admobAdUnitId);

                Logger.log("IntMediation", "Admob OnAdLoaded");

                admobAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Clearing the field means later show calls skip this ad and
                        // isAdsAvailable reports it gone.
                        admobAd = null;
                        MyApplication.appOpenAdMode = "1";
                        new InterstitialEventLogger(context).logCloseEvent(admobAdUnitId);
                        callback.onAdDismissed();

                        Logger.log("IntMediation", "Admob onAdClosed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        MyApplication.getInstance().logAnalyticsEvent("int_onAdFailedToShowFullScreenContent", new Bundle());
                        // A failed show is handled like a dismissal: the ad is dropped, a close is
                        // logged, and the caller is released through onAdDismissed rather than
                        // left waiting.
                        admobAd = null;
                        MyApplication.appOpenAdMode = "1";
                        new InterstitialEventLogger(context).logCloseEvent(admobAdUnitId);
                        callback.onAdDismissed();

                        Logger.log("IntMediation", "Failed To Open Int");

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        MyApplication.appOpenAdMode = "0";
                        // Only the AdMob path calls onAdShown; Facebook and fallback displays do
                        // not.
                        callback.onAdShown();
                        Logger.log("IntMediation", "Int Ads Open");
                    }
                });
            }
        });

    }

    /**
     * Destroys any earlier Facebook interstitial, creates a fresh one and starts its load. It runs
     * first under flags 1 and 3, and after an AdMob failure under flag 2.
     */
    public void loadFacebookAd() {
        if (this.facebookAd != null) {
            this.facebookAd.destroy();
            this.facebookAd = null;
        }

        // Create an interstitial ad
        this.facebookAd = new InterstitialAd(context, facebookAdUnitId);

        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                MyApplication.appOpenAdMode = "0";
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                MyApplication.appOpenAdMode = "1";
                Logger.log("IntMediation", "FB onInterstitialDismissed");

                new InterstitialLogger(context).logCloseEvent(facebookAdUnitId);
                // Destroying and clearing the ad after a close makes a later show find facebookAd
                // null and move on to another ad or to onAdDismissed.
                facebookAd.destroy();
                facebookAd = null;

                callback.onAdDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Logger.log("IntMediation", "FB onError");

                // Mirrors the AdMob failure branch: only flag 3 turns to AdMob, while flags 1 and
                // 2 go to the fallback. Unlike the AdMob side, no onAdFailed is sent here.
                if (mediationFlag == 3) {
                    loadAdmobAd();
                } else {
                    fallbackAd = new InterstitialAdManager(context, listener);
                }
            }

            // Readiness is not stored in a field; show and isAdsAvailable ask
            // facebookAd.isAdLoaded instead.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

                new InterstitialLogger(context).logLoadEvent(facebookAdUnitId);
                Logger.log("IntMediation", "FB onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Load an ad
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = facebookAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        facebookAd.loadAd(loadAdConfig);
    }

    /**
     * Shows the first ready ad for the current flag, in the same order as the load chain. A
     * displayed ad releases the caller through its close callback. When nothing can be displayed,
     * onAdDismissed is called here instead.
     */
    public void show(Activity activity) {

        try {
            Logger.log("IntMediation", "Mediation Tag in Show : " + mediationFlag);

            if (mediationFlag == 0) {
                if (admobAd != null) {
                    admobAd.show(activity);
                } else if (fallbackAd != null && fallbackAd.isAdLoaded()) {
                    fallbackAd.showAd();
                } else {
                    callback.onAdDismissed();
                }
            } else if (mediationFlag == 1) {

                // A failing check leaves the ad counted as loaded
                boolean adLoaded = true;

                try {
                    // The null test comes first, so a cleared or never-created ad is marked not
                    // loaded without reaching isAdLoaded.
                    if (facebookAd == null || !facebookAd.isAdLoaded()) {
                        adLoaded = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adLoaded) {
                    try {
                        // An ad that loaded but has since been invalidated counts as not loaded,
                        // which sends show on to the fallback.
                        if (facebookAd != null && facebookAd.isAdInvalidated()) {
                            adLoaded = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (adLoaded) {
                        // Any exception from these show calls is caught just below and turned into
                        // onAdDismissed.
                        facebookAd.show();
                    } else if (fallbackAd != null && fallbackAd.isAdLoaded()) {
                        fallbackAd.showAd();
                    } else {
                        callback.onAdDismissed();
                    }
                } catch (Exception e) {
                    callback.onAdDismissed();
                    e.printStackTrace();
                }
            } else if (mediationFlag == 2) {
                // Flag 2 order: AdMob, then Facebook with the same loaded and invalidated checks
                // as flag 1, then the fallback, then onAdDismissed.
                if (admobAd != null) {
                    admobAd.show(activity);
                } else {

                    boolean adLoaded = true;

                    try {
                        if (facebookAd == null || !facebookAd.isAdLoaded()) {
                            adLoaded = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adLoaded) {
                        try {
                            if (facebookAd != null && facebookAd.isAdInvalidated()) {
                                adLoaded = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        if (adLoaded) {
                            facebookAd.show();
                        } else if (fallbackAd != null && fallbackAd.isAdLoaded()) {
                            fallbackAd.showAd();
                        } else {
                            callback.onAdDismissed();
                        }
                    } catch (Exception e) {
                        callback.onAdDismissed();
                        e.printStackTrace();
                    }

                }
            } else if (mediationFlag == 3) {
                // Flag 3 order: Facebook, then AdMob, then the fallback, then onAdDismissed.
                boolean adLoaded = true;

                try {
                    if (facebookAd == null || !facebookAd.isAdLoaded()) {
                        adLoaded = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adLoaded) {
                    try {
                        if (facebookAd != null && facebookAd.isAdInvalidated()) {
                            adLoaded = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (adLoaded) {
                        facebookAd.show();
                    } else {
                        if (admobAd != null) {
                            // This AdMob show shares the Facebook try, so its exceptions also end
                            // in the inner onAdDismissed.
                            admobAd.show(activity);
                        } else if (fallbackAd != null && fallbackAd.isAdLoaded()) {
                            fallbackAd.showAd();
                        } else {
                            callback.onAdDismissed();
                        }
                    }
                } catch (Exception e) {
                    callback.onAdDismissed();
                    e.printStackTrace();
                }
            } else if (mediationFlag == 4) {
                // Flag 4 never loads AdMob or Facebook, so only the fallback is checked.
                if (fallbackAd != null && fallbackAd.isAdLoaded()) {
                    fallbackAd.showAd();
                } else {
                    callback.onAdDismissed();
                }
            }
        } catch (Exception e) {
            // Catches what the inner handlers do not, such as an exception from admobAd.show under
            // flags 0 and 2. It releases the caller and records show_int_error.
            callback.onAdDismissed();
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logAnalyticsEvent("show_int_error", bundle);
            e.printStackTrace();
        }
    }

    /**
     * Reports per flag whether AdMob or Facebook has an ad ready, and stores the answer in
     * adsAvailable. No branch counts the fallback, so show can still display the fallback after
     * this returns false.
     */
    public boolean isAdsAvailable() {

        Logger.log("IntMediation", "isAdsAvailable Mediation Tag : " + mediationFlag);
        if (mediationFlag == 0) {
            if (admobAd != null) {
                adsAvailable = true;
            } else {
                adsAvailable = false;
            }

            Logger.log("IntMediation", "isAdsAvailable : " + adsAvailable);
        } else if (mediationFlag == 1) {
            boolean adLoaded;

            // A failing check leaves the ad counted as loaded
            try {
                adLoaded = facebookAd != null && facebookAd.isAdLoaded();
            } catch (Exception e) {
                e.printStackTrace();
                adLoaded = true;
            }
            if (adLoaded) {
                try {
                    if (facebookAd != null && facebookAd.isAdInvalidated()) {
                        adLoaded = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (adLoaded) {
                    adsAvailable = true;
                } else {
                    adsAvailable = false;
                }
            } catch (Exception e) {
                adsAvailable = false;
                e.printStackTrace();
            }

            Logger.log("IntMediation", "isAdsAvailable : " + adsAvailable);
        } else if (mediationFlag == 2) {
            if (admobAd != null) {
                adsAvailable = true;
            } else {

                boolean adLoaded;

                try {
                    adLoaded = facebookAd != null && facebookAd.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    // As under flag 1, an exception from isAdLoaded counts the Facebook ad as
                    // loaded.
                    adLoaded = true;
                }
                if (adLoaded) {
                    try {
                        if (facebookAd != null && facebookAd.isAdInvalidated()) {
                            adLoaded = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (adLoaded) {
                        adsAvailable = true;
                    } else {
                        adsAvailable = false;
                    }
                } catch (Exception e) {
                    adsAvailable = false;
                }


            }

            Logger.log("IntMediation", "isAdsAvailable : " + adsAvailable);
        } else if (mediationFlag == 3) {
            boolean adLoaded;

            try {
                adLoaded = facebookAd != null && facebookAd.isAdLoaded();
            } catch (Exception e) {
                e.printStackTrace();
                adLoaded = true;
            }
            if (adLoaded) {
                try {
                    if (facebookAd != null && facebookAd.isAdInvalidated()) {
                        adLoaded = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Under flag 3 either network counts: a ready Facebook ad or any stored AdMob ad.
                if (adLoaded || admobAd != null) {
                    adsAvailable = true;
                } else {
                    adsAvailable = false;
                }
            } catch (Exception e) {
                adsAvailable = false;
            }


            Logger.log("IntMediation", "isAdsAvailable : " + adsAvailable);
        }

        // With flag 4 or an unknown flag no branch runs, and the previously stored value is
        // returned.
        return adsAvailable;
    }

}
