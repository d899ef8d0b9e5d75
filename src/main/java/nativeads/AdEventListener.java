/*
 * Callbacks the ad templates use to report load, click and failure events.
 */
package nativeads;

public interface AdEventListener {
    void onLoaded(String att);

    void onClicked(String att);

    void onFailed(String att);
}
