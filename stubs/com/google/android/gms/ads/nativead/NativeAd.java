// Stand-in for Google Mobile Ads' NativeAd: an ad with no assets, since no ad server is asked.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
