package app.ads;

/**
 * The outcome of a rewarded video that WatchAdDialog reports when the ad closes: the user
 * watched it to the end, or not.
 */
public interface RewardAdListener {
    void onRewarded();

    void onNotRewarded();
}
