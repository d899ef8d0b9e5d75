package app.particle;

/**
 * Keeps a reference to the animator listener and adds no behavior of its own.
 */
public class DownloadStartListener implements z4.b_2 {
    public final DownloadAnimatorListener animatorListener;

    public DownloadStartListener(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }
}
