// Stand-in for Facebook Audience Network's NativeAdBase: loads on the main looper's next turn, with no ad text, since no ad server is asked.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {

    public NativeAdBase(Context context, String placementId) {
    }

    public interface NativeLoadAdConfig {
    }

    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener);

        NativeLoadAdConfig build();
    }

    private static final class LoadConfig implements NativeLoadAdConfig, NativeAdLoadConfigBuilder {
        NativeAdListener adListener;

        @Override
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        @Override
        public NativeLoadAdConfig build() {
            return this;
        }
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    /**
     * Always calls onAdLoaded, never onError or onMediaDownloaded, both of which the SDK can call.
     */
    public void loadAd(NativeLoadAdConfig config) {
        NativeAdListener adListener = ((LoadConfig) config).adListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public void unregisterView() {
    }

    /**
     * The getters return empty text here; the SDK returns the loaded ad's text.
     */
    public String getAdCallToAction() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    @Override
    public void destroy() {
    }
}
