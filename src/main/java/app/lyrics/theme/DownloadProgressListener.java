package app.lyrics.theme;

import z4.e_2;
import z4.i_2;

public class DownloadProgressListener implements e_2 {

    public final DownloadAnimationListener animationListener;

    public DownloadProgressListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * Whole percent by integer division. For example, b = 512 of t = 2048 gives 25. Multiplying
     * before dividing keeps small fractions from truncating to 0.
     */
    @Override
    public void a(i_2 progress) {
        long downloaded = progress.b;
        long total = progress.t;
        long programmed = (100 * downloaded) / total;
        animationListener.progress.setProgress((int) programmed);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setDownloading(true);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setAvailableOffline(false);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setProgress((int) programmed);
        ThemeAdapter.getActivity(animationListener.adapter).updateSlideshowItem(animationListener.position);
    }
}
