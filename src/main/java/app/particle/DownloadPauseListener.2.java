package app.particle;

import app.downloader.OnPauseListener;

public class DownloadPauseListener implements OnPauseListener {
    public final DownloadAnimationListener animationListener;

    public DownloadPauseListener(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onPause() {
    }
}
