/*
 * Handles the end of a theme download. Both outcomes clear the adapter's flag and the app-wide
 * downloading flag, update the model and the displayedThemes entry at the saved position, and
 * redraw the row; offline availability is set to true only on success. On success the dialog
 * button shows the check-file label. A two-second animator then starts, and its end listener
 * reveals the completion animation and enables the button.
 */
package app.particle;

import android.animation.ValueAnimator;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import app.download.DownloadError;
import app.download.DownloadResultListener;
import app.log.Logger;

public class DownloadResultCallback implements DownloadResultListener {
    public final DownloadAnimatorListener animatorListener;

    public DownloadResultCallback(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onError(DownloadError err) {
        this.animatorListener.adapter.isDownloading = false;
        Logger.error("OnProgressListener", "Error");
        // Clearing this app-wide flag lets the favorite icon remove rows again; onBindViewHolder
        // blocks removal while it is true.
        MyApplication.isSlideshowThemeDownloading = false;
        // The model and the list entry are updated separately. bindItem and the progress callback
        // read the displayedThemes entry, while the dialog button's click handler checks the
        // model.
        this.animatorListener.model.setDownloading(false);
        this.animatorListener.model.setAvailableOffline(false);
        this.animatorListener.adapter.activity.displayedThemes.get(this.animatorListener.position).setDownloading(false);
        this.animatorListener.adapter.activity.displayedThemes.get(this.animatorListener.position).setAvailableOffline(false);
        this.animatorListener.adapter.activity.updateItemView(this.animatorListener.position);
    }

    @Override
    public void onDownloadComplete() {
        this.animatorListener.adapter.isDownloading = false;
        MyApplication.isSlideshowThemeDownloading = false;
        this.animatorListener.model.setDownloading(false);
        this.animatorListener.model.setAvailableOffline(true);
        this.animatorListener.adapter.activity.displayedThemes.get(this.animatorListener.position).setDownloading(false);
        this.animatorListener.adapter.activity.displayedThemes.get(this.animatorListener.position).setAvailableOffline(true);
        this.animatorListener.adapter.activity.updateItemView(this.animatorListener.position);
        this.animatorListener.button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
        this.animatorListener.button.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));
        // The completion UI is delayed until this 2000 ms animator ends. Until then the button
        // stays disabled and shows the check-file text.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(2000);
        animator.addUpdateListener(new DownloadPulseUpdateListener(this));
        animator.addListener(new DownloadCompleteAnimatorListener(this));
        animator.start();
    }
}
