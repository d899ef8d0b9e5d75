package app.dialogs;

/**
 * Told once the ad that WatermarkDialog offers has earned the user the locked item.
 */
public interface AdCallback {
    void onRewarded();
}
