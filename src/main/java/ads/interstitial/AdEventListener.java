package ads.interstitial;

/**
 * Lifecycle notifications for an ad: shown, dismissed, or failed.
 */
public interface AdEventListener {
    void onAdShown();
    void onAdDismissed();
    void onAdFailed();
}
