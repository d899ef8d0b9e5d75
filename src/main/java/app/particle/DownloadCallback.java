/*
 * Finishes the download flow for one template dialog, reading the adapter, model and dialog views
 * held by a TemplateDownloadAnimatorListener. On success it sets the adapter flag, tells any
 * VideoStoryActivity that the template is offline, puts the button into a checking state and runs
 * a short animator that DownloadCompleteListener finishes. On error it clears the flags and
 * reports the template as not offline.
 */
package app.particle;

import android.animation.ValueAnimator;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.application.MyApplication;
import app.log.Logger;

public class DownloadCallback implements app.download.DownloadResultListener {
    public final TemplateDownloadAnimatorListener animatorListener;

    /**
     * The same listener is read later by UpdateListener and DownloadCompleteListener through this
     * object's final field.
     */
    public DownloadCallback(TemplateDownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Clears isVideoTemplateDownloading, as onError does, whether or not videoStoryActivity is set.
     */
    @Override
    public void onDownloadComplete() {
        animatorListener.adapter.downloading = true;
        VideoStoryActivity videoStoryActivity = MyApplication.videoStoryActivity;
        MyApplication.isVideoTemplateDownloading = false;
        if (videoStoryActivity != null) {

            videoStoryActivity.notifyOfflineAvailable(animatorListener.model.getUniqueName(), "");
        }

        animatorListener.downloadButton.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
        animatorListener.downloadButton.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));

        // Runs 0 to 100 over 2000 ms, and UpdateListener ignores each frame, so the only effect is
        // a pause. DownloadCompleteListener then switches the dialog to its done state and enables
        // the button.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new UpdateListener(this));
        valueAnimator.addListener(new DownloadCompleteListener(this));

        valueAnimator.start();
    }

    @Override
    public void onError(app.download.DownloadError error) {
        animatorListener.adapter.downloading = false;
        Logger.error("OnProgressListener", "Error");
        MyApplication.isVideoTemplateDownloading = false;
        VideoStoryActivity videoStoryActivity = MyApplication.videoStoryActivity;
        if (videoStoryActivity != null) {
            videoStoryActivity.notifyUnavailableOffline(animatorListener.model.getUniqueName());
        }
    }
}
