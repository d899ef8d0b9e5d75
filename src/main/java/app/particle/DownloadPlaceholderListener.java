/*
 * Cancel listener that DownloadStartListener attaches to the theme zip download; it only keeps
 * outer.
 */
package app.particle;

import app.download.DownloadCancelListener;

public class DownloadPlaceholderListener implements DownloadCancelListener {
    public final DownloadStartListener outer;

    public DownloadPlaceholderListener(DownloadStartListener outer) {
        this.outer = outer;
    }
}
