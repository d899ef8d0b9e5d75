/*
 * Cancel listener for the download; it holds the animation listener and adds no methods.
 */
package app.particle;

import app.download.DownloadCancelListener;

public class DownloadNoopListener implements DownloadCancelListener {
    public final DownloadAnimationListener animationListener;

    public DownloadNoopListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }
}
