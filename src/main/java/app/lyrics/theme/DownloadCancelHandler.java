/*
 * Holds the dialog's DownloadAnimationListener for the download request's cancel slot, and adds no
 * behavior of its own.
 */
package app.lyrics.theme;

import app.download.DownloadCancelListener;

public class DownloadCancelHandler implements DownloadCancelListener {

    public final DownloadAnimationListener animationListener;

    public DownloadCancelHandler(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }
}
