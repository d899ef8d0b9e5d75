/*
 * Turns each progress report into a whole percentage. It shows that percentage on the dialog's
 * ring and on the list row, by writing it into the activity's slideshowThemes entry and refreshing
 * that position.
 */
package app.lyrics.theme;

import app.download.DownloadProgress;

public class DownloadProgressListener implements app.download.DownloadProgressListener {

    public final DownloadAnimationListener animationListener;

    public DownloadProgressListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onProgress(DownloadProgress progress) {
        long downloaded = progress.currentBytes;
        long total = progress.totalBytes;
        // Multiplying before dividing keeps whole-number precision in long arithmetic. For
        // example, 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50.
        long percent = (100 * downloaded) / total;
        animationListener.progress.setProgress((int) percent);
        // The row rebinds from these fields, so bindItem shows the ring at this percent and hides
        // the download icon.
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setDownloading(true);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setAvailableOffline(false);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setProgress((int) percent);
        ThemeAdapter.getActivity(animationListener.adapter).updateSlideshowItem(animationListener.position);
    }
}
