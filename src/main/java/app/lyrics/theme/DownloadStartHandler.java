/*
 * When the download starts, marks the theme as downloading and not offline in both the passed
 * model and the activity's list entry. It then refreshes that row so bindItem shows the progress
 * ring.
 */
package app.lyrics.theme;

import app.download.DownloadStartListener;

public class DownloadStartHandler implements DownloadStartListener {

    public final DownloadAnimationListener animationListener;

    public DownloadStartHandler(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onStart() {
        animationListener.theme.setDownloading(true);
        animationListener.theme.setAvailableOffline(false);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setDownloading(true);
        ThemeAdapter.getActivity(animationListener.adapter).slideshowThemes.get(animationListener.position).setAvailableOffline(false);
        ThemeAdapter.getActivity(animationListener.adapter).updateSlideshowItem(animationListener.position);

    }
}
