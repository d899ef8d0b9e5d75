package app.particle;

import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.application.MyApplication;

public class DownloadSuccessListener implements z4.f_2 {
    public final DownloadAnimatorListener animatorListener;

    public DownloadSuccessListener(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Calls onThemeDownloadStarted with the theme's unique name; skipped when videoStoryActivity
     * is null.
     */
    @Override
    public void a() {
        VideoStoryActivity videoStoryActivity = MyApplication.videoStoryActivity;
        if (videoStoryActivity != null) {
            videoStoryActivity.onThemeDownloadStarted(animatorListener.model.getUniqueName());
        }
    }
}
