/*
 * Finishes a theme download for both the dialog and the list. On either result it clears the
 * downloading flag in the passed model and in the activity's slideshowThemes entry at the stored
 * position, then refreshes that row. On success it also marks the theme offline and runs a
 * two-second animator, whose end listener switches the dialog to its done state.
 */
package app.lyrics.theme;

import android.animation.ValueAnimator;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import app.download.DownloadError;
import app.download.DownloadResultListener;

/**
 * Receives the end of a theme download. Both paths release isTemplateDownloading so another theme
 * can be downloaded.
 */
public class DownloadCallback implements DownloadResultListener {

    public final DownloadAnimationListener animationListener;

    public DownloadCallback(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onError(DownloadError e) {
        animationListener.adapter.downloading = false;
        MyApplication.isTemplateDownloading = false;

        animationListener.theme.setDownloading(false);
        // Leaving the theme not offline means a later tap on the row goes through the download
        // path again.
        animationListener.theme.setAvailableOffline(false);

        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setDownloading(false);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setAvailableOffline(false);
        ThemeAdapter.getActivity(animationListener.adapter).updateSlideshowItem(animationListener.position);
    }

    @Override
    public void onDownloadComplete() {
        animationListener.adapter.downloading = true;
        MyApplication.isTemplateDownloading = false;

        animationListener.theme.setDownloading(false);
        animationListener.theme.setAvailableOffline(true);

        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setDownloading(false);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setAvailableOffline(true);
        ThemeAdapter.getActivity(animationListener.adapter).updateSlideshowItem(animationListener.position);

        // These are the interim button background and text during the two-second animation. The
        // button stays disabled until DownloadEndAnimationListener enables it.
        animationListener.button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
        animationListener.button.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));

        // ValueUpdateListener does nothing per frame, so this animator only serves as a 2000 ms
        // pause before the end listener runs.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(2000); // Set the duration for the animation
        valueAnimator.addUpdateListener(new ValueUpdateListener(this));
        valueAnimator.addListener(new DownloadEndAnimationListener(this));
        valueAnimator.start();

    }
}
