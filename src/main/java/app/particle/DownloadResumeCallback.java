/*
 * Start listener for the theme download. When the download starts, it marks the model as
 * downloading and redraws the row at the saved position.
 */
package app.particle;

import app.download.DownloadStartListener;

public class DownloadResumeCallback implements DownloadStartListener {
    public final DownloadAnimatorListener animatorListener;

    public DownloadResumeCallback(DownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onStart() {
        this.animatorListener.model.setDownloading(true);
        this.animatorListener.adapter.activity.updateItemView(this.animatorListener.position);
    }
}
