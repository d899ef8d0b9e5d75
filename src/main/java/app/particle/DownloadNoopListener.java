package app.particle;

import app.downloader.OnCancelListener;

public class DownloadNoopListener implements OnCancelListener {
    public final DownloadAnimationListener animationListener;

    public DownloadNoopListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }
}
