/*
 * Receives a download pause callback and does nothing with it; the DownloadAnimationListener
 * passed in is only kept in a field.
 */
package app.particle;

public class FavoriteVideoPauseListener implements app.download.DownloadPauseListener {
    public final DownloadAnimationListener animationListener;

    public FavoriteVideoPauseListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onPause() {
    }
}
