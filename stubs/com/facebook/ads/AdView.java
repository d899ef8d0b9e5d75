// Stand-in for Facebook Audience Network's banner AdView: an empty view whose load succeeds on the main looper's next turn.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public interface AdViewLoadConfig {
    }

    public interface AdViewLoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener adListener);

        AdViewLoadConfig build();
    }

    private static final class LoadConfig implements AdViewLoadConfig, AdViewLoadConfigBuilder {
        AdListener adListener;

        @Override
        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        @Override
        public AdViewLoadConfig build() {
            return this;
        }
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    /**
     * Always reports onAdLoaded and never onError, unlike the SDK, which requests a banner that
     * may fail.
     */
    public void loadAd(AdViewLoadConfig config) {
        AdListener adListener = ((LoadConfig) config).adListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void destroy() {
    }
}
