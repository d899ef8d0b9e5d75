package app.ads;

import app.internal.AdResult;

/**
 * Receives an ad result together with a message string.
 */
public interface ResultCallback {
    void onResultWithMessage(AdResult status, String message);
}
