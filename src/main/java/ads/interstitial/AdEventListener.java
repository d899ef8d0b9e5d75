/*
 * Lifecycle listener where only dismissal must be implemented; other events default empty.
 */
package ads.interstitial;

public interface AdEventListener {
    default void onAdShown() {}
    void onAdDismissed();
    default void onAdFailed() {}
}
