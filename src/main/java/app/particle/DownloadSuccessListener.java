/*
 * Tells the registered VideoStoryActivity, if there is one, that the template named by the model's
 * unique name has started downloading; with no activity the start is ignored.
 */
package app.particle;

import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.application.MyApplication;

public class DownloadSuccessListener implements app.download.DownloadStartListener {
    public final TemplateDownloadAnimatorListener animatorListener;

    public DownloadSuccessListener(TemplateDownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onStart() {
        VideoStoryActivity videoStoryActivity = MyApplication.videoStoryActivity;
        if (videoStoryActivity != null) {
            videoStoryActivity.notifyDownloading(animatorListener.model.getUniqueName());
        }
    }
}
