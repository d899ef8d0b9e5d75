package app.particle;

import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.application.MyApplication;
import app.log.Logger;

public class DownloadProgressListener implements z4.e_2 {
    public final DownloadAnimatorListener animatorListener;

    public DownloadProgressListener(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * pers is b * 100 / t in truncated long arithmetic, e.g. b = 512000, t = 2048000 gives 25. A t
     * of 0 throws ArithmeticException.
     */
    @Override
    public void a(z4.i_2 progress) {
        long pers = (progress.b * 100L) / progress.t;
        Logger.error("PrProgress", pers + "");

        Logger.error("OnProgressListener", "currentBytes :-  " + progress.b + "  totalBytes :-  " + progress.t);
        animatorListener.progress.setProgress((int) pers);
        VideoStoryActivity videoStoryActivity = MyApplication.videoStoryActivity;
        if (videoStoryActivity != null) {
            videoStoryActivity.onThemeDownloadProgress(animatorListener.model.getUniqueName(), pers);
        }
    }
}
