/*
 * When a download starts, marks the shared model as downloading and asks the activity to redraw
 * the row at the stored position.
 */
package app.particle;

import app.download.DownloadStartListener;

public class FavoriteVideoStartListener implements DownloadStartListener {

    public final DownloadAnimationListener animationListener;

    public FavoriteVideoStartListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onStart() {
        animationListener.model.setDownloading(true);
        animationListener.adapter.activity.updateItemView(animationListener.position);
    }
}
