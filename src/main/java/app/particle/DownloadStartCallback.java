/*
 * Cancel listener for the theme download. It only stores the shared animator listener and defines
 * no methods of its own.
 */
package app.particle;

import app.download.DownloadCancelListener;

public class DownloadStartCallback implements DownloadCancelListener {
    public final DownloadAnimatorListener animatorListener;

    public DownloadStartCallback(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }
}
