/*
 * Forwards one template download's progress to two places: the dialog's DonutProgress, held by the
 * shared animator listener, and the VideoStoryActivity stored in MyApplication, keyed by the
 * model's unique name.
 */
package app.particle;

import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.application.MyApplication;
import app.log.Logger;

public class TemplateProgressListener implements app.download.DownloadProgressListener {
    public final TemplateDownloadAnimatorListener animatorListener;

    public TemplateProgressListener(TemplateDownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * pers is b * 100 / t in truncated long arithmetic, e.g. b = 512000, t = 2048000 gives 25. An
     * unknown or zero t gives 0.
     */
    @Override
    public void onProgress(app.download.DownloadProgress progress) {
        long pers = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
        Logger.error("PrProgress", pers + "");

        Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
        animatorListener.progress.setProgress((int) pers);
        // The static field is read once into a local, so the null check and the call use the same
        // reference; with no activity, only the dialog ring updates.
        VideoStoryActivity videoStoryActivity = MyApplication.videoStoryActivity;
        if (videoStoryActivity != null) {
            videoStoryActivity.notifyDownloadProgress(animatorListener.model.getUniqueName(), pers);
        }
    }
}
