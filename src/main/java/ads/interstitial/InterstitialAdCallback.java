/*
 * Receives the built ad view plus click, close, and load, click or show error events.
 */
package ads.interstitial;

import android.view.View;

public interface InterstitialAdCallback {
    void onAdViewReady(View view);
    void onAdLoadError(String error);
    void onAdClicked();
    void onAdClosed();
    void onAdClickError(String error);
    void onAdShowError(String error);
}
