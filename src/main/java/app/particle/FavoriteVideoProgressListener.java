/*
 * Turns each download progress report into a whole percent and pushes it to the row's progress
 * view, the matching favoriteVideos entry and the activity's row refresh.
 */
package app.particle;

import app.download.DownloadProgress;
import app.log.Logger;

public class FavoriteVideoProgressListener implements app.download.DownloadProgressListener {

    public final DownloadAnimationListener animationListener;

    public FavoriteVideoProgressListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onProgress(DownloadProgress progress) {
        // Integer division truncates: 512 of 2048 bytes gives 51200 / 2048 = 25. A zero total
        // yields 0 instead of dividing by zero.
        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
        Logger.error("PrProgress", "" + progressPercent);
        Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
        animationListener.progress.setProgress((int) progressPercent);
        // The entry is found by the position stored in animationListener, so that position must
        // still index favoriteVideos.
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setDownloading(true);
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setAvailableOffline(false);
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setProgress((int) progressPercent);
        animationListener.adapter.activity.updateItemView(animationListener.position);
    }
}
