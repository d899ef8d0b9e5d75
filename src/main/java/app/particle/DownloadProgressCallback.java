/*
 * Mirrors each download progress event into the dialog's progress ring and into the
 * displayedThemes entry at the saved position. It then asks the activity to redraw that row.
 */
package app.particle;

import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.log.Logger;

public class DownloadProgressCallback implements DownloadProgressListener {
    public final DownloadAnimatorListener animatorListener;

    public DownloadProgressCallback(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onProgress(DownloadProgress p) {
        // Computes a percentage with integer division, e.g. 512000 * 100 / 2048000 = 25.
        // Multiplying first keeps small ratios from truncating to 0. An unknown or zero totalBytes
        // gives 0.
        long pr = p.totalBytes > 0 ? p.currentBytes * 100 / p.totalBytes : 0;
        Logger.error("PrProgress", pr + "");
        Logger.error(
            "OnProgressListener",
            "currentBytes :-  " +
            p.currentBytes +
            "  totalBytes :-  " +
            p.totalBytes
        );
        // pr stays within 0 to 100 while currentBytes does not exceed totalBytes, so the int cast
        // keeps the value unchanged.
        animatorListener.progress.setProgress((int) pr);
        // Marking the entry as downloading and not offline makes bindItem show the progress ring
        // and mask with this percentage. For example, 25 draws a quarter ring.
        animatorListener
            .adapter
            .activity
            .displayedThemes
            .get(animatorListener.position)
            .setDownloading(true);
        animatorListener
            .adapter
            .activity
            .displayedThemes
            .get(animatorListener.position)
            .setAvailableOffline(false);
        animatorListener
            .adapter
            .activity
            .displayedThemes
            .get(animatorListener.position)
            .setProgress((int) pr);
        // The row is redrawn on every progress event, using the position captured when the dialog
        // opened.
        animatorListener.adapter.activity.updateItemView(animatorListener.position);
    }
}
