package app.particle;

import android.animation.ValueAnimator;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.application.MyApplication;
import app.log.Logger;

/**
 * Updates the shared flags and the dialog; each method below reports for the theme's unique name.
 */
public class DownloadCallback implements z4.c_2 {
    public final DownloadAnimatorListener animatorListener;

    public DownloadCallback(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Clears isExitDialogShown only when videoStoryActivity is set. a() clears it unconditionally.
     */
    @Override
    public void b() {
        animatorListener.adapter.downloading = true;
        VideoStoryActivity videoStoryActivity = MyApplication.videoStoryActivity;
        if (videoStoryActivity != null) {

            MyApplication.isExitDialogShown = false;
            videoStoryActivity.onThemeDownloaded(animatorListener.model.getUniqueName(), "");
        }

        animatorListener.downloadButton.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
        animatorListener.downloadButton.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));

        // A 2000 ms animator whose end, in DownloadCompleteListener, enables the dialog button.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new UpdateListener(this));
        valueAnimator.addListener(new DownloadCompleteListener(this));

        valueAnimator.start();
    }

    @Override
    public void a(z4.a_2 error) {
        animatorListener.adapter.downloading = false;
        Logger.error("OnProgressListener", "Error");
        MyApplication.isExitDialogShown = false;
        VideoStoryActivity videoStoryActivity = MyApplication.videoStoryActivity;
        if (videoStoryActivity != null) {
            videoStoryActivity.onThemeDownloadFailed(animatorListener.model.getUniqueName());
        }
    }
}
