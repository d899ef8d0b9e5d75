package app.particle;

public class DownloadPauseListener implements z4.d_2 {
    public final DownloadAnimatorListener animatorListener;

    public DownloadPauseListener(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Does nothing, so the UI and flags stay unchanged.
     */
    @Override
    public void onPause() {
    }
}
