/*
 * Receives the download's pause event for the dialog. onPause has an empty body, so a pause leaves
 * the dialog and the list row as they are.
 */
package app.lyrics.theme;

import app.download.DownloadPauseListener;

public class DownloadPauseHandler implements DownloadPauseListener {

    public final DownloadAnimationListener animationListener;

    public DownloadPauseHandler(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onPause() {

    }
}
