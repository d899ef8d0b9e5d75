package app.lyrics.theme;

import z4.b_2;

/**
 * Only holds the listener; it declares no methods of its own.
 */
public class DownloadCancelHandler implements b_2 {

    public final DownloadAnimationListener animationListener;

    public DownloadCancelHandler(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }
}
