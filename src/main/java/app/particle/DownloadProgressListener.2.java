package app.particle;

import app.downloader.DownloadProgress;
import app.downloader.OnProgressListener;
import app.log.Logger;

public class DownloadProgressListener implements OnProgressListener {

    public final DownloadAnimationListener animationListener;

    public DownloadProgressListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onProgress(DownloadProgress progress) {
        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
        Logger.error("PrProgress", "" + progressPercent);
        Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
        animationListener.progress.setProgress((int) progressPercent);
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setDownloading(true);
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setAvailableOffline(false);
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setProgress((int) progressPercent);
        animationListener.adapter.activity.updateItemView(animationListener.position);
    }
}
