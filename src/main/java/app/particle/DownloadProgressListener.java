/*
 * Turns each progress report of the theme zip download into a percent and writes it into the
 * favoriteStatuses entry at outer.position, with downloading on and offline off, then redraws that
 * row.
 */
package app.particle;

import app.download.DownloadProgress;
import app.log.Logger;

public class DownloadProgressListener implements app.download.DownloadProgressListener {
    public final DownloadStartListener outer;

    public DownloadProgressListener(DownloadStartListener outer) {
        this.outer = outer;
    }

    @Override
    public void onProgress(DownloadProgress progress) {
        // Integer percent, e.g. 512000 of 2048000 bytes gives 25. Long math keeps currentBytes *
        // 100 from overflowing, and an unknown or zero totalBytes gives 0.
        long percentCurrent = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
        Logger.error("PrProgress", "" + percentCurrent);
        Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
        // The entry is fetched by index on every report; bindView reads isDownloading,
        // isAvailableOffline and getProgress to draw the ring and mask.
        outer.adapter.activity.favoriteStatuses.get(outer.position).setDownloading(true);
        outer.adapter.activity.favoriteStatuses.get(outer.position).setAvailableOffline(false);
        outer.adapter.activity.favoriteStatuses.get(outer.position).setProgress((int) percentCurrent);
        outer.adapter.activity.updateItemView(outer.position);
    }
}
