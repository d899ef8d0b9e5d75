/*
 * Pause listener for the theme download. Its onPause body is empty, so a pause leaves the dialog
 * and the row unchanged.
 */
package app.particle;

import app.download.DownloadPauseListener;

public class DownloadPauseCallback implements DownloadPauseListener {
    public final DownloadAnimatorListener animatorListener;

    public DownloadPauseCallback(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onPause() {
    }
}
