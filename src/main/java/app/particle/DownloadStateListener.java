/*
 * Final stage of the listener chain that DownloadStartListener builds; it holds that listener as
 * outer to reach the adapter, the model and the position. A success also starts a two-second
 * animator from 0 to 100, observed by ProgressAnimUpdateListener and CompletionAnimListener.
 */
package app.particle;

import android.animation.ValueAnimator;

import app.download.DownloadError;
import app.download.DownloadResultListener;
import app.log.Logger;

import com.example.beely.application.MyApplication;

/**
 * Receives the final download outcome. Both branches clear isLyricalThemeDownloading, which unblocks new
 * downloads and favorite deletion, and update the model and the list entry at position.
 */
public class DownloadStateListener implements DownloadResultListener {
    public final DownloadStartListener outer;

    public DownloadStateListener(DownloadStartListener outer) {
        this.outer = outer;
    }

    @Override
    public void onError(DownloadError error) {
        outer.adapter.downloadBusy = false;
        Logger.error("OnProgressListener", "Error");

        MyApplication.isLyricalThemeDownloading = false;
        // After an error the theme counts as not downloaded, so bindView shows the download icon
        // again.
        outer.model.setDownloading(false);
        outer.model.setAvailableOffline(false);

        outer.adapter.activity.favoriteStatuses.get(outer.position).setDownloading(false);
        outer.adapter.activity.favoriteStatuses.get(outer.position).setAvailableOffline(false);
        outer.adapter.activity.updateItemView(outer.position);
    }

    @Override
    public void onDownloadComplete() {
        // Success and error both reset downloadBusy.
        outer.adapter.downloadBusy = false;

        MyApplication.isLyricalThemeDownloading = false;
        // Offline true makes bindView show the use-theme icon, and a later thumbnail click opens
        // the theme instead of downloading it.
        outer.model.setDownloading(false);
        outer.model.setAvailableOffline(true);

        outer.adapter.activity.favoriteStatuses.get(outer.position).setDownloading(false);
        outer.adapter.activity.favoriteStatuses.get(outer.position).setAvailableOffline(true);
        outer.adapter.activity.updateItemView(outer.position);

        // Over 2000 ms the value runs from 0 to 100, and CompletionAnimListener logs when it ends.
        ValueAnimator animation = ValueAnimator.ofInt(0, 100);
        animation.setDuration(2000L);
        animation.addUpdateListener(new ProgressAnimUpdateListener(this));
        animation.addListener(new CompletionAnimListener(this));
        animation.start();
    }
}
