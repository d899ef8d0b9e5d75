package app.particle;

import app.downloader.OnStartOrResumeListener;

public class DownloadStartedListener implements OnStartOrResumeListener {

    public final DownloadAnimationListener animationListener;

    public DownloadStartedListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onStartOrResume() {
        animationListener.model.setDownloading(true);
        animationListener.adapter.activity.updateItemView(animationListener.position);
    }
}
