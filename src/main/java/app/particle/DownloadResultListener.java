/*
 * Handles the end of a theme download. It clears the global one-download flag and marks both the
 * passed model and the activity's list entry at the same position as finished or failed, then
 * refreshes that row. On success it also restyles the dialog button and runs a 2-second animation,
 * and that animation's end listener shows the completion state.
 */
package app.particle;

import android.animation.ValueAnimator;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import app.download.DownloadError;
import app.log.Logger;

public class DownloadResultListener implements app.download.DownloadResultListener {

    public final DownloadAnimationListener animationListener;

    public DownloadResultListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onDownloadComplete() {
        // Set true here and false in onError; nothing shown in this adapter reads the flag.
        animationListener.adapter.downloadComplete = true;
        // Clearing the flag lets taps in the adapter start another download or delete a favourite
        // again.
        MyApplication.isVideoTemplateDownloading = false;
        animationListener.model.setDownloading(false);
        animationListener.model.setAvailableOffline(true);
        // Both the captured model and the list entry at the position are updated, so the row shows
        // the right state even if they are different objects.
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setDownloading(false);
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setAvailableOffline(true);
        animationListener.adapter.activity.updateItemView(animationListener.position);
        // The button stays disabled here; DownloadCompleteAnimListener enables it when the
        // animation below ends.
        animationListener.button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
        animationListener.button.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));

        // The 0 to 100 values over 2000 ms are ignored by NoOpUpdateListener, so the animation
        // only works as a delay before the end listener runs.
        ValueAnimator animValue = ValueAnimator.ofInt(0, 100);
        animValue.setDuration(2000L);
        animValue.addUpdateListener(new NoOpUpdateListener(this));
        animValue.addListener(new DownloadCompleteAnimListener(this));
        animValue.start();
    }

    @Override
    public void onError(DownloadError error) {
        // On failure only the flags and the row change. The dialog keeps its downloading text and
        // its disabled button, so the close icon dismisses it.
        animationListener.adapter.downloadComplete = false;
        Logger.error("OnProgressListener", "Error");
        MyApplication.isVideoTemplateDownloading = false;
        animationListener.model.setDownloading(false);
        animationListener.model.setAvailableOffline(false);
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setDownloading(false);
        animationListener.adapter.activity.favoriteVideos.get(animationListener.position).setAvailableOffline(false);
        animationListener.adapter.activity.updateItemView(animationListener.position);
    }
}
