// Stand-in for Google Mobile Ads' AdListener, with the legacy onAdFailedToLoad(int) beside the current one.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The older SDKs' form, still overridden by the legacy interstitial's listener. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
