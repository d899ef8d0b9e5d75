/*
 * Pause callback that DownloadStartListener attaches to the theme zip download; a pause leaves the
 * model and list unchanged.
 */
package app.particle;

public class DownloadPauseListener implements app.download.DownloadPauseListener {
    public final DownloadStartListener outer;

    public DownloadPauseListener(DownloadStartListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPause() {
    }
}
