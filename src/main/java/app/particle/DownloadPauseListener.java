package app.particle;

import app.download.DownloadPauseCallback;

public class DownloadPauseListener implements DownloadPauseCallback {
    public final DownloadStartListener outer;

    public DownloadPauseListener(DownloadStartListener outer) {
        this.outer = outer;
    }

    /**
     * Pausing leaves the row and model as they are.
     */
    @Override
    public void onPause() {
    }
}
